/*
 * Holds the reply for the list of online people: the shared BaseModel fields plus a list of
 * entries, each with a user id, photo, hobby, namez and friend flag. Getters turn null into an
 * empty list or empty string, so callers can read them without null checks.
 */
package com.veltetia.app.ui.home.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

//在线人员列表
public class OnlinePersonModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // A null list yields a fresh empty ArrayList that is not stored, so adding to the returned
        // list does not change this model.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int userId;
        private String photo;
        private String hobby;
        private String namez;
        private boolean friend;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getPhoto() {
            // Photo, hobby and namez all return "" instead of null.
            return photo == null ? "" : photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getHobby() {
            return hobby == null ? "" : hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public String getNamez() {
            return namez == null ? "" : namez;
        }

        public void setNamez(String namez) {
            this.namez = namez;
        }

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }
    }
}
