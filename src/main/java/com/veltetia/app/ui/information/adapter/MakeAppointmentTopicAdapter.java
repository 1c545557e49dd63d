/*
 * Shows task titles as a single-choice list. The row whose layout position equals mPosition gets
 * white text on the highlighted background, and every other row gets dark text on a light
 * background.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskListModel;

import java.util.List;

public class MakeAppointmentTopicAdapter extends BaseQuickAdapter<TaskListModel.DataBean.MyHelpfulListBean, BaseViewHolder> {
    /**
     * Index of the selected row; 0 means the first row starts selected before the user picks one.
     */
    private int mPosition = 0;

    public MakeAppointmentTopicAdapter(@Nullable List<TaskListModel.DataBean.MyHelpfulListBean> data) {
        super(R.layout.item_make_appointment_topic, data);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The full refresh rebinds both the previously selected row and the new one, so the highlight
     * moves instead of being left on the old row.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListModel.DataBean.MyHelpfulListBean item) {
        helper.setText(R.id.tv_make_appointment_topic, item.getTitle())
                .setTextColorRes(R.id.tv_make_appointment_topic, mPosition == helper.getLayoutPosition() ? R.color.color_FFFFFF : R.color.color_454545)
                .setBackgroundResource(R.id.tv_make_appointment_topic, mPosition == helper.getLayoutPosition() ? R.drawable.btn_da2f44_5_bg : R.drawable.btn_f7f7f7_5_bg);
    }
}
