package com.veltetia.app.ui.my.activity;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of an image upload (appUploadImg).
 */
public class UploadImgModel extends BaseModel {
    /**
     * Not defaulted: getData() returns null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Uploaded file URLs in upload order. */
        private List<String> url;

        public List<String> getUrl() {
            // A new empty list when missing, so callers get no URLs rather than null.
            return url == null ? new ArrayList<>() : url;
        }
    }
}
