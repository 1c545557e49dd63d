/*
 * Holds one page of the island list. Each row carries the island id, whether the caller belongs to
 * it, its text fields and a list of member avatars. data is returned as stored and can be null.
 * Lists and strings below it read as empty when absent, so rows and avatars can be looped over
 * without null checks.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Island list (appIlandList).
 */
public class IlandListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One page of results; hasNextPage false means this is the last page.
     */
    public static class DataBean {
        private boolean hasNextPage;
        /**
         * Rows arrive in the order the server sent them; nothing here sorts or removes duplicates.
         */
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            private int islandId;
            /** Whether the caller is a member. */
            private boolean inIsland;
            private String name;
            private String islandDesc;
            private String headUrl;
            private List<UserInfosBean> userInfos;

            public int getIslandId() {
                return islandId;
            }

            public boolean isInIsland() {
                return inIsland;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getIslandDesc() {
                return islandDesc == null ? "" : islandDesc;
            }

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public List<UserInfosBean> getUserInfos() {
                // Each entry holds only a head image URL. A null list gives a new empty list on
                // each call, so the row shows no avatars.
                return userInfos == null ? new ArrayList<>() : userInfos;
            }

            public static class UserInfosBean {
                private String headUrl;

                public String getHeadUrl() {
                    // An absent URL reads as "", which callers get in place of null when they load
                    // the image.
                    return headUrl == null ? "" : headUrl;
                }
            }
        }
    }
}
