/*
 * Lists activities page by page in a pull-to-refresh list, filtered by status, type and an
 * optional mIlandId taken from the fragment's arguments. initData and pull-to-refresh reset
 * pageNumber to 1 and request the first page, which replaces the list; load-more requests the
 * current pageNumber and appends. After each successful page, pageNumber advances only when the
 * server reports a next page; otherwise load-more is closed off with no more data. Tapping an item
 * opens MovableDetailsAct with that activity's id.
 */
package com.veltetia.app.ui.information.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.veltetia.app.ui.information.activity.MovableDetailsAct;
import com.veltetia.app.ui.information.adapter.InformationMovableAdapter;
import com.veltetia.app.ui.information.model.MyActivityListModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 功   能：活动列表
 */
public class InformationMovableFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    private InformationMovableAdapter movableAdapter;

    /**
     * Always the next page to request. It is reset to 1 on refresh and incremented after a page
     * that reports a following page.
     */
    private int pageNumber = 1;

    /**
     * These defaults apply when the arguments omit the keys. Both values are always sent to the
     * server.
     */
    private int activityStatus = 0;

    private int activityType = 1;
    /**
     * Zero means no filter: the ilandId parameter is then left out of the request.
     */
    private int mIlandId;

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        activityStatus = bundle.getInt("TAG_ACTIVITY_STATUS", 0);
        activityType = bundle.getInt("TAG_ACTIVITY_TYPE", 1);
        mIlandId=bundle.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void initView(View v) {
        mSmartLayout = v.findViewById(R.id.smartLayout);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mSmartLayout.setOnRefreshLoadMoreListener(this);
        setadapter();
    }

    @Override
    protected void initData() {
        pageNumber = 1;
        loadActivityList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Leaves pageNumber alone because it already points past the last loaded page. For
        // example, after pages 1 and 2 loaded with more to come, it is 3.
        loadActivityList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting first makes the response replace the list instead of appending to it.
        pageNumber = 1;
        loadActivityList();
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10, 2, 0));
        movableAdapter = new InformationMovableAdapter(new ArrayList<>());
        movableAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(movableAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof InformationMovableAdapter) {
            // Only the activity id travels to the details screen, under the TAG_ACTIVITY_ID key.
            MyActivityListModel.DataBean.ListBean bean = movableAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ACTIVITY_ID", bean.getId());
            toClass(MovableDetailsAct.class, bundle);
        }

    }

    private void loadActivityList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        // Pages hold 10 items, and pageNumber counts from 1.
        params.put("pageSize", 10);
        params.put("activityStatus", activityStatus);
        params.put("activityType", activityType);
        if (mIlandId!=0) {
            params.put("ilandId", mIlandId);
        }
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.doGet(UrlConstants.appActivityList, null, params, MyActivityListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Both indicators are stopped first, so they end even when the response carries no
                // data or is not the expected model.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();
                if (o instanceof MyActivityListModel) {
                    MyActivityListModel.DataBean dataBean = ((MyActivityListModel) o).getData();
                    if (dataBean == null) {
                        return;
                    }
                    List<MyActivityListModel.DataBean.ListBean> listBeans = dataBean.getList();
                    // Page 1 replaces the adapter's data; later pages are appended.
                    if (pageNumber == 1) {
                        movableAdapter.setNewInstance(listBeans);
                    } else {
                        movableAdapter.addData(listBeans);
                    }
                    // pageNumber only moves forward after a successful page, so a failed load-more
                    // asks for the same page on the next attempt.
                    if (dataBean.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int code, String data) {
                // Failure only stops the indicators; pageNumber and the list are unchanged.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();
            }
        });
    }
}
