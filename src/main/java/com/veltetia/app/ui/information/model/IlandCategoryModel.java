package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Island categories (appIlandCategory); data is a plain list and reads as an empty list when absent.
 */
public class IlandCategoryModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // When data is null, each call returns a new empty list, so additions to it are lost; take
        // the result once and keep it.
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }
}
