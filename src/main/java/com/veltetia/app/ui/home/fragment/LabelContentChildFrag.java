/*
 * Shows a paged list of task-search results for one label id, with three tabs that send type 1, 2
 * or 3, plus pull-to-refresh and load-more. The label id comes from the bundle, initView binds the
 * tabs and list, and initData opens tab 1. Tab clicks go through selectType, and refresh and
 * load-more call loadTaskSearch directly. All of them share pageNumber and mType, which must be
 * set before each request. A successful reply replaces the list for page 1 or appends to it
 * otherwise, and advances pageNumber only while the server reports another page. Tapping a row
 * opens that row's user home page.
 */
package com.veltetia.app.ui.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.veltetia.app.ui.home.adapter.LabelContentChildAdapter;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.model.TaskSearchModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

//标签内容-标签页面
public class LabelContentChildFrag extends BaseLazyFragment implements View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener {
    private TextView mTvLabelContentChildDefault;
    private TextView mTvLabelContentChildCredit;
    private TextView mTvLabelContentChildVip;
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "TAG_LABEL_ID" argument, and sent as labelId on every request; 0 is sent when
     * the argument is missing.
     */
    private int mLabelId;
    private LabelContentChildAdapter childAdapter;
    /**
     * The next page to request, starting at 1. It is reset to 1 by refresh and tab changes, and
     * raised only by a successful reply that reports hasNextPage.
     */
    private int pageNumber = 1;
    /**
     * The tab value sent as type: 1 default, 2 credit, 3 vip, following the view ids in onClick.
     */
    private int mType = 1;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        this.mLabelId = bundle.getInt("TAG_LABEL_ID", 0);
    }

    @Override
    protected int setLayout() {
        return R.layout.frag_label_content_child;
    }

    @Override
    protected void initView(View view) {
        mTvLabelContentChildDefault = view.findViewById(R.id.tv_label_content_child_default);
        mTvLabelContentChildCredit = view.findViewById(R.id.tv_label_content_child_credit);
        mTvLabelContentChildVip = view.findViewById(R.id.tv_label_content_child_vip);
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTvLabelContentChildDefault.setOnClickListener(this);
        mTvLabelContentChildCredit.setOnClickListener(this);
        mTvLabelContentChildVip.setOnClickListener(this);
        mSmartLayout.setOnRefreshLoadMoreListener(this);
        // childAdapter is created here; both the load callback and onItemClick read from it.
        setadapter();
    }

    private void setadapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1f, R.color.color_BFBFBF));
        // Starts empty; the first page's reply swaps in its list through setNewInstance.
        childAdapter = new LabelContentChildAdapter(new ArrayList<>());
        childAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(childAdapter);
    }

    @Override
    protected void initData() {
        // The first load always uses tab 1, which also paints that tab as selected.
        selectType(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_label_content_child_default:
                selectType(1);
                break;
            case R.id.tv_label_content_child_credit:
                selectType(2);
                break;
            case R.id.tv_label_content_child_vip:
                selectType(3);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof LabelContentChildAdapter) {
            // position indexes childAdapter's own data.
            TaskSearchModel.DataBean.ListBean.UserInfoBean user = childAdapter.getData().get(position).getUserInfo();
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_USER_ID", user.getUserId());
            toClass(UserHomePageAct.class, bundle);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the already advanced pageNumber; after page 1 returned hasNextPage, this asks
        // for page 2.
        loadTaskSearch();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the list instead of appending to it.
        pageNumber = 1;
        loadTaskSearch();
    }

    /**
     * Highlights the chosen tab, stores the type and reloads from page 1. Switching tabs therefore
     * always discards the previous tab's list, and lifts its no-more-data state.
     */
    private void selectType(int type) {
        mTvLabelContentChildDefault.setTextColor(getResources().getColor(type == 1 ? R.color.color_DC3C50 : R.color.color_484848));
        mTvLabelContentChildCredit.setTextColor(getResources().getColor(type == 2 ? R.color.color_DC3C50 : R.color.color_484848));
        mTvLabelContentChildVip.setTextColor(getResources().getColor(type == 3 ? R.color.color_DC3C50 : R.color.color_484848));
        mType = type;
        pageNumber = 1;
        // Without this, a tab that earlier reached its last page would keep load-more disabled on
        // the new tab.
        mSmartLayout.setNoMoreData(false);
        loadTaskSearch();
    }

    private void loadTaskSearch() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        // The page size is fixed at 10 rows.
        params.put("pageSize", 10);
        params.put("labelId", mLabelId);
        params.put("type", mType);
        // Each call builds its params from the current pageNumber and mType, so those must be set
        // before calling. A reply for a page or tab that a refresh or tab change has since left
        // is dropped.
        final int page = pageNumber, type = mType;
        new HttpRequest(getActivity()).doPost(UrlConstants.appTaskSearch, null, params, TaskSearchModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object baseModel) {
                // Both loading indicators are closed with a 1000 ms delay before the staleness
                // check, so a dropped reply still ends the spinner.
                mSmartLayout.finishLoadMore(1000);
                mSmartLayout.finishRefresh(1000);
                // For example, a refresh while page 3 is in flight sets pageNumber to 1, and the
                // page 3 reply (page=3) is then ignored.
                if (page != pageNumber || type != mType) return;
                if (baseModel instanceof TaskSearchModel) {
                    TaskSearchModel model = (TaskSearchModel) baseModel;
                    if (model.getCode() == 0) {
                        TaskSearchModel.DataBean data = model.getData();
                        // A null data body changes neither the list nor pageNumber.
                        if (data == null) return;
                        List<TaskSearchModel.DataBean.ListBean> list = data.getList();
                        if (pageNumber == 1) {
                            childAdapter.setNewInstance(list);
                        } else {
                            childAdapter.addData(list);
                        }
                        if (data.isHasNextPage()) {
                            // Advance only after the page has been applied; page 1 with
                            // hasNextPage leaves pageNumber at 2 for the next onLoadMore.
                            pageNumber++;
                            mSmartLayout.finishLoadMore();
                        } else {
                            // Load-more stays disabled until selectType clears the no-more-data
                            // state.
                            mSmartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // pageNumber is left unchanged, so the next load-more asks for the same page
                // again.
                mSmartLayout.finishLoadMore(1000);
                mSmartLayout.finishRefresh(1000);
            }
        });
    }
}
