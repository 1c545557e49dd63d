/*
 * Binds each activity of the user's activity list to a card with its title, notice, a starting
 * price per person and the first of its main images.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.MyActivityListModel;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class InformationMovableAdapter extends BaseQuickAdapter<MyActivityListModel.DataBean.ListBean, BaseViewHolder> {

    public InformationMovableAdapter(List<MyActivityListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_movable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyActivityListModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_information_movable_title, item.getActivityTitle())
                .setText(R.id.tv_information_movable_label, item.getActivityNotice())
                .setText(R.id.tv_information_movable_money, "￥" + item.getActivityMeteor() + "起/人");
        // imageMain is split by StringUtil.StringToList. When that yields no entries, no image
        // load is made for this row.
        List<String> images = StringUtil.StringToList(item.getImageMain());
        if (images.size()>0){
            GlideUtil.load(images.get(0), R.mipmap.ic_default_img, helper.getView(R.id.iv_information_movable_img));
        }
    }
}
