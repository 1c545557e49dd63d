/*
 * Holds the parsed count of nearby online users. Unlike the list models, getData has no fallback
 * and returns the field as it is.
 */
package com.veltetia.app.ui.home.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * Number of users online near the caller (appStarNearbyNumber).
 */
public class StarNearbyNumberModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int onLine;

        public int getOnLine() {
            return onLine;
        }
    }
}
