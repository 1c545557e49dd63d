/*
 * Holds one page of activities, each with an id, a title, a notice, a price string and its main
 * images. data can be null. Below it, the list and strings read as empty when absent, except the
 * price, which reads as "0".
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity list (appActivityList).
 */
public class MyActivityListModel extends BaseModel {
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
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            private int id;
            private String activityTitle;
            private String activityNotice;
            /** Price as a number string; shown as sent and parsed with Double.valueOf. */
            private String activityMeteor;
            /** Comma-separated image URLs. */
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
                // Falls back to "0" so that Double.valueOf on a missing price gives 0.0 rather
                // than throwing. Text that is not a number would still throw
                // NumberFormatException.
                return activityMeteor == null ? "0" : activityMeteor;
            }

            public String getImageMain() {
                // The string is not split here. For an absent value, "".split(",") returns one
                // empty element, not zero, so a caller that splits should skip blank parts.
                return imageMain == null ? "" : imageMain;
            }
        }
    }
}
