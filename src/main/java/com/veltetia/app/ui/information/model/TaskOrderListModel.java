/*
 * Maps one page of the caller's task orders, where each row has an order id, a status and a nested
 * helpful info block with a price, poster details and a help list. Strings and lists are read
 * through null-safe getters. getData, getHelpfulInfo and getUserInfo return null when the reply
 * lacks that object, so callers must check each level before going deeper. The class has no
 * setters, so its private fields can only be filled from outside by reflection, such as the Gson
 * parse in JsonUtils.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the caller started (appTaskOrderList_owner).
 */
public class TaskOrderListModel extends BaseModel {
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
            // A null list gives a fresh empty list on each call, so items added to it are not
            // kept. A non-null list is returned itself, so changes to it change this model.
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            private int orderId;
            /** Below 1 = not paid yet. */
            private int status;
            private HelpfulInfoBean helpfulInfo;

            public int getOrderId() {
                return orderId;
            }

            public int getStatus() {
                // Reads 0 when the reply has no status, which counts as not paid.
                return status;
            }

            public HelpfulInfoBean getHelpfulInfo() {
                return helpfulInfo;
            }

            public static class HelpfulInfoBean {
                /** Number string; callers parse it with Double.valueOf. */
                private String price;
                private UserInfoBean userInfo;
                private List<HelpListBean> helpList;

                public String getPrice() {
                    // Gives "0" for a missing price, which Double.valueOf parses to 0.0. An empty
                    // or non-numeric string is still returned unchanged.
                    return price == null ? "0" : price;
                }

                public UserInfoBean getUserInfo() {
                    return userInfo;
                }

                public List<HelpListBean> getHelpList() {
                    return helpList == null ? new ArrayList<>() : helpList;
                }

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
}
