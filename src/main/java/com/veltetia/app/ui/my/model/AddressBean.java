/*
 * Holds a three-level region tree, province to city to area, with null-safe getters at each level.
 * toString returns the name, so a picker can list the objects directly. Provinces have no setters,
 * while cities and areas do, so their values can be changed after parsing. A missing name shows as
 * "" in a picker, and a missing child list reads as empty.
 */
package com.veltetia.app.ui.my.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of the region tree read from the "address.json" asset: {name, child: [city]},
 * where a city is {name, adCode, fullName, child: [area]} and an area is {name, adCode,
 * fullName}. toString() gives the name, for pickers that show items as text.
 */
public class AddressBean {
    private String name;
    private List<CityBean> child;

    public String getName() {
        return name == null ? "" : name;
    }

    public List<CityBean> getChild() {
        // When child is null, each call returns a new empty list, so cities added to it are not
        // stored in the province.
        return child == null ? new ArrayList<>() : child;
    }

    @Override
    public String toString() {
        // Goes through getName, so a null name prints as "" rather than "null".
        return getName();
    }

    public static class CityBean {
        private String name;
        private String adCode;
        private String fullName;
        private List<AreaBean> child;

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdCode() {
            return adCode == null ? "" : adCode;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public String getFullName() {
            return fullName == null ? "" : fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public List<AreaBean> getChild() {
            return child == null ? new ArrayList<>() : child;
        }

        /**
         * Passing null is allowed, and getChild then reports an empty list again.
         */
        public void setChild(List<AreaBean> child) {
            this.child = child;
        }

        @Override
        public String toString() {
            // Same rule as the province: the text is the short name, not fullName.
            return getName();
        }

        public static class AreaBean {
            private String name;
            private String adCode;
            private String fullName;

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAdCode() {
                return adCode == null ? "" : adCode;
            }

            public void setAdCode(String adCode) {
                this.adCode = adCode;
            }

            public String getFullName() {
                return fullName == null ? "" : fullName;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            @Override
            public String toString() {
                return getName();
            }
        }
    }
}
