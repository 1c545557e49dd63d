/*
 * Lists the user's private posts in a two-column grid with pull-to-refresh and paging, and opens a
 * post's details when it is tapped. initView binds the views and adapter, then loads the first
 * page; onRefresh resets pageNumber to 1 before loading, while onLoadMore reuses the current
 * pageNumber. loadDiscoverPrivacy is the single fetch path: it replaces the adapter data for page
 * 1, appends for later pages, and advances pageNumber only when the server reports another page.
 * The add button opens FindReleaseAct to create a new post.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.my.adapter.PrivacySafeAdapter;
import com.veltetia.app.ui.my.model.DiscoverPrivacyListModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

public class PrivacySafeAct extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener {

    private MyToolBarView mMtbMTitle;
    private LinearLayout mLlPrivacySafeAdd;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartLayout;

    private PrivacySafeAdapter safeAdapter;
    /**
     * Next page to request, counted from 1; only onRefresh resets it and only a successful
     * response with hasNextPage advances it.
     */
    private int pageNumber = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(PrivacySafeAct.this).init();
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnLeftClickListener(this);
        mLlPrivacySafeAdd = findViewById(R.id.ll_privacy_safe_add);
        mLlPrivacySafeAdd.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);
        setadapter();

        loadDiscoverPrivacy();
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(20.0F), 0, DisplayUtil.dip2px(20.0F), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(PrivacySafeAct.this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(20.0F, 2, 0));
        safeAdapter = new PrivacySafeAdapter(new ArrayList<>());
        safeAdapter.setOnItemClickListener(PrivacySafeAct.this);
        mRecyclerView.setAdapter(safeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;

            case R.id.ll_privacy_safe_add:
                toClass(FindReleaseAct.class);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof PrivacySafeAdapter) {
            // Reads the bean from safeAdapter at the tapped position and sends its id in the
            // bundle under TAG_DYNAMIC_ID.
            DiscoverPrivacyListModel.DataBean.ListBean listBean = safeAdapter.getData().get(position);
            Bundle mBundle = new Bundle();
            mBundle.putInt("TAG_DYNAMIC_ID", listBean.getId());
            toClass(DynamicDetailsAct.class, mBundle);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Leaves pageNumber alone: the previous successful load already advanced it to the page
        // that should come next.
        loadDiscoverPrivacy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting before the load makes the callback replace the list instead of appending to
        // it.
        pageNumber = 1;
        loadDiscoverPrivacy();
    }

    /*
    隐私保险柜
     */
    private void loadDiscoverPrivacy() {
        HttpParams HParams = new HttpParams();
        // Ten items per page, with page numbers starting at 1.
        HParams.put("pageNumber", pageNumber);
        HParams.put("pageSize", 10);

        new HttpRequest(PrivacySafeAct.this).doGet(UrlConstants.appDiscoverPrivacy, null, HParams, DiscoverPrivacyListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object module) {
                // Both indicators are stopped before any early return, so a response with null
                // data still ends the refresh and load-more spinners.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
                if (module instanceof DiscoverPrivacyListModel) {
                    DiscoverPrivacyListModel.DataBean dataBean = ((DiscoverPrivacyListModel) module).getData();
                    if (dataBean == null) {
                        return;
                    }
                    List<DiscoverPrivacyListModel.DataBean.ListBean> list = dataBean.getList();
                    // Example: after a refresh pageNumber is 1, so the list is replaced; if
                    // hasNextPage is true it becomes 2, and the next load-more fetches page 2 and
                    // appends it.
                    if (pageNumber == 1) {
                        safeAdapter.setNewInstance(list);
                    } else {
                        safeAdapter.addData(list);
                    }

                    if (dataBean.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        // Marks the end of the data so the footer stops asking for further pages.
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure pageNumber is unchanged, so the next pull or load-more requests the
                // same page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_privacy_safe;
    }

}
