/*
 * Shows two lists for the current user on one screen: task orders they accepted and tasks they
 * published. It also shows an add button that depends on a publish-permission request. The first
 * load and each pull-to-refresh reset the page counter and fire three independent GET requests.
 * Their callbacks fill the adapters and decide whether each section and the button are visible.
 * Both sections and the button start hidden and appear only after a successful response reports
 * content or permission. Only the accepted-orders request stops the refresh indicator, and
 * load-more never asks for further pages.
 */
package com.veltetia.app.ui.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.PayAppointmentAct;
import com.veltetia.app.ui.information.activity.ReleaseTaskAct;
import com.veltetia.app.ui.information.activity.ScheduleWithSponsorAct;
import com.veltetia.app.ui.information.activity.TaskDetailsAct;
import com.veltetia.app.ui.information.adapter.MyAcceptTaskAdapter;
import com.veltetia.app.ui.information.adapter.MyReleaseTaskAdapter;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.ui.information.model.TaskOrderListModel;
import com.veltetia.app.ui.information.model.UserAuthPublishModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InformationMyTaskFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener, View.OnClickListener {
    private SmartRefreshLayout mSmartLayout;
    private LinearLayout mLlInformationMyTaskAccept;
    private RecyclerView mRvInformationMyTaskAccept;
    private LinearLayout mLlInformationMyTaskRelease;
    private RecyclerView mRvInformationMyTaskRelease;
    private BLTextView mTvInformationMyTaskAdd;

    /**
     * Page sent by the accepted-orders request. It is reset to 1 before every load in this class
     * and only moves forward after a response that reports a next page.
     */
    private int pageNumber = 1;
    private MyAcceptTaskAdapter acceptAdapter;
    private MyReleaseTaskAdapter releaseAdapter;

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mLlInformationMyTaskAccept = view.findViewById(R.id.ll_information_my_task_accept);
        mRvInformationMyTaskAccept = view.findViewById(R.id.rv_information_my_task_accept);
        mLlInformationMyTaskRelease = view.findViewById(R.id.ll_information_my_task_release);
        mRvInformationMyTaskRelease = view.findViewById(R.id.rv_information_my_task_release);
        mTvInformationMyTaskAdd = view.findViewById(R.id.tv_information_my_task_add);

        mTvInformationMyTaskAdd.setOnClickListener(this);

        // Hidden until the responses arrive, so an empty section or an unpermitted button never
        // shows. The callbacks set the final visibility.
        mLlInformationMyTaskAccept.setVisibility(View.GONE);
        mLlInformationMyTaskRelease.setVisibility(View.GONE);
        mTvInformationMyTaskAdd.setVisibility(View.GONE);

        mSmartLayout.setOnRefreshLoadMoreListener(this);
        // The request callbacks write straight into acceptAdapter and releaseAdapter. That is why
        // both adapters are created here with empty lists instead of on the first response.
        setadapter();
    }

    @Override
    protected void initData() {
        // Resetting to 1 makes the order callback replace the list instead of appending to
        // whatever an earlier load left.
        pageNumber = 1;
        loadUserAuthPublish();
        loadMyTaskList();
        loadTaskOrderList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_information_my_task_add) {
            // The 1 passed here is the request code that onActivityResult checks for, so coming
            // back from the publish screen reloads everything.
            toClass(ReleaseTaskAct.class, 1);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more sends no request here. It only marks the footer as having no more data, so the
        // user sees just what the refresh-time requests returned.
        mSmartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Same sequence as initData. The three requests may complete in any order, and each
        // callback touches only its own views.
        pageNumber = 1;
        loadUserAuthPublish();
        loadMyTaskList();
        loadTaskOrderList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 1, the one used when opening ReleaseTaskAct, triggers a reload. autoRefresh
        // plays the refresh animation and calls onRefresh, which reruns all three requests. The
        // null check covers a result that arrives before initView has set the layout.
        if (requestCode == 1) {
            if (mSmartLayout != null) {
                mSmartLayout.autoRefresh();
            }
        }
    }

    private void setadapter() {
        //我的陪约任务
        mRvInformationMyTaskAccept.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvInformationMyTaskAccept.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        acceptAdapter = new MyAcceptTaskAdapter(new ArrayList<>());
        mRvInformationMyTaskAccept.setAdapter(acceptAdapter);
        acceptAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (adapter instanceof MyAcceptTaskAdapter) {
                    // Position indexes the adapter's current data, so the bean is the row the user
                    // tapped.
                    TaskOrderListModel.DataBean.ListBean bean = acceptAdapter.getData().get(position);

                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_ORDER_ID", bean.getOrderId());
                    // Example: status 0 opens the payment screen, and status 1 or higher opens the
                    // schedule screen. Both screens receive the same order id under TAG_ORDER_ID.
                    if (bean.getStatus() < 1) {//未支付
                        toClass(PayAppointmentAct.class, bundle);
                    } else {//已支付
                        toClass(ScheduleWithSponsorAct.class, bundle);
                    }
                }
            }
        });

        //我发布的陪约
        mRvInformationMyTaskRelease.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvInformationMyTaskRelease.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        releaseAdapter = new MyReleaseTaskAdapter(new ArrayList<>());
        mRvInformationMyTaskRelease.setAdapter(releaseAdapter);
        releaseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // This listener is registered only on releaseAdapter, so position is read from its
                // data without a type check. The tapped task's helpful id is what the details
                // screen receives.
                TaskListModel.DataBean.MyHelpfulListBean bean = releaseAdapter.getData().get(position);

                int helpfulId = bean.getHelpfulId();

                Bundle bundle = new Bundle();
                bundle.putInt("TAG_HELPFUL_ID", helpfulId);

                toClass(TaskDetailsAct.class, bundle);
            }
        });
    }

    //获取发布权限
    private void loadUserAuthPublish() {
        HttpParams params = new HttpParams();

        HttpRequest request = new HttpRequest(getActivity());
        request.doGet(UrlConstants.appUserAuthPublish, null, params, UserAuthPublishModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof UserAuthPublishModel) {
                    UserAuthPublishModel model = (UserAuthPublishModel) response;
                    // A non-zero code or null data leaves the button as it was: hidden after
                    // initView, or whatever the last successful response chose.
                    if (model.getCode() == 0) {
                        UserAuthPublishModel.DataBean data = model.getData();
                        if (data == null) return;

                        // A later successful response with false hides the button again, so
                        // refresh can take it away as well as show it.
                        mTvInformationMyTaskAdd.setVisibility(data.isCreateHelpful() ? View.VISIBLE : View.GONE);

                    }
                }
            }

            // Failure changes nothing, so the button keeps its previous visibility.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void loadTaskOrderList() {
        HttpParams params = new HttpParams();
        // With pageNumber 1 this asks for the first 10 orders.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("state", 0);
        HttpRequest request = new HttpRequest(getActivity());
        request.doGet(UrlConstants.appTaskOrderList_owner, null, params, TaskOrderListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The indicators are stopped before any code check, so they end even when the
                // server returns an error code. This is the only request in the class that ends
                // the pull-to-refresh animation.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();

                if (response instanceof TaskOrderListModel) {
                    TaskOrderListModel model = (TaskOrderListModel) response;
                    if (model.getCode() == 0) {
                        TaskOrderListModel.DataBean data = model.getData();
                        if (data == null) return;

                        List<TaskOrderListModel.DataBean.ListBean> list = data.getList();
                        // The first page replaces the list and decides whether the section shows.
                        // For example, 3 orders make it visible and 0 hide it. Later pages only
                        // append and never change visibility.
                        if (pageNumber == 1) {
                            acceptAdapter.setNewInstance(list);
                            mLlInformationMyTaskAccept.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            acceptAdapter.addData(list);
                        }

                        // With a next page the counter moves to 2 and the footer stays usable.
                        // Otherwise the footer is locked into the no-more-data state, which
                        // onLoadMore also sets without any check.
                        if (data.isHasNextPage()) {
                            pageNumber = pageNumber + 1;
                            mSmartLayout.finishLoadMore();
                        } else {
                            mSmartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure only stops the indicators; the list and the section's visibility stay as
                // they were.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();

            }
        });
    }

    //我发布的陪约
    private void loadMyTaskList() {
        HttpParams params = new HttpParams();
        // userId is sent as 0. The response's myHelpfulList fills the published section in one
        // piece, with no paging.
        params.put("userId", 0);

        HttpRequest request = new HttpRequest(getActivity());
        request.doGet(UrlConstants.appTaskList_user, null, params, TaskListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof TaskListModel) {
                    TaskListModel model = (TaskListModel) response;
                    if (model.getCode() == 0) {
                        TaskListModel.DataBean data = model.getData();
                        if (data == null) return;

                        List<TaskListModel.DataBean.MyHelpfulListBean> myHelpfulList = data.getMyHelpfulList();
                        // setNewData replaces the whole list, so each refresh shows exactly the
                        // latest response. The section is visible only when the list has at least
                        // one item.
                        releaseAdapter.setNewData(myHelpfulList);
                        mLlInformationMyTaskRelease.setVisibility(myHelpfulList.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }

            // On failure the previous published list and its visibility remain.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.frag_information_my_task;
    }
}
