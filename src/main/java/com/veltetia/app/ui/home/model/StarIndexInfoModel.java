package com.veltetia.app.ui.home.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Users near the caller for the home page star cloud (appStarIndexInfo).
 */
public class StarIndexInfoModel extends BaseModel {
    private DataBean data;

    /**
     * Has no default: null when the response carries no data.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * One page of results; hasNextPage false means this is the last page.
     */
    public static class DataBean {
        private boolean hasNextPage;
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            // A missing list gives a new empty list on each call, so items added to it are not
            // kept.
            return list == null ? new ArrayList<>() : list;
        }

        /**
         * One user of the home star cloud.
         */
        public static class ListBean {
            private int userId;
            private String photo;
            private String hobby;

            public int getUserId() {
                return userId;
            }

            public String getPhoto() {
                // Photo and hobby return "" in place of null.
                return photo == null ? "" : photo;
            }

            public String getHobby() {
                return hobby == null ? "" : hobby;
            }
        }
    }
}
