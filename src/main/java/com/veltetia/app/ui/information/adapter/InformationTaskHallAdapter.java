/*
 * Binds each task-hall entry to a card with the publisher's details, the sell count, score and
 * price, and nests a vertical list of the entry's help items. A click on a nested help item goes
 * up to one OnItemChildItemClickListener together with the outer row's position, so the listener
 * must be set before rows bind.
 */
package com.veltetia.app.ui.information.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.TaskSearchModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.List;

public class InformationTaskHallAdapter extends BaseQuickAdapter<TaskSearchModel.DataBean.ListBean, BaseViewHolder> {

    private OnItemChildItemClickListener mListener;

    public InformationTaskHallAdapter(List<TaskSearchModel.DataBean.ListBean> data) {
        super(R.layout.item_information_task_hall, data);
    }


    public void setOnItemChildItemClickListener(OnItemChildItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSearchModel.DataBean.ListBean item) {
        TaskSearchModel.DataBean.ListBean.UserInfoBean userInfoBean = item.getUserInfo();
        // Publisher name, description, address and circular avatar are filled only when user info
        // is present.
        if (userInfoBean != null) {
            helper.setText(R.id.tv_task_hall_name, userInfoBean.getName())
                    .setText(R.id.tv_task_hall_job, userInfoBean.getDesc())
                    .setText(R.id.tv_task_hall_location, userInfoBean.getAddress());
            GlideUtil.loadCircle(userInfoBean.getPhone(), R.mipmap.ic_default_head, helper.getView(R.id.iv_task_hall_head));
        }
        // Numbers become text through + "" because BaseViewHolder's setText with an int argument
        // treats it as a string resource id.
        helper.setText(R.id.tv_task_hall_people_num, item.getSellCount() + "")
                .setText(R.id.tv_task_hall_score, item.getScore() + "")
                .setText(R.id.tv_task_hall_shell_num, DataTypeUtil.getMoneyString(Double.valueOf(item.getPrice())));

        RecyclerView recyclerView = helper.getView(R.id.rv_task_hall_task);
        // Uses the same first-bind guard as the other nested lists, so the layout manager and
        // divider are added only once per recycled view.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 15, R.color.color_FFFFFF));
        }
        InformationTaskHallChildAdapter adapter = new InformationTaskHallChildAdapter(item.getHelpList());
        recyclerView.setAdapter(adapter);

        // The listener is read at bind time, so rows bound before setOnItemChildItemClickListener
        // forward nothing until they are bound again.
        if(mListener != null){
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // getLayoutPosition is read at click time, giving the outer row's current
                    // position. The adapter passed on is the lambda parameter, meaning the inner
                    // help-item adapter.
                    mListener.onItemChildClick(helper.getLayoutPosition(),adapter,view,position);
                }
            });
        }

    }
}
