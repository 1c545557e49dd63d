package com.veltetia.app.ui.find.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;

import java.util.List;

//发现设置弹框
public class FindReleaseSettingAdapter extends BaseQuickAdapter<DynamicDetailsMoreModel, BaseViewHolder> {

    /**
     * Shows only the name; the model's image is not used here.
     */
    public FindReleaseSettingAdapter(List<DynamicDetailsMoreModel> data) {
        super(R.layout.item_find_release_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailsMoreModel bean) {
        // Only the name is bound.
        helper.setText(R.id.tv_find_release_setting, bean.getName());
    }
}
