/*
 * Maps one page of the caller's private posts, each with an id, a title, body text and a list of
 * file strings. getData is null when the reply has no data. Each String and List getter below it
 * turns null into "" or an empty list.
 */
package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's private posts (appDiscoverPrivacy).
 */
public class DiscoverPrivacyListModel extends BaseModel {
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
            return list == null ? new ArrayList<>() : list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String articleContent;
            private List<String> filesList;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public String getArticleContent() {
                return articleContent == null ? "" : articleContent;
            }

            public List<String> getFilesList() {
                // Null gives a fresh empty list on each call, so changes to it are not kept. A
                // list that is present is returned itself.
                return filesList == null ? new ArrayList<>() : filesList;
            }
        }
    }
}
