/*
 * Renders a user's label entries as single-text items, and LabelContentChildAdapter uses it as
 * each row's horizontal label strip.
 */
package com.veltetia.app.ui.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskSearchModel;

import java.util.List;

public class LabelContentChildLabelAdapter extends BaseQuickAdapter<TaskSearchModel.DataBean.ListBean.UserInfoBean.LabelInfosBean, BaseViewHolder> {

    public LabelContentChildLabelAdapter(@Nullable List<TaskSearchModel.DataBean.ListBean.UserInfoBean.LabelInfosBean> data) {
        super(R.layout.item_label_content_child_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSearchModel.DataBean.ListBean.UserInfoBean.LabelInfosBean item) {
        // Only the label's name is shown, and no other field of the entry is bound.
        helper.setText(R.id.tv_label_content_child_label,item.getLabelName());
    }

}
