/*
 * Binds each help list entry of a task search result to item_information_task, showing only its
 * title in the message view.
 */
package com.veltetia.app.ui.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskSearchModel;

import java.util.List;

public class InformationTaskAdapter extends BaseQuickAdapter<TaskSearchModel.DataBean.ListBean.HelpListBean, BaseViewHolder> {

    public InformationTaskAdapter(List<TaskSearchModel.DataBean.ListBean.HelpListBean> data) {
        super(R.layout.item_information_task, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskSearchModel.DataBean.ListBean.HelpListBean bean) {
        holder.setText(R.id.tv_information_task_msg,bean.getTitle());
    }

}
