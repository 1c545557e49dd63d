/*
 * Lists label options for a release screen, one text row per ChildListBean, showing its label name
 * in the item_release_label layout.
 */
package com.veltetia.app.ui.find.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.LabelListModel;

import java.util.List;

//标签
public class ReleaseLabelAdapter extends BaseQuickAdapter<LabelListModel.DataBean.ChildListBean,
        BaseViewHolder> {

    public ReleaseLabelAdapter(List<LabelListModel.DataBean.ChildListBean> data) {
        super(R.layout.item_release_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelListModel.DataBean.ChildListBean bean) {
        // Only the label name is shown, so any selection styling has to come from the layout or
        // from whatever uses this adapter.
        helper.setText(R.id.tv_release_label, bean.getLabelName());
    }
}
