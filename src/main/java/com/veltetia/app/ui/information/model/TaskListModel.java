/*
 * Holds two lists for one user screen: the user's own tasks and a list of recommended users, each
 * with their own tasks. Both lists and all strings read as empty when absent, but each nested
 * userInfo is returned as stored and can be null. Two separate nested classes share the simple
 * name UserInfoBean and hold different fields. Code that imports either one must name the right
 * outer class, or it gets the wrong getters.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's tasks plus recommended users (appTaskList_user).
 */
public class TaskListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MyHelpfulListBean> myHelpfulList;
        private List<RecommendListBean> recommendList;

        public List<MyHelpfulListBean> getMyHelpfulList() {
            // A null list gives a fresh empty list on each call; items added to it are not kept.
            return myHelpfulList == null ? new ArrayList<>() : myHelpfulList;
        }

        public List<RecommendListBean> getRecommendList() {
            return recommendList == null ? new ArrayList<>() : recommendList;
        }

        /**
         * One task of the user.
         */
        public static class MyHelpfulListBean {
            private int helpfulId;
            private String title;
            private String briefDetail;
            /**
             * A plain int count, read as sent; 0 when the field is absent.
             */
            private int sellCount;
            /** Number string; callers parse it with Double.valueOf. */
            private String price;
            private UserInfoBean userInfo;

            public int getHelpfulId() {
                return helpfulId;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public String getBriefDetail() {
                return briefDetail == null ? "" : briefDetail;
            }

            public int getSellCount() {
                return sellCount;
            }

            public String getPrice() {
                // Falls back to "0" so that Double.valueOf on a missing price gives 0.0. Text that
                // is not a number would still throw NumberFormatException.
                return price == null ? "0" : price;
            }

            public UserInfoBean getUserInfo() {
                // Null when the entry has no userInfo object; callers check it before reading the
                // name or avatar.
                return userInfo;
            }

            /**
             * This UserInfoBean has a name, desc and headUrl but no userId. A task row therefore
             * cannot give its author's id through this class.
             */
            public static class UserInfoBean {
                private String name;
                private String desc;
                private String headUrl;

                public String getName() {
                    return name == null ? "" : name;
                }

                public String getDesc() {
                    return desc == null ? "" : desc;
                }

                public String getHeadUrl() {
                    return headUrl == null ? "" : headUrl;
                }
            }
        }

        /**
         * A recommended user with their tasks.
         */
        public static class RecommendListBean {
            private UserInfoBean userInfo;
            /**
             * Each recommended user carries their own task list. An empty one reads as a new empty
             * list, not null.
             */
            private List<HelpListBean> helpList;

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public List<HelpListBean> getHelpList() {
                return helpList == null ? new ArrayList<>() : helpList;
            }

            /**
             * Unlike the task-row UserInfoBean, this one carries userId and labelInfos but no
             * desc.
             */
            public static class UserInfoBean {
                private int userId;
                private String name;
                private String headUrl;
                /**
                 * Holds only label names; a user without labels reads as an empty list.
                 */
                private List<LabelInfosBean> labelInfos;

                public int getUserId() {
                    return userId;
                }

                public String getName() {
                    return name == null ? "" : name;
                }

                public String getHeadUrl() {
                    return headUrl == null ? "" : headUrl;
                }

                public List<LabelInfosBean> getLabelInfos() {
                    return labelInfos == null ? new ArrayList<>() : labelInfos;
                }

                public static class LabelInfosBean {
                    private String labelName;

                    public String getLabelName() {
                        return labelName == null ? "" : labelName;
                    }
                }
            }

            /**
             * Holds only a title and a short detail, with no id or price, so these entries cannot
             * be opened through fields of this class alone.
             */
            public static class HelpListBean {
                private String title;
                private String briefDetail;

                public String getTitle() {
                    return title == null ? "" : title;
                }

                public String getBriefDetail() {
                    return briefDetail == null ? "" : briefDetail;
                }
            }
        }
    }
}
