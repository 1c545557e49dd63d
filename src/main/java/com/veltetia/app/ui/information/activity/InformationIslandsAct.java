/*
 * Shows a paged list of islands from the server, with pull-to-refresh and load-more both driven by
 * one page counter. initView builds an empty adapter and then sends two separate requests: one
 * decides whether the create-island entry is shown, and the other loads the first page. pageNumber
 * is the shared state. Refresh resets it to 1 so the next response replaces the list, and each
 * response that reports a next page advances it so load-more asks for the following page. Tapping
 * a row opens one of two detail screens, chosen by whether the user is already in that island, and
 * passes the island id.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.InformationIslandsAdapter;
import com.veltetia.app.ui.information.model.IlandListModel;
import com.veltetia.app.ui.information.model.IlandListModel.DataBean;
import com.veltetia.app.ui.information.model.IlandListModel.DataBean.ListBean;
import com.veltetia.app.ui.information.model.UserAuthPublishModel;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InformationIslandsAct extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener {
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlInformationIslandsAdd;

    /**
     * Page to request next, counted from 1. The list callback reads it when the response arrives:
     * 1 means replace the adapter data, and any other value means append.
     */
    private int pageNumber = 1;
    private InformationIslandsAdapter islandsAdapter;

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_information_islands;
    }

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);
        setBarTitleText("岛屿");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);

        mLlInformationIslandsAdd = findViewById(R.id.ll_information_islands_add);
        mLlInformationIslandsAdd.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        // Starts hidden and is only made visible when loadUserAuthPublish reports that the user
        // may create an island.
        mLlInformationIslandsAdd.setVisibility(View.GONE);
        // The adapter must exist before the list request is sent, because its callback writes
        // straight into islandsAdapter.
        setadapter();
        loadUserAuthPublish();
        loadIlandList();
    }

    private void setadapter() {
        mRecyclerView.setPadding(10, 0, 10, 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        // Starts empty; the first page is put in later by setNewInstance.
        islandsAdapter = new InformationIslandsAdapter(new ArrayList<>());
        islandsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(islandsAdapter);
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        ToastUtil.show("搜索");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_information_islands_add:
                toClass(CreateIslandAct.class, 1);
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // No reset here, so this requests whatever pageNumber the last successful response left,
        // which is the page after the one already shown.
        loadIlandList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the request makes the response take the replace branch; the create
        // permission is checked again as well.
        pageNumber = 1;
        loadUserAuthPublish();
        loadIlandList();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter instanceof InformationIslandsAdapter) {
            // The row is read from the field, which is the adapter this screen registered the
            // listener on.
            ListBean listBean = islandsAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ISLAND_ID", listBean.getIslandId());
            // Members open the full detail screen and everyone else opens the unpaid one; both
            // screens get the same island id key.
            if (listBean.isInIsland()) {
                toClass(IslandsDetailsAct.class, bundle);
            } else {
                toClass(IslandsDetailsUnpaidAct.class, bundle);
            }
        }
    }

    private void loadUserAuthPublish() {
        HttpParams httpParams = new HttpParams();
        new HttpRequest(this).doGet(UrlConstants.appUserAuthPublish, null, httpParams, UserAuthPublishModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof UserAuthPublishModel) {
                    UserAuthPublishModel model = (UserAuthPublishModel) object;
                    if (model.getCode() == 0) {
                        UserAuthPublishModel.DataBean data = model.getData();
                        // With no data the entry keeps its current visibility, and likewise on a
                        // non-zero code or a failure.
                        if (data == null) return;
                        mLlInformationIslandsAdd.setVisibility(data.isCreateIsland() ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void loadIlandList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("center", false);
        httpParams.put("pageSize", 10);
        httpParams.put("pageNumber", pageNumber);
        new HttpRequest(this).doGet(UrlConstants.appIlandList, null, httpParams, IlandListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are stopped before parsing, so whichever gesture started the
                // request ends even when the object is not the expected model.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
                if (object instanceof IlandListModel) {
                    IlandListModel dataModel = (IlandListModel) object;
                    DataBean data = dataModel.getData();
                    List<ListBean> list = data.getList();
                    // Worked example: refresh sets pageNumber to 1 and the list is replaced;
                    // hasNextPage then raises it to 2; the next load-more fetches page 2 and
                    // appends it, raising it to 3.
                    if (pageNumber == 1) {
                        islandsAdapter.setNewInstance(list);
                    } else {
                        islandsAdapter.addData(list);
                    }
                    // pageNumber only grows while the server reports more pages; on the last page
                    // it stays put and the footer is switched to its no-more-data state.
                    if (data.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure leaves pageNumber unchanged, so the next load-more asks for the same
                // page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }
}
