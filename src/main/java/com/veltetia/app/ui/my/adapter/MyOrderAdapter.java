/*
 * Binds each reservation entry into an item_my_order row: activity title and notice as text, a
 * round head from the photo, the main image, and two MySelectClickView widgets carrying the name
 * and the reserved meteor amount.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.ActivityReserveListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<ActivityReserveListModel.DataBean.ListBean, BaseViewHolder> {

    public MyOrderAdapter(List<ActivityReserveListModel.DataBean.ListBean> data) {
        super(R.layout.item_my_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityReserveListModel.DataBean.ListBean item) {
        helper.setText(R.id.tv_my_order_title,item.getActivityTitle())
                .setText(R.id.tv_my_order_msg,item.getActivityNotice());

        GlideUtil.loadCircle(item.getPhoto(),R.mipmap.ic_default_head,helper.getView(R.id.iv_my_order_head));

        GlideUtil.load(item.getImageMain(),R.mipmap.ic_default_img,helper.getView(R.id.iv_my_order_img));

        MySelectClickView mscvName = helper.getView(R.id.mscv_my_order_name);
        // MySelectClickView takes its text through setTitleText rather than the helper's setText,
        // so it is fetched as a view first.
        mscvName.setTitleText(item.getNamez());

        MySelectClickView mscvStar = helper.getView(R.id.mscv_my_order_star);
        // The amount passes through DataTypeUtil.getMoneyString before display.
        mscvStar.setTitleText(DataTypeUtil.getMoneyString(item.getReserveMeteor()));
    }
}
