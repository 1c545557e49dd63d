/*
 * Binds an order entry into the same item_my_make_appointment row that the accept adapter uses,
 * but reads everything through the entry's nested helpful info: name and head from its user info,
 * title and brief detail from the first help entry, and the price from the helpful info itself.
 * Each level that is null or empty clears its own fields, so recycled rows stay consistent.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskOrderListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyMakeAppointmentLaunchChildAdapter extends BaseQuickAdapter<TaskOrderListModel.DataBean.ListBean, BaseViewHolder> {

    public MyMakeAppointmentLaunchChildAdapter(List<TaskOrderListModel.DataBean.ListBean> data) {
        super(R.layout.item_my_make_appointment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskOrderListModel.DataBean.ListBean item) {
        // All the shown data hangs off this object; the entry itself contributes nothing else to
        // the row.
        TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean helpfulInfoBean = item.getHelpfulInfo();
        // With no helpful info every field is cleared, so a recycled row does not keep its earlier
        // name, head, title, content and price.
        if (helpfulInfoBean != null) {
            TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.UserInfoBean userInfoBean = helpfulInfoBean.getUserInfo();
            if (userInfoBean != null) {
                helper.setText(R.id.iv_my_make_appointment_name, userInfoBean.getName());

                GlideUtil.loadCircle(userInfoBean.getHeadUrl(), R.mipmap.ic_default_head, helper.getView(R.id.iv_my_make_appointment_head));
            } else {
                // Clears the name and head so a recycled row does not show another user's.
                helper.setText(R.id.iv_my_make_appointment_name, "");
                GlideUtil.loadCircle(null, R.mipmap.ic_default_head, helper.getView(R.id.iv_my_make_appointment_head));
            }

            // The help list is sized without a null check, so this branch expects it to be present
            // whenever helpful info exists.
            List<TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.HelpListBean> helpListBeanList = helpfulInfoBean.getHelpList();
            // Only the first help entry is shown; an empty list clears the title and content.
            if (helpListBeanList.size() > 0) {
                TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.HelpListBean helpListBean = helpListBeanList.get(0);
                // A null first entry is treated like an empty list and clears the title and
                // content.
                if (helpListBean != null) {
                    helper.setText(R.id.tv_my_make_appointment_title, helpListBean.getTitle())
                            .setText(R.id.tv_my_make_appointment_content, helpListBean.getBriefDetail());
                } else {
                    helper.setText(R.id.tv_my_make_appointment_title, "")
                            .setText(R.id.tv_my_make_appointment_content, "");
                }
            } else {
                helper.setText(R.id.tv_my_make_appointment_title, "")
                        .setText(R.id.tv_my_make_appointment_content, "");
            }

            // The price comes from the helpful info rather than the help entry, so it is set even
            // when the help list is empty; it goes through Double.valueOf before money formatting.
            helper.setText(R.id.tv_my_make_appointment_price, "￥" + DataTypeUtil.getMoneyString(Double.valueOf(helpfulInfoBean.getPrice())));
        } else {
            helper.setText(R.id.iv_my_make_appointment_name, "")
                    .setText(R.id.tv_my_make_appointment_title, "")
                    .setText(R.id.tv_my_make_appointment_content, "")
                    .setText(R.id.tv_my_make_appointment_price, "");
            // Loading null with the default head resets the round image in the same way as the
            // missing user info case above.
            GlideUtil.loadCircle(null, R.mipmap.ic_default_head, helper.getView(R.id.iv_my_make_appointment_head));
        }
    }
}
