/*
 * Shows a searchable, paged task list in which each row is a user carrying a nested list of help
 * items. A keyword set from outside is stored and triggers a refresh. The refresh resets the page
 * to 1 and posts the search. Load-more reuses the same request, with the page counter already
 * advanced by the previous successful response. Tapping a row opens that user's home page; tapping
 * a nested item opens that item's topic details.
 */
package com.veltetia.app.ui.information.fragment;

import android.graphics.Color;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.TopicDetailsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.adapter.InformationTaskHallAdapter;
import com.veltetia.app.ui.information.adapter.InformationTaskHallChildAdapter;
import com.veltetia.app.ui.information.model.TaskSearchModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InformationTaskHallFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener, OnItemClickListener, OnItemChildItemClickListener {
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    /**
     * Next page to request. A value of 1 makes the next response replace the rows; any higher
     * value makes it append.
     */
    private int pageNumber = 1;
    private InformationTaskHallAdapter taskHallAdapter;
    /**
     * Stays null until setKeyWords is called. The same value is sent on every page of a search.
     */
    private String keyWords;//搜索内容

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Fully transparent, so the parent background shows through the refresh layout.
        mSmartLayout.setBackgroundColor(Color.TRANSPARENT);
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        setadapter();
    }

    @Override
    protected void initData() {
        pageNumber = 1;

        loadTaskSearch();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // No reset here, because pageNumber already holds the next page from the last success.
        // Example: page 1 reports hasNextPage, the counter becomes 2, and this call fetches page 2
        // and appends it.
        loadTaskSearch();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNumber = 1;

        loadTaskSearch();
    }

    //搜索内容
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
        // Before initView the layout is null, so the keyword is only stored and picked up by
        // initData's first load. After that, autoRefresh calls onRefresh, which restarts from page
        // 1 with the new keyword.
        if (mSmartLayout != null) {
            mSmartLayout.autoRefresh();
        }
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(7f), 0, DisplayUtil.dip2px(7f), 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        taskHallAdapter = new InformationTaskHallAdapter(new ArrayList<>());
        taskHallAdapter.setOnItemClickListener(this);
        taskHallAdapter.setOnItemChildItemClickListener(this);
        mRecyclerView.setAdapter(taskHallAdapter);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Tapping anywhere on the row opens the home page of the row's user, whose id is passed as
        // TAG_USER_ID.
        TaskSearchModel.DataBean.ListBean.UserInfoBean userInfo = taskHallAdapter.getData().get(position).getUserInfo();

        Bundle bundle = new Bundle();
        bundle.putInt("TAG_USER_ID", userInfo.getUserId());
        toClass(UserHomePageAct.class, bundle);
    }

    @Override
    public void onItemChildClick(int parentPosition, @NonNull BaseQuickAdapter adapter, @NonNull View view, int childPosition) {
        // Clicks from the nested adapter carry two positions. parentPosition selects the row in
        // taskHallAdapter, and childPosition selects the item inside that row's help list.
        if (adapter instanceof InformationTaskHallChildAdapter) {
            TaskSearchModel.DataBean.ListBean.HelpListBean bean = taskHallAdapter.getData().get(parentPosition).getHelpList().get(childPosition);

            Bundle bundle = new Bundle();
            bundle.putInt("TAG_HELPFUL_ID", bean.getHelpfulId());
            toClass(TopicDetailsAct.class, bundle);
        }
    }

    private void loadTaskSearch() {
        HttpParams params = new HttpParams();
        params.put("keyWords", keyWords);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);

        HttpRequest request = new HttpRequest(getActivity());
        // Sent as a POST carrying the keyword, the page and a page size of 10.
        request.doPost(UrlConstants.appTaskSearch, null, params, TaskSearchModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Both indicators finish after a 1000 ms delay. This happens before the code
                // check, so a spinner ends even on an error code.
                mSmartLayout.finishLoadMore(1000);
                mSmartLayout.finishRefresh(1000);

                if (response instanceof TaskSearchModel) {
                    TaskSearchModel model = (TaskSearchModel) response;
                    if (model.getCode() == 0) {
                        TaskSearchModel.DataBean data = model.getData();
                        if (data == null) return;

                        List<TaskSearchModel.DataBean.ListBean> list = data.getList();
                        // Page 1 replaces the rows, so a new keyword's results never mix with the
                        // previous search. Later pages append.
                        if (pageNumber == 1) {
                            taskHallAdapter.setNewInstance(list);
                        } else {
                            taskHallAdapter.addData(list);
                        }

                        // With a next page, the counter advances for the next onLoadMore.
                        // Otherwise the footer switches to no-more-data and stops offering
                        // load-more.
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
                // Failure only ends the indicators. The rows and pageNumber stay unchanged, so the
                // next load-more asks for the same page again.
                mSmartLayout.finishLoadMore(1000);
                mSmartLayout.finishRefresh(1000);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }
}
