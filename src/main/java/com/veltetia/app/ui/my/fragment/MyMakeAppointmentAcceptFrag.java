/*
 * Shows, in a two-column grid with pull-to-refresh, the list returned by the appTaskList_user
 * request, and opens a task's details when an item is tapped. initView binds the refresh layout
 * and the list, then setadapter installs an empty adapter that loadTaskList fills later. initData
 * and pull-to-refresh both call loadTaskList, which has no paging and replaces the whole list each
 * time. The views and the adapter must exist before loadTaskList's callback runs, because it stops
 * the refresh animation and swaps the adapter's data.
 */
package com.veltetia.app.ui.my.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.TaskDetailsAct;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.ui.my.adapter.MyMakeAppointmentAcceptAdapter;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      我发起的预约-我接受的预约
 */
public class MyMakeAppointmentAcceptFrag extends BaseLazyFragment implements OnRefreshListener, OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void initView(View rootView) {
        mSmartLayout = rootView.findViewById(R.id.smartLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        mSmartLayout.setOnRefreshListener(this);

        setadapter();
    }

    private MyMakeAppointmentAcceptAdapter acceptAdapter;

    private void setadapter() {
        // Pads both sides of the list by 15dp, converted to pixels, with no top or bottom padding.
        mRecyclerView.setPadding(DisplayUtil.dip2px(15f), 0, DisplayUtil.dip2px(15f), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(15, 2, 0));
        // Starts empty so the grid can be shown before the first response arrives; loadTaskList
        // later replaces this data.
        acceptAdapter = new MyMakeAppointmentAcceptAdapter(new ArrayList<>());
        acceptAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(acceptAdapter);
    }

    @Override
    protected void initData() {
        loadTaskList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        if (baseQuickAdapter instanceof MyMakeAppointmentAcceptAdapter) {
            // The click position is used as an index into the adapter's own data, and the item's
            // helpful id goes to TaskDetailsAct under TAG_HELPFUL_ID.
            TaskListModel.DataBean.MyHelpfulListBean myHelpfulListBean = acceptAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_HELPFUL_ID", myHelpfulListBean.getHelpfulId());
            toClass(TaskDetailsAct.class, bundle);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadTaskList();
    }

    //加载帮助列表
    private void loadTaskList() {
        HttpParams params = new HttpParams();
        // The request sends a single parameter, userId, fixed at 0, and no page parameters, so
        // each call asks for the full list.
        params.put("userId", 0);

        new HttpRequest(getActivity()).doGet(UrlConstants.appTaskList_user, null, params, TaskListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Stops the pull-to-refresh animation before any checks, so it ends even when the
                // response carries no data.
                mSmartLayout.finishRefresh();

                if (object instanceof TaskListModel) {
                    TaskListModel model = (TaskListModel) object;
                    TaskListModel.DataBean dataBean = model.getData();
                    // A response without a data block leaves the items already on screen
                    // unchanged.
                    if (dataBean == null) {
                        return;
                    }

                    List<TaskListModel.DataBean.MyHelpfulListBean> list = dataBean.getMyHelpfulList();
                    // Replaces the adapter's items with the returned helpful list on every
                    // successful call rather than appending to them.
                    acceptAdapter.setNewInstance(list);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the refresh indicator is stopped, and the items already shown
                // stay.
                mSmartLayout.finishRefresh();
            }
        });
    }
}
