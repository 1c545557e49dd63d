/*
 * Holds the response for a single feed entry's detail: a BaseModel whose data block carries the
 * post, its author and its attached media. Field names map to JSON keys, except one flag whose key
 * is set with @SerializedName. Loosely typed values are declared as Object, so their runtime type
 * depends on the JSON. Most String getters return "" instead of null, and every List getter
 * returns a fresh empty ArrayList instead of null. That fallback list is not stored, so adding to
 * it leaves the bean unchanged. The nested classes implement Serializable so an entry can travel
 * through Java serialization, for example as a Bundle extra.
 */
package com.veltetia.app.ui.find.model;

import com.google.gson.annotations.SerializedName;
import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情Model
 */
public class DiscoverDetailModel extends BaseModel {

    /**
     * Stays null when the response has no data block, so callers must check getData() before
     * reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One entry with its author fields flattened into the same object, alongside counts, location,
     * text and media lists.
     */
    public static class DataBean implements Serializable {

        /**
         * The JSON key comes from this annotation rather than from the field name. The field is
         * separate from isMember below, and each flag is filled from its own key.
         */
        @SerializedName("i  sMember")
        private boolean _$ISMember82;
        private int id;
        private String files;
        private int filesType;
        private int openScope;
        private double adressLongitude;
        private double adressLatitude;
        private String adressDetails;
        private String label;
        /**
         * Fields typed Object receive whatever the JSON holds there: null, a string, a number or a
         * nested object. Callers must check the runtime type before casting.
         */
        private Object aiTa;
        /**
         * A primitive int, so a missing key leaves it at 0 rather than null. The same holds for
         * the other int, long, double and boolean fields.
         */
        private int complimentNum;
        private Object virtualComplimentNum;
        private int commentNum;
        private Object virtualCommentNum;
        private Object shareTimes;
        private Object virtualShareTimes;
        private Object shareNumber;
        private Object virtualShareNumber;
        private Object viewTimes;
        private Object virtualViewTimes;
        private Object viewNumber;
        private Object virtualViewNumber;
        private Object lowerShelfState;
        private Object dynamicType;
        private Object islandId;
        private Object excellent;
        private Object isTop;
        private Object del;
        private Object hirerId;
        private int userId;
        /**
         * Stored as a raw long. Nothing here converts it, so its unit is whatever the server
         * sends.
         */
        private long createTime;
        private double meteor;
        private Object version;
        private String title;
        private String articleContent;
        private Object goodsIds;
        private Object commodityType;
        private String namez;
        private String photo;
        private String job;
        private String major;
        private String school;
        private Object grade;
        private boolean isMember;
        private int sex;
        /**
         * The field is named isCompliment while its accessors are isCompliment and setCompliment.
         * The JSON key follows the field name, not the accessors.
         */
        private boolean isCompliment;
        private Object duty;
        private List<String> labelList;
        private List<String> filesList;
        /**
         * Elements reuse the comment record type from CommentByIdModel, so the same row class can
         * render both the hot comments and a comment list.
         */
        private List<CommentByIdModel.DataBean.RecordListBean> hotEval;
        /**
         * Media items with their width and height, kept separately from the plain URL strings in
         * filesList.
         */
        private List<FilesListTmpBean> filesListTmp;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns "" for a missing value so callers can call string methods without a null check.
         * Most String getters here follow the same pattern.
         */
        public String getFiles() {
            return files == null ? "" : files;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public int getFilesType() {
            return filesType;
        }

        public void setFilesType(int filesType) {
            this.filesType = filesType;
        }

        public int getOpenScope() {
            return openScope;
        }

        public void setOpenScope(int openScope) {
            this.openScope = openScope;
        }

        public double getAdressLongitude() {
            return adressLongitude;
        }

        public void setAdressLongitude(double adressLongitude) {
            this.adressLongitude = adressLongitude;
        }

        public double getAdressLatitude() {
            return adressLatitude;
        }

        public void setAdressLatitude(double adressLatitude) {
            this.adressLatitude = adressLatitude;
        }

        public String getAdressDetails() {
            return adressDetails == null ? "" : adressDetails;
        }

        public void setAdressDetails(String adressDetails) {
            this.adressDetails = adressDetails;
        }

        public String getLabel() {
            return label == null ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Object getAiTa() {
            return aiTa;
        }

        public void setAiTa(Object aiTa) {
            this.aiTa = aiTa;
        }

        public int getComplimentNum() {
            return complimentNum;
        }

        public void setComplimentNum(int complimentNum) {
            this.complimentNum = complimentNum;
        }

        public Object getVirtualComplimentNum() {
            return virtualComplimentNum;
        }

        public void setVirtualComplimentNum(Object virtualComplimentNum) {
            this.virtualComplimentNum = virtualComplimentNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public Object getVirtualCommentNum() {
            return virtualCommentNum;
        }

        public void setVirtualCommentNum(Object virtualCommentNum) {
            this.virtualCommentNum = virtualCommentNum;
        }

        public Object getShareTimes() {
            return shareTimes;
        }

        public void setShareTimes(Object shareTimes) {
            this.shareTimes = shareTimes;
        }

        public Object getVirtualShareTimes() {
            return virtualShareTimes;
        }

        public void setVirtualShareTimes(Object virtualShareTimes) {
            this.virtualShareTimes = virtualShareTimes;
        }

        public Object getShareNumber() {
            return shareNumber;
        }

        public void setShareNumber(Object shareNumber) {
            this.shareNumber = shareNumber;
        }

        public Object getVirtualShareNumber() {
            return virtualShareNumber;
        }

        public void setVirtualShareNumber(Object virtualShareNumber) {
            this.virtualShareNumber = virtualShareNumber;
        }

        public Object getViewTimes() {
            return viewTimes;
        }

        public void setViewTimes(Object viewTimes) {
            this.viewTimes = viewTimes;
        }

        public Object getVirtualViewTimes() {
            return virtualViewTimes;
        }

        public void setVirtualViewTimes(Object virtualViewTimes) {
            this.virtualViewTimes = virtualViewTimes;
        }

        public Object getViewNumber() {
            return viewNumber;
        }

        public void setViewNumber(Object viewNumber) {
            this.viewNumber = viewNumber;
        }

        public Object getVirtualViewNumber() {
            return virtualViewNumber;
        }

        public void setVirtualViewNumber(Object virtualViewNumber) {
            this.virtualViewNumber = virtualViewNumber;
        }

        public Object getLowerShelfState() {
            return lowerShelfState;
        }

        public void setLowerShelfState(Object lowerShelfState) {
            this.lowerShelfState = lowerShelfState;
        }

        public Object getDynamicType() {
            return dynamicType;
        }

        public void setDynamicType(Object dynamicType) {
            this.dynamicType = dynamicType;
        }

        public Object getIslandId() {
            return islandId;
        }

        public void setIslandId(Object islandId) {
            this.islandId = islandId;
        }

        public Object getExcellent() {
            return excellent;
        }

        public void setExcellent(Object excellent) {
            this.excellent = excellent;
        }

        public Object getIsTop() {
            return isTop;
        }

        public void setIsTop(Object isTop) {
            this.isTop = isTop;
        }

        public Object getDel() {
            return del;
        }

        public void setDel(Object del) {
            this.del = del;
        }

        public Object getHirerId() {
            return hirerId;
        }

        public void setHirerId(Object hirerId) {
            this.hirerId = hirerId;
        }

        public int getUserId() {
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

        public double getMeteor() {
            return meteor;
        }

        public void setMeteor(double meteor) {
            this.meteor = meteor;
        }

        public Object getVersion() {
            return version;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleContent() {
            return articleContent == null ? "" : articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public Object getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(Object goodsIds) {
            this.goodsIds = goodsIds;
        }

        public Object getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(Object commodityType) {
            this.commodityType = commodityType;
        }

        public String getNamez() {
            return namez == null ? "" : namez;
        }

        public void setNamez(String namez) {
            this.namez = namez;
        }

        public String getPhoto() {
            return photo == null ? "" : photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getJob() {
            return job == null ? "" : job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getMajor() {
            return major == null ? "" : major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        /**
         * Unlike most String getters here, this one returns the field as is, so it can be null.
         */
        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public Object getGrade() {
            return grade;
        }

        public void setGrade(Object grade) {
            this.grade = grade;
        }

        /**
         * The accessor keeps the field's odd name, which is needed because bean-style access would
         * otherwise give it no usable name.
         */
        public boolean is_$ISMember82() {
            return _$ISMember82;
        }

        public void set_$ISMember82(boolean _$ISMember82) {
            this._$ISMember82 = _$ISMember82;
        }

        /**
         * Reads the flag filled from the isMember key. It is independent of _$ISMember82, and the
         * two may differ.
         */
        public boolean isMember() {
            return isMember;
        }

        public void setMember(boolean member) {
            this.isMember = member;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public boolean isCompliment() {
            return isCompliment;
        }

        public void setCompliment(boolean compliment) {
            this.isCompliment = compliment;
        }

        public Object getDuty() {
            return duty;
        }

        public void setDuty(Object duty) {
            this.duty = duty;
        }

        /**
         * A missing list yields a new empty ArrayList on every call. Code that adds to the result
         * must call setLabelList for the change to stick, and the same applies to the other list
         * getters.
         */
        public List<String> getLabelList() {
            return labelList == null ? new ArrayList<>() : labelList;
        }

        public void setLabelList(List<String> labelList) {
            this.labelList = labelList;
        }

        public List<String> getFilesList() {
            return filesList == null ? new ArrayList<>() : filesList;
        }

        public void setFilesList(List<String> filesList) {
            this.filesList = filesList;
        }

        public List<CommentByIdModel.DataBean.RecordListBean> getHotEval() {
            return hotEval == null ? new ArrayList<>() : hotEval;
        }

        public void setHotEval(List<CommentByIdModel.DataBean.RecordListBean> hotEval) {
            this.hotEval = hotEval;
        }

        /**
         * Never returns null, so iterating the media list needs no guard. Each call returns a
         * different empty list when none was sent.
         */
        public List<FilesListTmpBean> getFilesListTmp() {
            return filesListTmp == null ? new ArrayList<>() : filesListTmp;
        }

        public void setFilesListTmp(List<FilesListTmpBean> filesListTmp) {
            this.filesListTmp = filesListTmp;
        }

        /**
         * One media file with its URL and pixel size. It is Serializable so it travels along with
         * its enclosing DataBean.
         */
        public static class FilesListTmpBean implements Serializable{

            private String url;
            private int width;
            private int height;

            /**
             * Returns "" for a missing URL, so an image loader receives an empty string rather
             * than null.
             */
            public String getUrl() {
                return url == null ? "" : url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Width and height stay 0 when the keys are absent, so any aspect-ratio calculation
             * must handle a zero height first.
             */
            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
