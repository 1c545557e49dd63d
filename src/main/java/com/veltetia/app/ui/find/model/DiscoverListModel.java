package com.veltetia.app.ui.find.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Post list of the Find tab (appDiscoverList) and of an island (appIlandDiscoverList).
 */
public class DiscoverListModel extends BaseModel {
    /**
     * Has no default: null when the response carries no data.
     */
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
            // A missing list gives a new empty list on each call, so items added to it are not
            // kept.
            return list == null ? new ArrayList<>() : list;
        }

        /**
         * One post. String getters return "" and list getters an empty list in place of null.
         */
        public static class ListBean {
            private int id;
            private int userId;
            /** JSON key "isMember". */
            private boolean isMember;
            /**
             * Field names are the JSON keys, so namez keeps its spelling.
             */
            private String namez;
            private int sex;
            private String school;
            private String job;
            private String title;
            /** Label names. */
            private List<String> labelList;
            private String articleContent;
            private long createTime;
            private String photo;
            /** Comma-separated image URLs. */
            private String files;
            /** The same images as a list (island theme list). */
            private List<String> filesList;
            /** JSON key "isCompliment": whether the caller liked the post. */
            private boolean isCompliment;
            private int complimentNum;
            private int commentNum;
            private double meteor;
            /** Island role of the poster: 2 admin, 3 owner, else member. */
            private int duty;
            /** 1 = pinned in the island. */
            private int isTop;
            /** 1 = marked elite in the island. */
            private int excellent;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public boolean isMember() {
                return isMember;
            }

            public String getNamez() {
                return namez == null ? "" : namez;
            }

            public int getSex() {
                return sex;
            }

            public String getSchool() {
                return school == null ? "" : school;
            }

            public String getJob() {
                return job == null ? "" : job;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public List<String> getLabelList() {
                // Each call on a missing list returns a new empty list, and additions to it are
                // lost.
                return labelList == null ? new ArrayList<>() : labelList;
            }

            public String getArticleContent() {
                return articleContent == null ? "" : articleContent;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getPhoto() {
                return photo == null ? "" : photo;
            }

            /**
             * With no images this gives "", and "".split(",") still yields one empty element.
             */
            public String getFiles() {
                return files == null ? "" : files;
            }

            public List<String> getFilesList() {
                return filesList == null ? new ArrayList<>() : filesList;
            }

            public boolean isCompliment() {
                return isCompliment;
            }

            /**
             * Only the like flag and its count can change after parsing.
             */
            public void setCompliment(boolean isCompliment) {
                this.isCompliment = isCompliment;
            }

            public int getComplimentNum() {
                return complimentNum;
            }

            public void setComplimentNum(int complimentNum) {
                this.complimentNum = complimentNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public double getMeteor() {
                return meteor;
            }

            public int getDuty() {
                return duty;
            }

            public int getIsTop() {
                return isTop;
            }

            public int getExcellent() {
                return excellent;
            }
        }
    }
}
