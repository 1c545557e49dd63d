/*
 * Holds interest labels in named groups, as sent by the server. It also lets single labels move
 * between screens. Each group wraps a list of ChildListBean, and each label carries an id, a name
 * and a local select flag. ChildListBean is Parcelable so that selected labels can travel in an
 * Intent or Bundle. Its constructor that reads a Parcel and its writeToParcel must keep the same
 * field order.
 */
package com.veltetia.app.ui.information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltetia.app.utils.okgoUtils.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Interest label groups (appStarLabelList); data is a plain list and reads as an empty list when
 * absent.
 */
public class LabelListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    /**
     * One group of labels.
     */
    public static class DataBean {
        private String labelName;
        private List<ChildListBean> childList;

        public String getLabelName() {
            return labelName == null ? "" : labelName;
        }

        public List<ChildListBean> getChildList() {
            // A group with no childList reads as empty, so a picker shows the heading with no
            // labels under it.
            return childList == null ? new ArrayList<>() : childList;
        }

        /**
         * One label. Parcelable because a selection travels back as a result extra
         * (TAG_LIST_RESULT). select is a local flag for the pickers; the server does not send it.
         */
        public static class ChildListBean implements Parcelable {
            private int id;
            private String labelName;
            private boolean select;

            /**
             * For labels built in code; select keeps its default false until setSelect is called.
             */
            public ChildListBean(int id, String labelName) {
                this.id = id;
                this.labelName = labelName;
            }

            /**
             * Reads in the exact order writeToParcel writes: int id, then the name string, then
             * one byte for select. A field added on only one side, or at a different position,
             * shifts every later read.
             */
            protected ChildListBean(Parcel in) {
                id = in.readInt();
                labelName = in.readString();
                // The byte written as 1 reads back as true, and 0 reads back as false.
                select = in.readByte() != 0;
            }

            /**
             * Android finds this public static field by the name CREATOR to rebuild instances and
             * arrays; renaming it breaks unparceling.
             */
            public static final Creator<ChildListBean> CREATOR = new Creator<ChildListBean>() {
                @Override
                public ChildListBean createFromParcel(Parcel in) {
                    return new ChildListBean(in);
                }

                @Override
                public ChildListBean[] newArray(int size) {
                    return new ChildListBean[size];
                }
            };

            @Override
            public int describeContents() {
                // 0 because no file descriptors are written into the parcel.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(labelName);
                // The boolean goes out as one byte, 1 for true and 0 for false, matching the read
                // at the other end.
                dest.writeByte((byte) (select ? 1 : 0));
            }

            public int getId() {
                return id;
            }

            public String getLabelName() {
                return labelName == null ? "" : labelName;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
