/*
 * Holds one page of the celebrity list as it comes back from the server. The path down is getData,
 * then getPageInfo, then getList: the top object wraps a pageInfo object, and that object carries
 * the paging flag and the rows. data and pageInfo are returned as stored and can be null, so
 * callers check each level, while the row list and every string read as empty instead of null.
 * friends is the only field with a setter, so a screen can change one row's state without fetching
 * the page again.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Celebrity list (appHotPersonList).
 */
public class HotPersonListModel extends BaseModel {
    /**
     * Null when the response has no data object; getData returns it unchanged, so callers check it
     * before reading pageInfo.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** The page sits one level down, under "pageInfo". */
        private PageInfoBean pageInfo;

        public PageInfoBean getPageInfo() {
            // Returned as stored; a response whose data has no pageInfo object gives null here.
            return pageInfo;
        }

        public static class PageInfoBean {
            private boolean hasNextPage;
            private List<ListBean> list;

            public boolean isHasNextPage() {
                return hasNextPage;
            }

            public List<ListBean> getList() {
                // A null list gives a new empty ArrayList on each call, and it is never stored in
                // the field, so rows added to it are lost and the next call returns another empty
                // list.
                return list == null ? new ArrayList<>() : list;
            }

            public static class ListBean {
                private int userId;
                private String nickName;
                private String gradeName;
                private int age;
                private String addressCity;
                private String introduce;
                private String photo;
                private String image;
                private boolean friends;

                public int getUserId() {
                    return userId;
                }

                public String getNickName() {
                    return nickName == null ? "" : nickName;
                }

                public String getGradeName() {
                    return gradeName == null ? "" : gradeName;
                }

                public int getAge() {
                    return age;
                }

                public String getAddressCity() {
                    return addressCity == null ? "" : addressCity;
                }

                public String getIntroduce() {
                    return introduce == null ? "" : introduce;
                }

                public String getPhoto() {
                    return photo == null ? "" : photo;
                }

                public String getImage() {
                    return image == null ? "" : image;
                }

                public boolean isFriends() {
                    return friends;
                }

                public void setFriends(boolean friends) {
                    // Changes only this in-memory row; no request is sent here.
                    this.friends = friends;
                }
            }
        }
    }
}
