/*
 * Holds one parsed server response: a list of order entries, each with its status, help item,
 * buyer and labels, held in nested static bean classes. Getters never return null for String or
 * List fields and fall back to "" or a new empty list. Primitive fields keep Java's defaults (0,
 * 0.0 or false) when the source has no value. Getters for nested beans and for contact return the
 * stored reference as is, so they can return null. Setters store the given reference directly. The
 * sample blocks above the fields show the key names and value shapes the beans expect.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TaskOrderListHelpIdModel extends BaseModel {

    /**
     * Stays null until setData is called; getData hides that from callers.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        // When data is null this builds a fresh empty list that is not stored, so items added to
        // it are lost and each call returns a different list. After setData(list), the same list
        // instance is returned and changes to it persist.
        return data  == null ? new ArrayList<DataBean>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order entry. Its String getters turn null into "", but specDescriptions, helpfulBasic,
     * buyer and contact are returned as stored and must be null-checked by callers.
     */
    public static class DataBean {
        /**
         * orderId : 5
         * orderNumber : 1234
         * status : 3000
         * stateSpec : 待确认
         * lastPayTime : 1587208740000
         * specDescriptions : {"detail":"","urls":[]}
         * showContact : false
         * contact : null
         * helpfulBasic : {"helpfulId":1102,"title":"测试","briefDetail":"简介","price":10,"hStatus":10}
         * showCard : 1
         */

        private int orderId;
        private String orderNumber;
        private int status;
        private String stateSpec;
        private long lastPayTime;
        private SpecDescriptionsBean specDescriptions;
        private boolean showContact;
        /**
         * Typed as Object, and the sample value is null, so callers must test its runtime type
         * before casting.
         */
        private Object contact;
        private HelpfulBasicBean helpfulBasic;
        /**
         * Not in the sample block above. It stays null unless the source has a buyer value or
         * setBuyer is called.
         */
        private BuyerBean buyer;
        /**
         * A separate field from SpecDescriptionsBean.showCard with the same name, and setting one
         * never changes the other. The sample block lists showCard beside the order fields, not
         * inside specDescriptions.
         */
        private int showCard;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getShowCard() {
            return showCard;
        }

        public void setShowCard(int showCard) {
            this.showCard = showCard;
        }

        public String getOrderNumber() {
            // Returns "" for a missing value, so callers can pass the result straight to text
            // views without null checks. The same rule holds for every String getter in this file.
            return orderNumber == null ? "" : orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStateSpec() {
            return stateSpec == null ? "" : stateSpec;
        }

        public void setStateSpec(String stateSpec) {
            this.stateSpec = stateSpec;
        }

        public long getLastPayTime() {
            return lastPayTime;
        }

        public void setLastPayTime(long lastPayTime) {
            this.lastPayTime = lastPayTime;
        }

        public SpecDescriptionsBean getSpecDescriptions() {
            return specDescriptions;
        }

        public void setSpecDescriptions(SpecDescriptionsBean specDescriptions) {
            this.specDescriptions = specDescriptions;
        }

        public boolean isShowContact() {
            return showContact;
        }

        public void setShowContact(boolean showContact) {
            this.showContact = showContact;
        }

        public Object getContact() {
            return contact;
        }

        public void setContact(Object contact) {
            this.contact = contact;
        }

        public HelpfulBasicBean getHelpfulBasic() {
            return helpfulBasic;
        }

        public void setHelpfulBasic(HelpfulBasicBean helpfulBasic) {
            this.helpfulBasic = helpfulBasic;
        }

        public BuyerBean getBuyer() {
            return buyer;
        }

        public void setBuyer(BuyerBean buyer) {
            this.buyer = buyer;
        }


        /**
         * Description text for an order plus a list of URL strings. In the sample both are empty,
         * and the getters keep that shape by returning "" and an empty list.
         */
        public static class SpecDescriptionsBean {
            /**
             * detail :
             * urls : []
             */

            private String detail;
            private List<String> urls;
            /**
             * Independent of DataBean.showCard. Reading it here says nothing about the order-level
             * value.
             */
            private int showCard;

            public String getDetail() {
                return detail == null ? "" : detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public int getShowCard() {
                return showCard;
            }

            public void setShowCard(int showCard) {
                this.showCard = showCard;
            }

            public List<String> getUrls() {
                // Same rule as getData: a missing list yields a new unsaved empty list, so
                // additions to it are discarded.
                return urls == null ? new ArrayList<String>() : urls;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }
        }

        /**
         * Summary of the help item an order refers to. Its title and brief detail read as "" when
         * absent.
         */
        public static class HelpfulBasicBean {
            /**
             * helpfulId : 1102
             * title : 测试
             * briefDetail : 简介
             * price : 10.0
             * hStatus : 10
             */

            private int helpfulId;
            private String title;
            private String briefDetail;
            /**
             * Declared as double, so a whole-number source value such as the sample 10 is read
             * back as 10.0.
             */
            private double price;
            private int hStatus;

            public int getHelpfulId() {
                return helpfulId;
            }

            public void setHelpfulId(int helpfulId) {
                this.helpfulId = helpfulId;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBriefDetail() {
                return briefDetail == null ? "" : briefDetail;
            }

            public void setBriefDetail(String briefDetail) {
                this.briefDetail = briefDetail;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int gethStatus() {
                return hStatus;
            }

            public void sethStatus(int hStatus) {
                this.hStatus = hStatus;
            }
        }

        /**
         * Buyer profile for an order. name, headUrl, address and phone do not appear in the sample
         * block, but their getters still return "" when absent.
         */
        public static class BuyerBean {
            /**
             * userId : 1060
             * desc : 个性签名
             * vip : 1
             * labelInfos : [{"labelId":1,"labelName":"标签"},{"labelId":2,"labelName":"标签"}]
             */

            private int userId;
            private String name;
            private String headUrl;
            private String desc;
            private int vip;
            private String address;
            private String phone;
            private List<LabelInfosBean> labelInfos;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getDesc() {
                return desc == null ? "" : desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public String getAddress() {
                return address  == null ? "" : address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPhone() {
                return phone  == null ? "" :  phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public List<LabelInfosBean> getLabelInfos() {
                // Missing labels give a fresh empty list that is not kept, matching getData and
                // getUrls.
                return labelInfos == null ? new ArrayList<LabelInfosBean>() : labelInfos;
            }

            public void setLabelInfos(List<LabelInfosBean> labelInfos) {
                this.labelInfos = labelInfos;
            }

            /**
             * One id/name label pair. The sample gives two entries with different ids and the same
             * name, so tell labels apart by labelId.
             */
            public static class LabelInfosBean {
                /**
                 * labelId : 1
                 * labelName : 标签
                 */

                private int labelId;
                private String labelName;

                public int getLabelId() {
                    return labelId;
                }

                public void setLabelId(int labelId) {
                    this.labelId = labelId;
                }

                public String getLabelName() {
                    return labelName == null ? "" : labelName;
                }

                public void setLabelName(String labelName) {
                    this.labelName = labelName;
                }
            }
        }
    }
}
