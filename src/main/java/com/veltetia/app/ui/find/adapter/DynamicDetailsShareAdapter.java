/*
 * Binds the name and icon of each share target in the dynamic-details share dialog to the
 * item_dynamic_details_share layout. It reuses the same model as the "more" menu.
 */
package com.veltetia.app.ui.find.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;

import java.util.List;

//动态详情弹框
public class DynamicDetailsShareAdapter extends BaseQuickAdapter<DynamicDetailsMoreModel, BaseViewHolder> {

    public DynamicDetailsShareAdapter(List<DynamicDetailsMoreModel> data) {
        super(R.layout.item_dynamic_details_share, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailsMoreModel bean) {
        // No styling options exist here, so the row's look comes entirely from the layout.
        helper.setText(R.id.tv_dynamic_details_share, bean.getName())
                .setImageResource(R.id.iv_dynamic_details_share, bean.getImg());
    }
}
