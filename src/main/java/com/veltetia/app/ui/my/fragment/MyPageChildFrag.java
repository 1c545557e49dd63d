/*
 * Shows the entries returned by appDiscoverListUser in a two-column grid with pull-to-refresh and
 * paged load-more, and opens an entry's detail screen when it is tapped. getBundle reads the user
 * id and tab type. The request sends the vipId stored in UserData and adds tabType only when it is
 * 1. pageNumber is shared by refresh, load-more and the response handler: it is reset to 1 on
 * refresh and on the first load, and advanced only when the server reports another page. Page 1
 * replaces the grid, and later pages are appended.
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
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.adapter.MyPageChildAdapter;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      我的主页-动态列表
 */
public class MyPageChildFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    private int pageNumber = 1;//页码
    /**
     * Read from TAG_USER_ID with a default of 0; the request below sends the vipId from UserData
     * instead of this field.
     */
    private int mUserId = 0;
    /**
     * Read from TAG_TAB_TYPE with a default of 0; only the value 1 changes the request.
     */
    private int mTabType = 0;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);

        mUserId = bundle.getInt("TAG_USER_ID", 0);
        mTabType = bundle.getInt("TAG_TAB_TYPE", 0);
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

    private MyPageChildAdapter childAdapter;

    private void setadapter() {
        // Pads both sides by 10dp, converted to pixels, with no vertical padding.
        mRecyclerView.setPadding(DisplayUtil.dip2px(10f), 0, DisplayUtil.dip2px(10f), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, 2, 0));
        childAdapter = new MyPageChildAdapter(new ArrayList<>());
        childAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(childAdapter);
    }

    @Override
    protected void initData() {
        pageNumber = 1;

        loadDiscoverListUser();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        if (baseQuickAdapter instanceof MyPageChildAdapter) {
            // The click position is used as an index into the adapter's data, and the entry's id
            // goes to DynamicDetailsAct under TAG_DYNAMIC_ID.
            DiscoverListUserModel.DataBean.ListBean listBean = childAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_DYNAMIC_ID", listBean.getId());
            toClass(DynamicDetailsAct.class, bundle);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the pageNumber left by the last successful response, which is the next page not yet
        // shown.
        loadDiscoverListUser();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response replace the grid instead of appending to it.
        pageNumber = 1;

        loadDiscoverListUser();
    }

    //查看当前用户的动态列表
    private void loadDiscoverListUser() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        // The user id comes from the stored vipId, with 0 passed as the default.
        params.put("userId", UserData.Instantiate().getValueI("vipId", 0));
        // tabType is sent only when it equals 1; for 0 or any other value the parameter is left
        // out, so those tabs make the same request.
        if (mTabType == 1) {
            params.put("tabType", mTabType);
        }

        new HttpRequest(getActivity()).doGet(UrlConstants.appDiscoverListUser, null, params, DiscoverListUserModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are stopped first, so a refresh or a load-more ends even when
                // the response has no data block.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();

                if (object instanceof DiscoverListUserModel) {
                    DiscoverListUserModel model = (DiscoverListUserModel) object;
                    DiscoverListUserModel.DataBean dataBean = model.getData();
                    if (dataBean == null) {
                        return;
                    }

                    List<DiscoverListUserModel.DataBean.ListBean> list = dataBean.getList();
                    // pageNumber has not been incremented yet, so it is the page just received:
                    // page 1 replaces the items, and later pages are added after them.
                    if (pageNumber == 1) {
                        childAdapter.setNewInstance(list);
                    } else {
                        childAdapter.addData(list);
                    }

                    boolean isHasNextPage = dataBean.isHasNextPage();
                    if (isHasNextPage) {
                        // Example: page 2 arrives with hasNextPage true, so pageNumber becomes 3
                        // for the next load-more. A page without a next page leaves pageNumber
                        // unchanged and marks the list as complete.
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载事件
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request leaves pageNumber and the shown items as they are, so the next
                // load-more asks for the same page again.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();
            }
        });
    }
}
