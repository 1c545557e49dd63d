/*
 * Holds one order in the same shape for both the buyer's and the seller's view. status gives the
 * order's stage, and showCard decides whether the buyer card appears. The nested buyer,
 * specDescriptions, helpfulBasic and contact objects are returned as stored and can each be null,
 * so callers check them before reading. Strings and the url list below them read as empty when
 * absent.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One order as seen by the buyer (appTaskOrderCustomer) or the seller (appTaskOrderPublisher).
 */
public class TaskOrderCustomerModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** -1 draft, 0 unpaid, 1 waiting for the seller, 2 rejected, 3 meet offline, 4 to rate, 5 done. */
        private int status;
        /**
         * A long time value, read as sent; this class never compares it with the clock.
         */
        private long lastPayTime;
        /** 1 = show the buyer card. */
        private int showCard;
        private BuyerBean buyer;
        private SpecDescriptionsBean specDescriptions;
        private HelpfulBasicBean helpfulBasic;
        private ContactBean contact;

        public int getStatus() {
            // Any number outside the listed codes gets no meaning in this class; callers must
            // handle it.
            return status;
        }

        public long getLastPayTime() {
            return lastPayTime;
        }

        public int getShowCard() {
            return showCard;
        }

        public BuyerBean getBuyer() {
            return buyer;
        }

        public SpecDescriptionsBean getSpecDescriptions() {
            return specDescriptions;
        }

        public HelpfulBasicBean getHelpfulBasic() {
            return helpfulBasic;
        }

        public ContactBean getContact() {
            return contact;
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

        public static class SpecDescriptionsBean {
            private String detail;
            /**
             * URLs in the order sent; an absent list reads as a new empty list on each call.
             */
            private List<String> urls;

            public String getDetail() {
                return detail == null ? "" : detail;
            }

            public List<String> getUrls() {
                return urls == null ? new ArrayList<>() : urls;
            }
        }

        public static class HelpfulBasicBean {
            private String title;
            /**
             * A double, so whoever shows it formats the decimals.
             */
            private double price;

            public String getTitle() {
                return title == null ? "" : title;
            }

            public double getPrice() {
                return price;
            }
        }

        public static class ContactBean {
            private String sellerName;

            public String getSellerName() {
                // An absent seller name reads as an empty string, not null.
                return sellerName == null ? "" : sellerName;
            }
        }
    }
}
