/*
 * Holds an order for the task and island flow. The same shape serves both the order preview and a
 * newly created order. Fields that a given response leaves out keep their Java defaults, 0 for
 * numbers and null for objects. helpfulBasic and buyer are returned as stored, so callers check
 * them for null before reading the title, price or buyer details.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * Order preview (appTaskIlandOrder) and a newly created order (appTaskCreateOrder).
 */
public class TaskIlandOrderModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Pay deadline in milliseconds. */
        private long lastPayTime;
        /**
         * Stays 0 when the response has no orderId field.
         */
        private int orderId;
        private HelpfulBasicBean helpfulBasic;
        private BuyerBean buyer;

        public long getLastPayTime() {
            return lastPayTime;
        }

        public int getOrderId() {
            return orderId;
        }

        public HelpfulBasicBean getHelpfulBasic() {
            // Null when absent; the getter adds no empty default.
            return helpfulBasic;
        }

        public BuyerBean getBuyer() {
            // Null when absent, like helpfulBasic; callers check it before reading the buyer's
            // name or avatar.
            return buyer;
        }

        public static class HelpfulBasicBean {
            private String title;
            private double price;

            public String getTitle() {
                return title == null ? "" : title;
            }

            public double getPrice() {
                return price;
            }
        }

        public static class BuyerBean {
            private String headUrl;
            private String name;
            private String desc;

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public String getDesc() {
                return desc == null ? "" : desc;
            }
        }
    }
}
