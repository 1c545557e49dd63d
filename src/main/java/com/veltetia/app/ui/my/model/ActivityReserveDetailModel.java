/*
 * Maps the data of one activity reservation from a server response onto a plain bean, with a
 * getter and setter per field. String getters give "" in place of null; fields typed Object are
 * returned as parsed, so they may be null and their runtime type depends on the JSON parser used.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

public class ActivityReserveDetailModel extends BaseModel {

    /**
     * Null until parsed or set; getData does not guard against null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * Declared as Object, like the other ids here, so a caller must check its runtime type
         * before converting it, for example with DataTypeUtil.
         */
        private Object hirerId;
        private Object userId;
        private Object activityId;
        private Object reserveTime;
        /**
         * Primitive double, so a missing value reads as 0 rather than null.
         */
        private double reserveMeteor;
        private String qrcode;
        /**
         * Primitive int, so a missing value reads as 0.
         */
        private int reserveStatus;
        private Object imageMain;
        private String activityTitle;
        private Object activityNotice;
        private String namez;
        private Object vipId;
        private Object photo;
        /**
         * Kept as the raw strings from the response; nothing here parses or checks them, and
         * getStartTime and getEndTime turn null into "".
         */
        private String startTime;
        private String endTime;
        private Object activityStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getHirerId() {
            return hirerId;
        }

        public void setHirerId(Object hirerId) {
            this.hirerId = hirerId;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getActivityId() {
            return activityId;
        }

        public void setActivityId(Object activityId) {
            this.activityId = activityId;
        }

        public Object getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(Object reserveTime) {
            this.reserveTime = reserveTime;
        }

        public double getReserveMeteor() {
            return reserveMeteor;
        }

        public void setReserveMeteor(double reserveMeteor) {
            this.reserveMeteor = reserveMeteor;
        }

        /**
         * Returns "" when no code was sent, so callers test for emptiness, not null.
         */
        public String getQrcode() {
            return qrcode == null ? "" : qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public int getReserveStatus() {
            return reserveStatus;
        }

        public void setReserveStatus(int reserveStatus) {
            this.reserveStatus = reserveStatus;
        }

        public Object getImageMain() {
            return imageMain;
        }

        public void setImageMain(Object imageMain) {
            this.imageMain = imageMain;
        }

        public String getActivityTitle() {
            return activityTitle == null ? "" : activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public Object getActivityNotice() {
            return activityNotice;
        }

        public void setActivityNotice(Object activityNotice) {
            this.activityNotice = activityNotice;
        }

        public String getNamez() {
            return namez == null ? "" : namez;
        }

        public void setNamez(String namez) {
            this.namez = namez;
        }

        public Object getVipId() {
            return vipId;
        }

        public void setVipId(Object vipId) {
            this.vipId = vipId;
        }

        public Object getPhoto() {
            // Unlike the String fields, photo may come back null.
            return photo;
        }

        public void setPhoto(Object photo) {
            this.photo = photo;
        }

        public String getStartTime() {
            return startTime == null ? "" : startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime == null ? "" : endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public Object getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(Object activityStatus) {
            this.activityStatus = activityStatus;
        }
    }
}
