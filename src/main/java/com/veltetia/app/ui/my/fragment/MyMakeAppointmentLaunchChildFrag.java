/*
 * Lists one status group of appointment orders in a two-column grid with pull-to-refresh and paged
 * load-more, and routes a tapped order either to payment or to its schedule screen. The status
 * comes from the TAG_STATE argument read in getBundle and is sent with every request. pageNumber
 * is the state shared by the refresh, load-more and response paths: refresh and initData reset it
 * to 1, and a successful response advances it only when the server reports a further page. Page 1
 * replaces the adapter's data, and later pages are appended.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.PayAppointmentAct;
import com.veltetia.app.ui.information.activity.ScheduleWithSponsorAct;
import com.veltetia.app.ui.information.model.TaskOrderListModel;
import com.veltetia.app.ui.my.adapter.MyMakeAppointmentLaunchChildAdapter;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      我发出的预约
 */
public class MyMakeAppointmentLaunchChildFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    /**
     * Next page to request; starts at 1 and is incremented only after a page arrives that says
     * more pages follow.
     */
    private int pageNumber = 1;//页码
    /**
     * Status group sent as the state parameter; it stays 1 when no TAG_STATE argument is given,
     * and the parent pager passes 1, 2 or 3.
     */
    private int mState = 1;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);

        mState = bundle.getInt("TAG_STATE", 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void initView(View rootView) {
        mSmartLayout = rootView.findViewById(R.id.smartLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        mSmartLayout.setOnRefreshLoadMoreListener(this);

        setadapter();
    }

    private MyMakeAppointmentLaunchChildAdapter launchChildAdapter;

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(15f), 0, DisplayUtil.dip2px(15f), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(15, 2, 0));
        launchChildAdapter = new MyMakeAppointmentLaunchChildAdapter(new ArrayList<>());
        launchChildAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(launchChildAdapter);
    }

    @Override
    protected void initData() {
        // Resetting to page 1 makes the first response replace the list instead of appending to
        // it.
        pageNumber = 1;

        loadTaskOrderList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests pageNumber as it stands, which already points past the last page received.
        loadTaskOrderList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the callback replace the list rather than add to it.
        pageNumber = 1;

        loadTaskOrderList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        if (baseQuickAdapter instanceof MyMakeAppointmentLaunchChildAdapter) {
            TaskOrderListModel.DataBean.ListBean listBean = launchChildAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ORDER_ID", listBean.getOrderId());
            // A status below 1 opens the payment screen, and any other status opens
            // ScheduleWithSponsorAct; both screens get the order id under TAG_ORDER_ID.
            if (listBean.getStatus() < 1) { //待支付
                toClass(PayAppointmentAct.class, bundle);
            } else {
                toClass(ScheduleWithSponsorAct.class, bundle);
            }
        }
    }

    //我发起的预约
    private void loadTaskOrderList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        // Page size is fixed at 10 items.
        params.put("pageSize", 10);
        params.put("state", mState);

        new HttpRequest(getActivity()).doGet(UrlConstants.appTaskOrderList_owner, null, params, TaskOrderListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are ended first, so whichever gesture started this request stops
                // spinning even if the response has no data.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();

                if (object instanceof TaskOrderListModel) {
                    TaskOrderListModel model = (TaskOrderListModel) object;
                    TaskOrderListModel.DataBean dataBean = model.getData();
                    if (dataBean == null) {
                        return;
                    }

                    List<TaskOrderListModel.DataBean.ListBean> list = dataBean.getList();
                    // pageNumber is read here before the increment below, so it names the page
                    // just received: 1 replaces the items, and 2 or more appends them.
                    if (pageNumber == 1) {
                        launchChildAdapter.setNewInstance(list);
                    } else {
                        launchChildAdapter.addData(list);
                    }

                    boolean isHasNextPage = dataBean.isHasNextPage();
                    if (isHasNextPage) {
                        // Example: page 1 arrives with hasNextPage true, so pageNumber becomes 2
                        // and the next load-more asks for page 2. When a page reports no next
                        // page, pageNumber stays where it is.
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载事件
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure pageNumber is left unchanged, so the next load-more asks for the same
                // page again.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();
            }
        });
    }
}
