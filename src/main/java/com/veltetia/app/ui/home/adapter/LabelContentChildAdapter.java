/*
 * Binds one row of task search results. Each row shows the user's VIP badge, name, description,
 * avatar, address, sell count and score. It also holds two nested lists, one of the item's help
 * tasks and one of the user's labels. Taps on either nested list go to this adapter's own item
 * click listener with the outer row position, so the host handles them as a click on the whole
 * row.
 */
package com.veltetia.app.ui.home.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.adapter.InformationTaskHallChildAdapter;
import com.veltetia.app.ui.information.model.TaskSearchModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class LabelContentChildAdapter extends BaseQuickAdapter<TaskSearchModel.DataBean.ListBean, BaseViewHolder> {

    public LabelContentChildAdapter(@Nullable List<TaskSearchModel.DataBean.ListBean> data) {
        super(R.layout.item_label_content_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSearchModel.DataBean.ListBean item) {
        TaskSearchModel.DataBean.ListBean.UserInfoBean mInfo = item.getUserInfo();
        // The user fields are bound only when user info is present.
        if (mInfo != null) {
            // A vip value of 0 hides the badge, and any other value shows it.
            helper.setGone(R.id.iv_label_content_child_vip, mInfo.getVip() == 0)
                    .setText(R.id.tv_label_content_child_name, mInfo.getName())
                    .setText(R.id.tv_label_content_child_job, mInfo.getDesc());
            GlideUtil.loadCircle(mInfo.getPhone(), R.mipmap.ic_default_head, helper.getView(R.id.iv_label_content_child_head));
            ((MySelectClickView) helper.getView(R.id.mscv_label_content_child_address)).setTitleText(mInfo.getAddress());
        }
        // Concatenating with "" turns the numbers into text, so setText shows them instead of
        // treating them as string resource ids.
        helper.setText(R.id.tv_label_content_child_people_num, "" + item.getSellCount())
                .setText(R.id.tv_label_content_child_score, "" + item.getScore());
        // The listener is read once here so the nested click handlers below can forward to it.
        OnItemClickListener listener = getOnItemClickListener();
        RecyclerView mRvTasks = helper.getView(R.id.rv_label_content_child_task);
        // A recycled view already has a divider, so this check stops dividers and layout managers
        // from stacking on every rebind.
        if (mRvTasks.getItemDecorationCount() == 0) {
            mRvTasks.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvTasks.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 15, 2, 0));
            mRvTasks.setNestedScrollingEnabled(false);
        }
        // A fresh task adapter is created on each bind and then filled with this item's help list.
        InformationTaskHallChildAdapter taskAdapter = new InformationTaskHallChildAdapter(new ArrayList<>());
        mRvTasks.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                //跳转详情
                if(listener!=null){
                    // The nested index i is dropped. The host receives this adapter, the task
                    // RecyclerView and the holder's current position.
                    listener.onItemClick(LabelContentChildAdapter.this,mRvTasks,helper.getAdapterPosition());
                }
            }
        });
        taskAdapter.setNewInstance(item.getHelpList());

        RecyclerView mRvLabels = helper.getView(R.id.rv_label_content_child_label);
        // The label list uses the same one-time setup guard, laid out horizontally.
        if (mRvLabels.getItemDecorationCount() == 0) {
            mRvLabels.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRvLabels.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 15, 2, 0));
        }
        LabelContentChildLabelAdapter labelAdapter = new LabelContentChildLabelAdapter(new ArrayList<>());
        mRvLabels.setAdapter(labelAdapter);
        labelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                //跳转详情
                if(listener!=null){
                    // This passes the same arguments as the task list click, so the host receives
                    // identical data for a tap on either nested list.
                    listener.onItemClick(LabelContentChildAdapter.this,mRvTasks,helper.getAdapterPosition());
                }
            }
        });
        // When there is no user info, the new label adapter is left empty.
        if (mInfo != null) {
            labelAdapter.setNewInstance(mInfo.getLabelInfos());
        }
    }


}
