/*
 * Holds what a non-member sees of an island: header fields, counts, the join fee with its expiry,
 * the members grouped by role, and the island's activities. Below data, every list and string
 * getter returns an empty value instead of null, so a screen can loop over groups, users,
 * activities and files without checks at each level. data itself is returned as stored and can be
 * null. Each nested list getter builds a fresh empty list when its field is null, so writing into
 * that result changes nothing kept here.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Island detail shown before joining (appIlandDetailBeforeJoin).
 */
public class IlandDetailBeforeJoinModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headUrl;
        private String name;
        private int islandId;
        private int themeNums;
        private int userNums;
        private int eliteNums;
        private String islandDesc;
        private List<GroupBean> group;
        /** Join fee. */
        private double price;
        private List<IslandImageListBean> islandImageList;
        /** Milliseconds since the epoch. */
        private long expireTime;

        public String getHeadUrl() {
            return headUrl == null ? "" : headUrl;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getIslandId() {
            return islandId;
        }

        public int getThemeNums() {
            return themeNums;
        }

        public int getUserNums() {
            return userNums;
        }

        public int getEliteNums() {
            return eliteNums;
        }

        public String getIslandDesc() {
            return islandDesc == null ? "" : islandDesc;
        }

        public List<GroupBean> getGroup() {
            // An absent group list reads as empty, so a loop over roles simply runs zero times.
            return group == null ? new ArrayList<>() : group;
        }

        public double getPrice() {
            return price;
        }

        public List<IslandImageListBean> getIslandImageList() {
            return islandImageList == null ? new ArrayList<>() : islandImageList;
        }

        public long getExpireTime() {
            return expireTime;
        }

        /**
         * Members of one role.
         */
        public static class GroupBean {
            /**
             * Sent as its own field and not computed from userInfo; nothing here keeps nums equal
             * to userInfo.size().
             */
            private int nums;
            /** 2 admin, 3 owner, else member. */
            private int duty;
            private List<UserInfoBean> userInfo;

            public int getNums() {
                return nums;
            }

            public int getDuty() {
                return duty;
            }

            public List<UserInfoBean> getUserInfo() {
                return userInfo == null ? new ArrayList<>() : userInfo;
            }

            public static class UserInfoBean {
                private String headUrl;
                private int userId;

                public String getHeadUrl() {
                    return headUrl == null ? "" : headUrl;
                }

                public int getUserId() {
                    return userId;
                }
            }
        }

        /**
         * One activity of the island.
         */
        public static class IslandImageListBean {
            /** Activity id. */
            private int id;
            private String title;
            private String articleContent;
            /** Price as a number string; callers parse it with Double.valueOf. */
            private String meteor;
            private List<String> filesList;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public String getArticleContent() {
                return articleContent == null ? "" : articleContent;
            }

            public String getMeteor() {
                // Falls back to "0" rather than "" so that Double.valueOf on a missing price gives
                // 0.0. An empty string, or any other non-numeric text from the server, would make
                // Double.valueOf throw NumberFormatException.
                return meteor == null ? "0" : meteor;
            }

            public List<String> getFilesList() {
                // A null filesList reads as a new empty list, so an activity with no files shows
                // none instead of failing.
                return filesList == null ? new ArrayList<>() : filesList;
            }
        }
    }
}
