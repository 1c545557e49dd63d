/*
 * Binds each discovered activity to the same card layout as InformationMovableAdapter. Unlike that
 * adapter, it loads imageMain directly as a single image URL and formats the starting price as
 * money.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.DiscoverMovableListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class IslandsDetailsMovableAdapter extends BaseQuickAdapter<DiscoverMovableListModel.DataBean.ListBean, BaseViewHolder> {

    public IslandsDetailsMovableAdapter(List<DiscoverMovableListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_movable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverMovableListModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_information_movable_title, item.getActivityTitle())
                .setText(R.id.tv_information_movable_label, item.getActivityNotice())
                .setText(R.id.tv_information_movable_money, "￥" + DataTypeUtil.getMoneyString(Double.valueOf(item.getActivityMeteor())) + "起/人");
        GlideUtil.load(item.getImageMain(), R.mipmap.ic_default_img, helper.getView(R.id.iv_information_movable_img));
    }
}
