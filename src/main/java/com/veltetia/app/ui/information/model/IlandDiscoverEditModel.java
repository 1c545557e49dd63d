package com.veltetia.app.ui.information.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * An island as stored, to prefill the edit screen (appIlandDiscoverEdit).
 */
public class IlandDiscoverEditModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headUrl;
        private String name;
        private double price;
        /** 1 or 2, the two validity options. */
        private int expireType;
        /** Category id, a JSON number or numeric string; callers read it with DataTypeUtil.getInt. */
        private int labelId;
        private String islandDesc;
        private String ownerDesc;

        public String getHeadUrl() {
            return headUrl == null ? "" : headUrl;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public double getPrice() {
            return price;
        }

        /**
         * 0 when the key is missing, which matches neither of the two options.
         */
        public int getExpireType() {
            return expireType;
        }

        /**
         * Returns the int boxed as an Integer; callers get an Object and must convert it back
         * before comparing or doing arithmetic.
         */
        public Object getLabelId() {
            return labelId;
        }

        public String getIslandDesc() {
            return islandDesc == null ? "" : islandDesc;
        }

        public String getOwnerDesc() {
            return ownerDesc == null ? "" : ownerDesc;
        }
    }
}
