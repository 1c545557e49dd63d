package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities of an island (appIlandDiscoverList with status 3).
 */
public class DiscoverMovableListModel extends BaseModel {
    private DataBean data;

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
            // When the list is absent, each call returns a new empty list, so items added to it
            // are lost.
            return list == null ? new ArrayList<>() : list;
        }

        /**
         * One activity. String getters return "" in place of null, except the price, which becomes
         * "0".
         */
        public static class ListBean {
            /** Activity id. */
            private int id;
            private String activityTitle;
            private String activityNotice;
            /** Price as a number string (may be decimal); callers parse it with Double.valueOf. */
            private String activityMeteor;
            /** One image URL. */
            private String imageMain;

            public int getId() {
                return id;
            }

            public String getActivityTitle() {
                return activityTitle == null ? "" : activityTitle;
            }

            public String getActivityNotice() {
                return activityNotice == null ? "" : activityNotice;
            }

            public String getActivityMeteor() {
                // "0" rather than "" so Double.valueOf has a number when the key is missing; other
                // non-numeric text still throws NumberFormatException.
                return activityMeteor == null ? "0" : activityMeteor;
            }

            public String getImageMain() {
                return imageMain == null ? "" : imageMain;
            }
        }
    }
}
