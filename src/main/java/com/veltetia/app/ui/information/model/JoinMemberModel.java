/*
 * Holds the grades a user can join, each with a join price and a card image, together with the
 * caller's current grade. data can be null. The grade list reads as empty when absent, so a screen
 * can loop over it directly.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership grades and their prices (appJoinMember).
 */
public class JoinMemberModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** The caller's current VIP grade. */
        private int grade;
        /**
         * Entries keep the server's order; nothing here sorts them by grade or price.
         */
        private List<GradeFeeListBean> gradeFeeList;

        public int getGrade() {
            return grade;
        }

        public List<GradeFeeListBean> getGradeFeeList() {
            return gradeFeeList == null ? new ArrayList<>() : gradeFeeList;
        }

        public static class GradeFeeListBean {
            /** 1 silver, 2 gold, 3 black card. */
            private int grade;
            /**
             * Held as a double, so whoever shows it formats its own decimal places.
             */
            private double joinMoney;
            private String cardImage;

            public int getGrade() {
                return grade;
            }

            public double getJoinMoney() {
                return joinMoney;
            }

            public String getCardImage() {
                return cardImage == null ? "" : cardImage;
            }
        }
    }
}
