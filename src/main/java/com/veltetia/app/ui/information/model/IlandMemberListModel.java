/*
 * Holds one page of an island's members, with each member's id, role code, name and avatar. data
 * is returned as stored and can be null. The row list and the strings read as empty when absent,
 * and hasNextPage decides whether another page exists.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of an island (appIlandDetailMemberList).
 */
public class IlandMemberListModel extends BaseModel {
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
         * Rows keep the server's order; this class does no sorting by role.
         */
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            private int userId;
            /** 2 admin, 3 owner, else member. */
            private int duty;
            private String name;
            private String headUrl;

            public int getUserId() {
                return userId;
            }

            /**
             * Only 2 and 3 carry a meaning of their own. An absent field left at 0, or any other
             * number, falls into the plain-member case.
             */
            public int getDuty() {
                return duty;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }
        }
    }
}
