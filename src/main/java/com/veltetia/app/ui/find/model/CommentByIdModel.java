package com.veltetia.app.ui.find.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a post (appCommentById). Paged by recordCount/endPageIndex instead of hasNextPage.
 */
public class CommentByIdModel extends BaseModel {
    /**
     * Has no default: null when the response carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Total number of comments, not the size of this page. */
        private int recordCount;
        /** Number of the last page; callers load more while pageNumber is below it. */
        private int endPageIndex;
        private List<RecordListBean> recordList;

        public int getRecordCount() {
            return recordCount;
        }

        public int getEndPageIndex() {
            return endPageIndex;
        }

        public List<RecordListBean> getRecordList() {
            // A missing list gives a new empty list on each call, so items added to it are not
            // kept.
            return recordList == null ? new ArrayList<>() : recordList;
        }

        /**
         * One comment. Serializable because DiscoverDetailModel.DataBean, which is Serializable, holds a
         * list of these as hot comments.
         */
        public static class RecordListBean implements Serializable {
            private int id;
            private int userId;
            private String userName;
            private String headUrl;
            /** 2 = girl, anything else = boy. */
            private int sex;
            private String content;
            /** Milliseconds since the epoch. */
            private long createTime;
            /**
             * Field names are the JSON keys, so pariseNum and hasParise keep their spelling.
             */
            private int pariseNum;
            private boolean hasParise;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName == null ? "" : userName;
            }

            public String getHeadUrl() {
                return headUrl == null ? "" : headUrl;
            }

            public int getSex() {
                return sex;
            }

            public String getContent() {
                return content == null ? "" : content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getPariseNum() {
                return pariseNum;
            }

            /**
             * The count and the flag are the only fields that can change after parsing.
             */
            public void setPariseNum(int pariseNum) {
                this.pariseNum = pariseNum;
            }

            public boolean isHasParise() {
                return hasParise;
            }

            public void setHasParise(boolean hasParise) {
                this.hasParise = hasParise;
            }
        }
    }
}
