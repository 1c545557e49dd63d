/*
 * Holds the parsed reply of the user-info request. BaseModel supplies the status code and message,
 * and data carries the profile. UserData.loadUserInfo saves data only when the code is 0 and data
 * is not null, copying it field by field through saveUserData. Field names serve as the JSON keys,
 * except TagBean.idX, which @SerializedName maps to id. Every String getter except getGradeName
 * turns null into an empty string, and getTag turns a null list into an empty one.
 */
package com.veltetia.app.ui.login.model;

import com.google.gson.annotations.SerializedName;
import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoModel extends BaseModel {

    /**
     * Null when the reply carries no data, and loadUserInfo checks for that before saving.
     */
    private DataBean data;

    /**
     * Returns the field as is, so callers must handle null themselves.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long id;
        /**
         * createDate, codeAddress, codeAdd, codemy and nation are not copied by saveUserData, so
         * they exist only on this bean.
         */
        private String createDate;
        private long vipId;
        private String namez;
        private String photo;
        private String phone;
        private String birthday;
        private String qqNumber;//qq号
        private String wechat; //微信
        private String codeAddress;
        private String codeAdd;
        private String codemy;
        private String realName;
        private String idNo;
        /**
         * Typed Object, so the value keeps whatever form the parser gives it, and callers must
         * cast it before use.
         */
        private Object idType;
        private String nation;//民族
        private String idFront; //身份证照片正
        private String idBack; //身份证照片反
        private String xueWei;//学位
        private String biYe;//毕业院校
        /**
         * A bean whose isStatus was never set holds 0, which is none of the listed states.
         */
        private int isStatus;//是否实名 1=待审核,2= 审核成功  -1=审核失败

        private int age;
        private int sex;
        private int height;
        /**
         * weight is a double while height is an int, so saveUserData passes them to the store as
         * different types.
         */
        private double weight;
        private String country;
        private String region;
        private String job;
        private String school;
        private String major;//专业

        private Object position;
        private int grade;
        private String gradeName;//等级名称
        /**
         * Both credit and tranRate are ints here, but saveUserData stores them as strings.
         */
        private int credit;//积分
        private int tranRate;//交易额度
        /**
         * hasAttention, hasFriend, longitude and latitude are not saved by saveUserData, and they
         * hold false or 0 when unset.
         */
        private boolean hasAttention;//是否关注
        private boolean hasFriend;//是否好友

        private double longitude;
        private double latitude;
        private String sign;//活动签名个性签名
        private String introduce;//个人介绍
        private String hobby;//爱好
        private String personPhoto;//个人照片
        private String businessCard;//名片
        private String enterpriseWechat;//企业微信认证
        private String jobProve;//工作认证
        private String workCard;//工作名片
        private Object titleList;


        /**
         * The raw list may be null, so read it through getTag rather than directly.
         */
        private List<TagBean> tag;//爱好标签

        public List<TagBean> getTag() {
            // The fresh list returned in the null case is not stored in tag, so adding to it
            // leaves the bean unchanged.
            return tag == null ? new ArrayList<>() : tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * One hobby tag. saveUserData joins every tag's idX and labelName into the HOBBY_TAG_IDS
         * and HOBBY_TAG_NAMES strings.
         */
        public static class TagBean {

            /**
             * id : 2
             * labelName : 1
             */
            @SerializedName("id")
            private int idX;
            /**
             * Appended as is by saveUserData, so a null name shows up as the text null in the
             * joined list.
             */
            private String labelName;

            public int getIdX() {
                // Returns the value read from the JSON key id, renamed idX so it does not share a
                // name with DataBean.id.
                return idX;
            }

            public void setIdX(int idX) {
                this.idX = idX;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }
        }


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }


        /**
         * vipId, not id, is the value that UserData.getUserId reads back after a save.
         */
        public long getVipId() {
            return vipId;
        }

        public void setVipId(long vipId) {
            this.vipId = vipId;
        }

        /**
         * Because this never returns null, DataTypeUtil.getString in saveUserData always receives
         * a string.
         */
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

        /**
         * birthday is text here and is passed to the store unchanged under BIRTHDAY.
         */
        public String getBirthday() {
            return birthday == null ? "" : birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }


        /**
         * sex stays 0 when unset. The stored fallback of 1 is used only when writing the value
         * fails.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getQqNumber() {
            return qqNumber == null ? "" : qqNumber;
        }

        public void setQqNumber(String qqNumber) {
            this.qqNumber = qqNumber;
        }

        public String getWechat() {
            return wechat == null ? "" : wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getCodeAddress() {
            return codeAddress == null ? "" : codeAddress;
        }

        public void setCodeAddress(String codeAddress) {
            this.codeAddress = codeAddress;
        }

        public String getCodeAdd() {
            return codeAdd == null ? "" : codeAdd;
        }

        public void setCodeAdd(String codeAdd) {
            this.codeAdd = codeAdd;
        }

        public String getCodemy() {
            return codemy == null ? "" : codemy;
        }

        public void setCodemy(String codemy) {
            this.codemy = codemy;
        }

        public String getRealName() {
            return realName == null ? "" : realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdNo() {
            return idNo == null ? "" : idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        /**
         * Returns the Object as parsed, with no conversion.
         */
        public Object getIdType() {
            return idType;
        }

        public void setIdType(Object idType) {
            this.idType = idType;
        }

        public String getNation() {
            return nation == null ? "" : nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getIdFront() {
            return idFront == null ? "" : idFront;
        }

        public void setIdFront(String idFront) {
            this.idFront = idFront;
        }

        public String getIdBack() {
            return idBack == null ? "" : idBack;
        }

        public void setIdBack(String idBack) {
            this.idBack = idBack;
        }

        public String getXueWei() {
            return xueWei == null ? "" : xueWei;
        }

        public void setXueWei(String xueWei) {
            this.xueWei = xueWei;
        }

        public String getBiYe() {
            return biYe == null ? "" : biYe;
        }

        public void setBiYe(String biYe) {
            this.biYe = biYe;
        }

        /**
         * Returned as the raw int, with no mapping to the states listed on the field.
         */
        public int getIsStatus() {
            return isStatus;
        }

        public void setIsStatus(int isStatus) {
            this.isStatus = isStatus;
        }

        public String getSchool() {
            return school == null ? "" : school;
        }

        public void setSchool(String school) {
            this.school = school;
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


        public Object getPosition() {
            return position;
        }

        public void setPosition(Object position) {
            this.position = position;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getSign() {
            return sign == null ? "" : sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }


        /**
         * Returned as an int and passed to the store under HEIGHT without conversion.
         */
        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }


        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public String getCountry() {
            return country == null ? "" : country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getRegion() {
            return region == null ? "" : region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getHobby() {
            return hobby == null ? "" : hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public String getIntroduce() {
            return introduce == null ? "" : introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPersonPhoto() {
            return personPhoto == null ? "" : personPhoto;
        }

        public void setPersonPhoto(String personPhoto) {
            this.personPhoto = personPhoto;
        }

        public String getBusinessCard() {
            return businessCard == null ? "" : businessCard;
        }

        public void setBusinessCard(String businessCard) {
            this.businessCard = businessCard;
        }

        public String getEnterpriseWechat() {
            return enterpriseWechat == null ? "" : enterpriseWechat;
        }

        public void setEnterpriseWechat(String enterpriseWechat) {
            this.enterpriseWechat = enterpriseWechat;
        }

        public String getJobProve() {
            return jobProve == null ? "" : jobProve;
        }

        public void setJobProve(String jobProve) {
            this.jobProve = jobProve;
        }

        public String getWorkCard() {
            return workCard == null ? "" : workCard;
        }

        public void setWorkCard(String workCard) {
            this.workCard = workCard;
        }


        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public Object getTitleList() {
            return titleList;
        }

        public void setTitleList(Object titleList) {
            this.titleList = titleList;
        }


        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        /**
         * Returns the raw field and can give null, unlike the other String getters. saveUserData
         * wraps it in DataTypeUtil.getString.
         */
        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        /**
         * saveUserData turns this into text with String.valueOf, so 120 is stored as "120".
         */
        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }


        /**
         * Stored as text under TRANRATE in the same way as credit.
         */
        public int getTranRate() {
            return tranRate;
        }

        public void setTranRate(int tranRate) {
            this.tranRate = tranRate;
        }

        public boolean isHasAttention() {
            return hasAttention;
        }

        public void setHasAttention(boolean hasAttention) {
            this.hasAttention = hasAttention;
        }

        /**
         * Read only from the bean, since saveUserData does not store it.
         */
        public boolean isHasFriend() {
            return hasFriend;
        }

        public void setHasFriend(boolean hasFriend) {
            this.hasFriend = hasFriend;
        }
    }
}
