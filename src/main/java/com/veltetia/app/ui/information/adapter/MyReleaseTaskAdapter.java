/*
 * Binds one task the user has released, in the same row layout as MyAcceptTaskAdapter. Name,
 * description and avatar come from the task's own user info, and title and brief text come from
 * the task itself. The user info is read with no null check, so each task must carry one.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MyReleaseTaskAdapter extends BaseQuickAdapter<TaskListModel.DataBean.MyHelpfulListBean, BaseViewHolder> {
    public MyReleaseTaskAdapter(@Nullable List<TaskListModel.DataBean.MyHelpfulListBean> data) {
        super(R.layout.item_information_my_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListModel.DataBean.MyHelpfulListBean item) {
        TaskListModel.DataBean.MyHelpfulListBean.UserInfoBean userInfo = item.getUserInfo();
        helper.setText(R.id.tv_information_my_task_name, userInfo.getName())
                .setText(R.id.tv_information_my_task_job, userInfo.getDesc())
                .setText(R.id.tv_information_my_task_title, item.getTitle())
                .setText(R.id.tv_information_my_task_content, item.getBriefDetail());
        GlideUtil.loadCircle(userInfo.getHeadUrl(), R.mipmap.ic_default_head, helper.getView(R.id.iv_information_my_task_head));
    }
}
