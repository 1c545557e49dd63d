/*
 * Holds the parsed list of sub-labels, each a labelId and a labelName. getChild returns a new
 * empty list and getLabelName returns "" in place of null, so callers can build tabs without null
 * checks; getData itself has no such fallback.
 */
package com.veltetia.app.ui.home.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-labels of one label (appTaskLabelListById); each becomes a tab.
 */
public class TaskLabelListByIdModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child == null ? new ArrayList<>() : child;
        }

        public static class ChildBean {
            private int labelId;
            private String labelName;

            public int getLabelId() {
                return labelId;
            }

            public String getLabelName() {
                return labelName == null ? "" : labelName;
            }
        }
    }
}
