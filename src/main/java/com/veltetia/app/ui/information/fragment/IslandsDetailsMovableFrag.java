/*
 * Lists one island's posts in pages, using the island id and category read from the fragment
 * arguments. Pull-to-refresh is disabled, so only load-more and the public onRefresh method send
 * requests. Both go through the same GET, whose response replaces or appends rows depending on the
 * page counter. Tapping a row opens that post's details by its id.
 */
package com.veltetia.app.ui.information.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.MovableDetailsAct;
import com.veltetia.app.ui.information.adapter.IslandsDetailsMovableAdapter;
import com.veltetia.app.ui.information.model.DiscoverMovableListModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class IslandsDetailsMovableFrag extends BaseLazyFragment implements OnLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    private IslandsDetailsMovableAdapter movableAdapter;
    /**
     * A value of 1 makes the next response replace the list. The counter grows by one after each
     * response that reports a next page.
     */
    private int pageNumber = 1;
    /**
     * Both mIslandId and mStatus default to 0 when the arguments lack the key, and both are sent
     * with every request.
     */
    private int mIslandId = 0;
    private int mStatus = 0;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);

        mIslandId = bundle.getInt("TAG_ISLAND_ID", 0);//岛屿ID
        mStatus = bundle.getInt("TAG_STATUS", 0);//类别
    }

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Because the gesture is off, returning to page 1 happens only through onRefresh().
        mSmartLayout.setEnableRefresh(false);// 是否启用下拉刷新功能
        mSmartLayout.setOnLoadMoreListener(this);

        setadapter();
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(10f), DisplayUtil.dip2px(10f), DisplayUtil.dip2px(10f), 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        movableAdapter = new IslandsDetailsMovableAdapter(new ArrayList<>());
        movableAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(movableAdapter);
    }

    @Override
    protected void initData() {
        loadIlandDiscoverList();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter instanceof IslandsDetailsMovableAdapter) {
            // The tapped row's id is passed to the details screen as TAG_ACTIVITY_ID.
            DiscoverMovableListModel.DataBean.ListBean bean = movableAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ACTIVITY_ID", bean.getId());
            toClass(MovableDetailsAct.class, bundle);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses pageNumber as the last success left it. For example, it is 2 after page 1 reported
        // a next page, and the result is appended.
        loadIlandDiscoverList();
    }


    //刷新数据
    public void onRefresh() {
        // Resets to page 1 so the response replaces the list instead of appending. With the
        // refresh gesture disabled, this is the only path in the class back to the first page.
        pageNumber = 1;
        loadIlandDiscoverList();
    }

    //岛屿动态列表
    private void loadIlandDiscoverList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("islandId", mIslandId);//岛屿ID
        params.put("status", mStatus);//类型
        params.put("excellent", 2);

        HttpRequest request = new HttpRequest(getActivity());
        request.doGet(UrlConstants.appIlandDiscoverList, null, params, DiscoverMovableListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The indicators are finished before parsing, so they stop even when data turns
                // out to be null.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();

                // No response code is checked here: any parsed model with non-null data updates
                // the list.
                if (response instanceof DiscoverMovableListModel) {
                    DiscoverMovableListModel model = (DiscoverMovableListModel) response;
                    DiscoverMovableListModel.DataBean data = model.getData();
                    if (data == null) return;

                    List<DiscoverMovableListModel.DataBean.ListBean> list = data.getList();
                    if (pageNumber == 1) {
                        movableAdapter.setNewInstance(list);
                    } else {
                        movableAdapter.addData(list);
                    }

                    // A next page moves the counter on for the next load-more. Without one, the
                    // footer is locked into the no-more-data state.
                    if (data.isHasNextPage()) {
                        pageNumber = pageNumber + 1;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure leaves the rows and pageNumber unchanged, so the next load-more requests
                // the same page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }
}
