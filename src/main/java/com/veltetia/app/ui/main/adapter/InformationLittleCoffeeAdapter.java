/*
 * Binds hot-person entries to item_information_little_coffee, showing the nickname and a circular
 * photo.
 */
package com.veltetia.app.ui.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.HotPersonListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class InformationLittleCoffeeAdapter extends BaseQuickAdapter<HotPersonListModel.DataBean.PageInfoBean.ListBean, BaseViewHolder> {

    public InformationLittleCoffeeAdapter(List<HotPersonListModel.DataBean.PageInfoBean.ListBean> data) {
        super(R.layout.item_information_little_coffee, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotPersonListModel.DataBean.PageInfoBean.ListBean bean) {
        holder.setText(R.id.tv_information_little_coffee_name,bean.getNickName());
        // GlideUtil.loadCircle receives the photo URL, ic_default_head as the default image, and
        // this row's head ImageView.
        GlideUtil.loadCircle(bean.getPhoto(),R.mipmap.ic_default_head,holder.getView(R.id.iv_information_little_coffee_head));
    }

}
