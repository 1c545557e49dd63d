/*
 * Maps one page of the caller's activity reservations, each with a reservation id, activity texts,
 * two image fields, a name and a meteor amount. getData is null when the reply has no data. Every
 * String getter turns null into "", and getList turns null into an empty list.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's activity reservations (appActivityReserveList).
 */
public class ActivityReserveListModel extends BaseModel {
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

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            // A new empty list is built on each call when the field is null, so adding to it does
            // not change the model.
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            /** Reservation id. */
            private int id;
            private String activityTitle;
            private String activityNotice;
            private String photo;
            private String imageMain;
            private String namez;
            private double reserveMeteor;

            public int getId() {
                return id;
            }

            public String getActivityTitle() {
                return activityTitle == null ? "" : activityTitle;
            }

            public String getActivityNotice() {
                return activityNotice == null ? "" : activityNotice;
            }

            public String getPhoto() {
                return photo == null ? "" : photo;
            }

            public String getImageMain() {
                return imageMain == null ? "" : imageMain;
            }

            public String getNamez() {
                return namez == null ? "" : namez;
            }

            public double getReserveMeteor() {
                // Reads 0.0 when the reply has no amount.
                return reserveMeteor;
            }
        }
    }
}
