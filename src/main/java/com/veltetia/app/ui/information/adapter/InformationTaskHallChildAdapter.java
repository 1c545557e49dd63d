/*
 * Renders one help item of a task-hall entry as a single text row showing its title.
 * InformationTaskHallAdapter creates a new instance for every outer row it binds.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskSearchModel;

import java.util.List;

public class InformationTaskHallChildAdapter extends BaseQuickAdapter<TaskSearchModel.DataBean.ListBean.HelpListBean, BaseViewHolder> {

    public InformationTaskHallChildAdapter(List<TaskSearchModel.DataBean.ListBean.HelpListBean> data) {
        super(R.layout.item_information_task_hall_child, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, TaskSearchModel.DataBean.ListBean.HelpListBean item) {
        // Only the title is bound here; click handling comes from the parent adapter, which sets
        // the item click listener.
        helper.setText(R.id.tv_information_task_hall_child,item.getTitle());

    }
}
