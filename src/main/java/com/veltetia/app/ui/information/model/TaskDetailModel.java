/*
 * Holds one task: its author with the caller's follow state, a title and detail text, a price, and
 * an ordered list of description blocks. data and userInfo are returned as stored and can be null.
 * Strings and the block list read as empty when absent. hasAttention is the only value with a
 * setter, so the follow state can be changed in place after the user acts.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One task (appTaskDetail).
 */
public class TaskDetailModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean userInfo;
        private String title;
        private String detail;
        /**
         * Held as a double; whoever shows it decides the decimal places.
         */
        private double price;
        /**
         * Blocks keep the order sent; nothing here sorts them or drops empty blocks.
         */
        private List<DescriptionsBean> descriptions;

        public UserInfoBean getUserInfo() {
            // Null when the response has no userInfo object; callers check it before reading the
            // author's fields.
            return userInfo;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getDetail() {
            return detail == null ? "" : detail;
        }

        public double getPrice() {
            return price;
        }

        public List<DescriptionsBean> getDescriptions() {
            return descriptions == null ? new ArrayList<>() : descriptions;
        }

        public static class UserInfoBean {
            private int userId;
            private String headUrl;
            private String name;
            private String desc;
            /** 0 = the caller does not follow this user. */
            private int hasAttention;

            public int getUserId() {
                return userId;
            }

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getDesc() {
                return desc == null ? "" : desc;
            }

            public int getHasAttention() {
                return hasAttention;
            }

            public void setHasAttention(int hasAttention) {
                // Changes only this in-memory copy; no follow request is sent from here.
                this.hasAttention = hasAttention;
            }
        }

        /**
         * One text and/or image block of the task.
         */
        public static class DescriptionsBean {
            private String txt;
            private String url;

            public String getTxt() {
                return txt == null ? "" : txt;
            }

            public String getUrl() {
                // Either txt or url may come back empty; a block where both read as "" still stays
                // in the list.
                return url == null ? "" : url;
            }
        }
    }
}
