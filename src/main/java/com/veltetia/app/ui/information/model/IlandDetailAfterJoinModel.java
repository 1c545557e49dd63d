/*
 * Holds the island detail that a member sees: the island's own header fields, plus a nested
 * userinfo object that describes the caller's membership. Strings read as empty when absent, but
 * data and userinfo are returned as stored. A caller therefore checks getData and then getUserinfo
 * for null before reading the member fields.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * Island detail for a member (appIlandDetailAfterJoin).
 */
public class IlandDetailAfterJoinModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headUrl;
        private String name;
        /** User id of the island owner. */
        private int owner;
        private int islandId;
        /** Member count. */
        private int nums;
        /**
         * Null when the response omits it; getUserinfo does not replace it with an empty object.
         */
        private UserinfoBean userinfo;

        public String getHeadUrl() {
            return headUrl == null ? "" : headUrl;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getOwner() {
            return owner;
        }

        public int getIslandId() {
            return islandId;
        }

        public int getNums() {
            return nums;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        /**
         * The caller as a member of the island.
         */
        public static class UserinfoBean {
            private String headUrl;
            /**
             * Kept as the raw number from the response; this class attaches no names to its
             * values.
             */
            private int vip;
            private String name;
            /** Shown as sent. */
            private String expireTime;

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public int getVip() {
                return vip;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getExpireTime() {
                // A missing expiry reads as an empty string. The value is never parsed or
                // formatted here, so text that is not a date passes straight through.
                return expireTime == null ? "" : expireTime;
            }
        }
    }
}
