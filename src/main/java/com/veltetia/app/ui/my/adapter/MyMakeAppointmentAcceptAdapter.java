/*
 * Binds each task entry of a TaskListModel into an item_my_make_appointment row: the poster's name
 * and round head image from its user info, then title, brief detail and a formatted price.
 * BaseQuickAdapter calls convert for each bound row, so every field is set again on each call.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyMakeAppointmentAcceptAdapter extends BaseQuickAdapter<TaskListModel.DataBean.MyHelpfulListBean, BaseViewHolder> {

    public MyMakeAppointmentAcceptAdapter(List<TaskListModel.DataBean.MyHelpfulListBean> data) {
        super(R.layout.item_my_make_appointment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListModel.DataBean.MyHelpfulListBean item) {
        TaskListModel.DataBean.MyHelpfulListBean.UserInfoBean userInfoBean = item.getUserInfo();
        // Without user info the name is cleared and the default head shown, so a recycled row
        // does not keep the previous values.
        if (userInfoBean != null) {
            helper.setText(R.id.iv_my_make_appointment_name, userInfoBean.getName());

            GlideUtil.loadCircle(userInfoBean.getHeadUrl(), R.mipmap.ic_default_head, helper.getView(R.id.iv_my_make_appointment_head));
        } else {
            helper.setText(R.id.iv_my_make_appointment_name, "");
            GlideUtil.loadCircle(null, R.mipmap.ic_default_head, helper.getView(R.id.iv_my_make_appointment_head));
        }

        // The price is converted with Double.valueOf, formatted by DataTypeUtil.getMoneyString and
        // shown after a ￥ sign; the three texts can be chained because each setText returns the
        // same helper.
        helper.setText(R.id.tv_my_make_appointment_title, item.getTitle())
                .setText(R.id.tv_my_make_appointment_content, item.getBriefDetail())
                .setText(R.id.tv_my_make_appointment_price, "￥" + DataTypeUtil.getMoneyString(Double.valueOf(item.getPrice())))
        ;
    }
}
