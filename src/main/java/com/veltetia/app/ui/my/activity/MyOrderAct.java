/*
 * Lists the user's reservations ten at a time with pull-to-refresh and load-more, opens a detail
 * screen when an item is tapped, and deletes an entry from its delete button. pageNumber is the
 * one shared cursor: refresh and a successful delete reset it to 1, each reply that reports a next
 * page advances it, and the reply handler reads it to choose between replacing and appending. Item
 * taps pass the reservation id to MyOrderDetailsAct as "TAG_RESERV_ID", which that screen reads
 * back in getBundle.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.my.adapter.MyOrderAdapter;
import com.veltetia.app.ui.my.model.ActivityReserveListModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAct extends BaseActivity implements OnRefreshLoadMoreListener,
        OnItemClickListener, OnItemChildClickListener {


    //==============================================================UI
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the rows on screen; its data list is what both click handlers index by position.
     */
    private MyOrderAdapter orderAdapter;


    //==============================================================参数
    private int pageNumber = 1;


    //==============================================================系统方法
    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();

    }

    @Override
    protected void initView() {

        // Title bar styling goes through base-class setters, and the page background is an image
        // set on the activity.
        setBarTitleText("我的订单");
        setBarBackgroundResource(R.color.color_00000000);
        setBarTitleTextColor(R.color.color_FFFFFF);
        setBarTitleTextSize(R.dimen.sp_20);
        setBarIvLeftSrc(R.mipmap.arrow_left_white_back);
        setBackgroundResource(R.mipmap.ic_find_release_bg);

        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        // The adapter has to exist before the first request, since the reply handler writes into
        // orderAdapter.
        setadapter();
        loadActivityReserveList();

    }

    //==============================================================业务逻辑
    private void setadapter() {
        // Adds 10dp of padding on the left and right of the list.
        mRecyclerView.setPadding(DisplayUtil.dip2px(10),0,DisplayUtil.dip2px(10),0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL
                , 5, 2, 0));
        // Starts empty; rows appear only after the first page reply.
        orderAdapter = new MyOrderAdapter(new ArrayList<ActivityReserveListModel.DataBean.ListBean>());
        // Only views registered here raise onItemChildClick, so the delete button is the one child
        // tap handled.
        orderAdapter.addChildClickViewIds(R.id.tv_my_order_del);
        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);

        mRecyclerView.setAdapter(orderAdapter);
    }


    //==============================================================Listener


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof MyOrderAdapter) {
            // position indexes the adapter's current data, so it picks the row that was tapped.
            ActivityReserveListModel.DataBean.ListBean listBean = orderAdapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("TAG_RESERV_ID", listBean.getId());

            toClass(MyOrderDetailsAct.class, bundle);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof MyOrderAdapter) {
            ActivityReserveListModel.DataBean.ListBean listBean = orderAdapter.getData().get(position);

            int id = view.getId();
            if (id == R.id.tv_my_order_del) {
                // Deletes by the reservation's server id, not by its list position.
                loadActivityReserveDel(listBean.getId());
            }
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more asks for the page that pageNumber already points at; the cursor moves only
        // when a reply reports a next page.
        loadActivityReserveList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts from page 1, so its reply replaces the list instead of appending.
        pageNumber = 1;
        loadActivityReserveList();
    }


    //==============================================================业务接口
    private void loadActivityReserveList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNumber", pageNumber);
        httpParams.put("pageSize", 10);
        // Snapshot of the requested page, compared with pageNumber when the reply arrives.
        final int page = pageNumber;
        new HttpRequest(this).doGet(UrlConstants.appActivityReserveList, null, httpParams,
                ActivityReserveListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // Both indicators stop before any check, so an empty or stale reply still
                        // ends the spinner.
                        mSmartLayout.finishLoadMore();
                        mSmartLayout.finishRefresh();
                        if (response instanceof ActivityReserveListModel) {
                            ActivityReserveListModel listModel = (ActivityReserveListModel) response;
                            ActivityReserveListModel.DataBean dataBean = listModel.getData();
                            if (dataBean == null) return;
                            // A reply for a page that a refresh or delete has since reset is
                            // dropped.
                            if (page != pageNumber) return;
                            List<ActivityReserveListModel.DataBean.ListBean> list = dataBean.getList();

                            // Page 1 replaces the list and later pages append.
                            if (pageNumber == 1) {
                                orderAdapter.setNewInstance(list);
                            } else {
                                orderAdapter.addData(list);
                            }

                            // For example, a page 1 reply with hasNextPage true sets pageNumber to
                            // 2, so the next load-more asks for page 2; a reply without a next
                            // page leaves pageNumber as it is and marks the footer as having no
                            // more data.
                            if (dataBean.isHasNextPage()) {
                                pageNumber++;
                                mSmartLayout.finishLoadMore();
                            } else {
                                mSmartLayout.finishLoadMoreWithNoMoreData();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // On failure the cursor and the list stay as they were, so the next pull
                        // asks for the same page again.
                        mSmartLayout.finishLoadMore();
                        mSmartLayout.finishRefresh();
                    }
                });
    }

    private void loadActivityReserveDel(int id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", id);
        new HttpRequest(this).doGet(UrlConstants.appActivityReserveDel, null, httpParams
                , BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) response;
                            // Only code 0 counts as success; any other code leaves the list
                            // untouched.
                            if (baseModel instanceof BaseModel &&
                                    baseModel.getCode() == 0) {
                                // Reloads from page 1 so the list matches the server after the
                                // delete; a reply still in flight for a later page is then dropped
                                // by the page check.
                                pageNumber = 1;
                                loadActivityReserveList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // A failed delete only stops the indicators, and the row stays in the
                        // list.
                        mSmartLayout.finishLoadMore();
                        mSmartLayout.finishRefresh();
                    }
                });
    }
}
