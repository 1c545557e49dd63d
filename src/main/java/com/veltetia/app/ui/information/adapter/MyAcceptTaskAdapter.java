/*
 * Binds one accepted task row from an order. The helper's name, description and avatar come from
 * the user inside the order's helpful info, and the title and brief text come from the first entry
 * of its help list. It uses the same row layout as MyReleaseTaskAdapter, but here any level of the
 * nested data may be missing. Every path through the checks writes all four texts and the avatar.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskOrderListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyAcceptTaskAdapter extends BaseQuickAdapter<TaskOrderListModel.DataBean.ListBean, BaseViewHolder> {
    public MyAcceptTaskAdapter(@Nullable List<TaskOrderListModel.DataBean.ListBean> data) {
        super(R.layout.item_information_my_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskOrderListModel.DataBean.ListBean item) {
        TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean helpfulInfo = item.getHelpfulInfo();
        // With no helpful info the texts are cleared and the default head shown, so a recycled row
        // does not keep another task's.
        if (helpfulInfo != null) {
            // The user may be absent even when the helpful info exists; then name and job are
            // blanked and the avatar is loaded with a null URL and the default head placeholder.
            TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.UserInfoBean userInfo = helpfulInfo.getUserInfo();
            if (userInfo != null) {
                helper.setText(R.id.tv_information_my_task_name, userInfo.getName())
                        .setText(R.id.tv_information_my_task_job, userInfo.getDesc());
                GlideUtil.loadCircle(userInfo.getHeadUrl(), R.mipmap.ic_default_head, helper.getView(R.id.iv_information_my_task_head));

            } else {
                helper.setText(R.id.tv_information_my_task_name, "")
                        .setText(R.id.tv_information_my_task_job, "");
                GlideUtil.loadCircle(null, R.mipmap.ic_default_head, helper.getView(R.id.iv_information_my_task_head));
            }
            // The list itself is used without a null check, so the helpful info must carry one,
            // which may be empty.
            List<TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.HelpListBean> helpList = helpfulInfo.getHelpList();
            // Only the first help entry is shown; an empty list clears the title and content texts.
            if (helpList.size() > 0) {
                TaskOrderListModel.DataBean.ListBean.HelpfulInfoBean.HelpListBean helpListBean = helpList.get(0);
                // A null first entry is handled like an empty list: title and content are blanked.
                if (helpListBean != null) {
                    helper.setText(R.id.tv_information_my_task_title, helpListBean.getTitle())
                            .setText(R.id.tv_information_my_task_content, helpListBean.getBriefDetail());
                } else {
                    helper.setText(R.id.tv_information_my_task_title, "")
                            .setText(R.id.tv_information_my_task_content, "");
                }
            } else {
                helper.setText(R.id.tv_information_my_task_title, "")
                        .setText(R.id.tv_information_my_task_content, "");
            }
        } else {
            helper.setText(R.id.tv_information_my_task_name, "")
                    .setText(R.id.tv_information_my_task_job, "")
                    .setText(R.id.tv_information_my_task_title, "")
                    .setText(R.id.tv_information_my_task_content, "");
            GlideUtil.loadCircle(null, R.mipmap.ic_default_head, helper.getView(R.id.iv_information_my_task_head));
        }
    }
}
