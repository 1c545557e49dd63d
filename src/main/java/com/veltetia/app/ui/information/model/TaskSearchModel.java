/*
 * Maps one page of task search results. Each row groups one poster's profile, sales count, score,
 * price and list of tasks. Text and list fields are read through null-safe getters, while getData
 * and getUserInfo give null when the reply omits that object. Int fields such as sellCount, vip,
 * userId and helpfulId read 0 when absent, since unset Java int fields default to 0.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Task search, grouped by poster (appTaskSearch).
 */
public class TaskSearchModel extends BaseModel {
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
            // On a null list each call builds a new empty list, so additions to it are lost.
            // Otherwise the stored list itself is returned.
            return list == null ? new ArrayList<>() : list;
        }

        /**
         * Tasks of one poster.
         */
        public static class ListBean {
            private UserInfoBean userInfo;
            private int sellCount;
            /** Shown as sent. */
            private String score;
            /** Number string; callers parse it with Double.valueOf. */
            private String price;
            private List<HelpListBean> helpList;

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public int getSellCount() {
                return sellCount;
            }

            public String getScore() {
                return score == null ? "" : score;
            }

            public String getPrice() {
                // A missing price becomes "0", which Double.valueOf parses to 0.0. A blank or
                // non-numeric value is passed through as is.
                return price == null ? "0" : price;
            }

            public List<HelpListBean> getHelpList() {
                return helpList == null ? new ArrayList<>() : helpList;
            }

            public static class UserInfoBean {
                private int userId;
                /** 0 hides the VIP badge. */
                private int vip;
                private String name;
                private String desc;
                private String address;
                /** Used by the app as the avatar URL. */
                private String phone;
                private List<LabelInfosBean> labelInfos;

                public int getUserId() {
                    return userId;
                }

                public int getVip() {
                    // Raw value from the reply. A missing vip reads 0, the value that hides the
                    // badge.
                    return vip;
                }

                public String getName() {
                    return name == null ? "" : name;
                }

                public String getDesc() {
                    return desc == null ? "" : desc;
                }

                public String getAddress() {
                    return address == null ? "" : address;
                }

                public String getPhone() {
                    // Returns "" when absent, so an avatar load gets an empty string rather than
                    // null.
                    return phone == null ? "" : phone;
                }

                public List<LabelInfosBean> getLabelInfos() {
                    // Each label is read through getLabelName, which gives "" for a missing name,
                    // so a blank label can still appear in this list.
                    return labelInfos == null ? new ArrayList<>() : labelInfos;
                }

                public static class LabelInfosBean {
                    private String labelName;

                    public String getLabelName() {
                        return labelName == null ? "" : labelName;
                    }
                }
            }

            public static class HelpListBean {
                private int helpfulId;
                private String title;

                public int getHelpfulId() {
                    // Reads 0 when the task has no id in the reply.
                    return helpfulId;
                }

                public String getTitle() {
                    return title == null ? "" : title;
                }
            }
        }
    }
}
