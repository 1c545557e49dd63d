/*
 * Maps the caller's card data: a card image, a photo, a name and a day count. getData is null when
 * the reply has no data. The String getters give "" for missing values, and days reads 0 when
 * absent.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * The caller's business card (appMemberInfoShare).
 */
public class MemberInfoShareModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cardImg;
        private String photo;
        private String namez;
        /** Days since the caller joined. */
        private int days;

        public String getCardImg() {
            return cardImg == null ? "" : cardImg;
        }

        public String getPhoto() {
            return photo == null ? "" : photo;
        }

        public String getNamez() {
            return namez == null ? "" : namez;
        }

        public int getDays() {
            return days;
        }
    }
}
