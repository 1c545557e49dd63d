package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's wallet records (appWalletPayLogList).
 */
public class WalletPayLogListModel extends BaseModel {
    /**
     * Not defaulted: getData() returns null when the reply has no data object.
     */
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

        /**
         * false when the field is absent, which reads as the last page.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            /** "1" recharge, "2" meteor sent, "3" withdrawal, "4" shells received. */
            private String source;
            /** Milliseconds since the epoch. */
            private long payTime;
            private double meteor;
            private double shell;

            /**
             * Compare against the quoted codes. A missing source gives "", which matches none of
             * them.
             */
            public String getSource() {
                return source == null ? "" : source;
            }

            /**
             * 0 when absent, which is the epoch itself.
             */
            public long getPayTime() {
                return payTime;
            }

            public double getMeteor() {
                return meteor;
            }

            public double getShell() {
                return shell;
            }
        }
    }
}
