/*
 * Holds the parsed reply for one activity's details: the BaseModel fields plus a data object whose
 * field names match the keys of the sample JSON. DataBean is Serializable, so it can be put into a
 * Bundle or Intent as an extra. Most String getters return "" in place of null so callers can show
 * the value directly, while numeric fields fall back to Java's default of 0 when the key is
 * missing. The sample's types decide the field types: large times as long, quoted times as String,
 * and a null-only key as Object.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.io.Serializable;

public class ActivityDetailModel extends BaseModel {
    /**
     * {"activityMeteor":5,"activityNotice":"123123","activityPhone":"123123","activityStatus":0,"activityTitle":"123123",
     * "activityType":0,"createTime":1565320047000,"editTime":1565320047000,"endTime":"1565320039000","followStatus":1,
     * "hirerId":null,"id":2,"imageList":"123123","imageMain":"123","islandId":1,"memberShip":"123123","personNum":1,
     * "reserveNums":1,"reserveStatus":0,"startTime":"1565320033000","userId":2}
     */
    private DataBean data;

    /**
     * Unlike the String getters below, this is not null-guarded; callers must handle a missing
     * data object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        /**
         * Held as double although the sample sends the whole number 5, which is read as 5.0.
         */
        private double activityMeteor;
        private String activityNotice;
        private String activityPhone;
        private int activityStatus;
        private String activityTitle;
        private int activityType;
        /**
         * Stored as long because the sample value 1565320047000 exceeds the int maximum of
         * 2147483647.
         */
        private long createTime;
        private long editTime;
        /**
         * The sample sends startTime and endTime as quoted strings, so they are kept as text,
         * unlike createTime and editTime.
         */
        private String endTime;
        private int followStatus;
        /**
         * The sample only shows null for this key, so it is typed as Object and any caller must
         * check its runtime type.
         */
        private Object hirerId;
        private int id;
        /**
         * A single String rather than a collection, matching the sample where imageList is one
         * quoted value.
         */
        private String imageList;
        private String imageMain;
        private int islandId;
        private String memberShip;
        private int personNum;
        private int reserveNums;
        private int reserveStatus;
        private String startTime;
        private int userId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageMain() {
            // A missing or null value is read as "", so image loaders and text views never receive
            // null from this getter.
            return imageMain == null ? "" : imageMain;
        }

        public void setImageMain(String imageMain) {
            this.imageMain = imageMain;
        }

        public String getActivityTitle() {
            return activityTitle == null ? "" : activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public int getPersonNum() {
            return personNum;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public double getActivityMeteor() {
            return activityMeteor;
        }

        public void setActivityMeteor(double activityMeteor) {
            this.activityMeteor = activityMeteor;
        }

        public String getActivityPhone() {
            return activityPhone == null ? "" : activityPhone;
        }

        public void setActivityPhone(String activityPhone) {
            this.activityPhone = activityPhone;
        }

        public String getActivityNotice() {
            return activityNotice == null ? "" : activityNotice;
        }

        public void setActivityNotice(String activityNotice) {
            this.activityNotice = activityNotice;
        }

        public String getMemberShip() {
            return memberShip == null ? "" : memberShip;
        }

        public void setMemberShip(String memberShip) {
            this.memberShip = memberShip;
        }

        public String getImageList() {
            return imageList == null ? "" : imageList;
        }

        public void setImageList(String imageList) {
            this.imageList = imageList;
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

        /**
         * Returns the raw value with no default, so it may be null, unlike the String getters.
         */
        public Object getHirerId() {
            return hirerId;
        }

        public void setHirerId(Object hirerId) {
            this.hirerId = hirerId;
        }

        public int getUserId() {
            // Like every int field here, this reads as 0 when the reply omits the key, which a
            // caller cannot tell apart from a real 0.
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getEditTime() {
            return editTime;
        }

        public void setEditTime(long editTime) {
            this.editTime = editTime;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public int getIslandId() {
            return islandId;
        }

        public void setIslandId(int islandId) {
            this.islandId = islandId;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

        public int getReserveStatus() {
            return reserveStatus;
        }

        public void setReserveStatus(int reserveStatus) {
            this.reserveStatus = reserveStatus;
        }

        public int getReserveNums() {
            return reserveNums;
        }

        public void setReserveNums(int reserveNums) {
            this.reserveNums = reserveNums;
        }
    }
}
