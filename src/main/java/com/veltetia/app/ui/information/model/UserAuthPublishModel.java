/*
 * Holds two publish permissions from a reply. Both read false when missing, as unset Java booleans
 * default to false, and getData is null when the reply lacks data.
 */
package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * What the caller may publish (appUserAuthPublish).
 */
public class UserAuthPublishModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean createHelpful;
        private boolean createIsland;

        public boolean isCreateHelpful() {
            return createHelpful;
        }

        public boolean isCreateIsland() {
            return createIsland;
        }
    }
}
