/*
 * Shows the members of one island as a paged list that can be filtered by a search keyword and
 * refreshed or extended by pull gestures. Every load goes through loadIlandMember, which sends the
 * island id, keyword and page state and then either replaces or extends the adapter's data.
 * pageNumber and mKeyWord are shared by the search listener, the refresh and load-more callbacks,
 * and the settings dialog, which each set them before asking for data. A long press on a member
 * opens one reused settings dialog, and a result from it reloads the list from page 1.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnEnterResultsListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.IslandMemberAdapter;
import com.veltetia.app.ui.information.dialog.IslandMemberSettingDialog;
import com.veltetia.app.ui.information.model.IlandMemberListModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.EditTextUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的小岛--岛成员
 */
public class IslandMemberAct extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener, OnItemLongClickListener {
    private MyToolBarView mMtbMTitle;
    private EditText mEtIslandMember;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartLayout;
    private int mIslandId;
    private IslandMemberAdapter memberAdapter;
    private IslandMemberSettingDialog settingDialog;
    /**
     * Holds the next page to request: it starts at 1, is reset to 1 by a search, a refresh or a
     * dialog result, and is advanced only after a successful response that reports another page.
     */
    private int pageNumber = 1;
    /**
     * Sent as keyWord on every request, so later pages keep the filter of the last search; the
     * starting value is an empty string.
     */
    private String mKeyWord = "";

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        // Without the extra the id falls back to 0, and 0 is then sent as islandId.
        mIslandId = extras.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_island_member;
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnBtnClickListener(this);

        mEtIslandMember = findViewById(R.id.et_island_member);

        mRecyclerView = findViewById(R.id.recyclerView);

        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);


        // Every new search term restarts paging at page 1, so the next response replaces the list
        // instead of being appended to the old results, and lifts the previous search's
        // no-more-data state so its later pages can load.
        EditTextUtil.addTextChangedListener(mEtIslandMember, new OnEnterResultsListener() {
            @Override
            public void OnEnterResults(String result) {
                mKeyWord = result;
                pageNumber = 1;
                mSmartLayout.setNoMoreData(false);
                loadIlandMember();
            }
        });

        // The adapter is created before the first request, because the response callback writes
        // straight into memberAdapter.
        setadapter();

        loadIlandMember();
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1.0F, R.color.color_BCBCBC));
        memberAdapter = new IslandMemberAdapter(new ArrayList<>());
        memberAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(memberAdapter);
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._barIvLeft:
                finish();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (adapter instanceof IslandMemberAdapter) {
            // The position indexes memberAdapter's own data list, which holds what the responses
            // have loaded so far.
            IlandMemberListModel.DataBean.ListBean bean = memberAdapter.getData().get(position);
            showSettingDialog(bean.getUserId());
        }
        // Returning false leaves the long click reported as not consumed.
        return false;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is not changed here, because the previous successful load already
        // advanced it to the next page.
        loadIlandMember();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadIlandMember();
    }

    private void showSettingDialog(int userId) {
        // The dialog is built only once; the island id and the reload listener are set just then
        // and are kept for every later long press.
        if (settingDialog == null) {
            settingDialog = new IslandMemberSettingDialog();
            settingDialog.setIslandId(mIslandId);
            settingDialog.setTarget(userId);
            settingDialog.setOnResultClickListener(new OnResultClickListener() {
                @Override
                public void onResult(Object result) {
                    pageNumber = 1;
                    loadIlandMember();
                }
            });
        }
        // The target is set on every call, so a reused dialog acts on the member that was just
        // pressed.
        settingDialog.setTarget(userId);
        settingDialog.show(getSupportFragmentManager());
    }

    //-----------------------------------------------网络请求--------------------------------------------------

    /**
     * 岛成员
     */
    private void loadIlandMember() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        params.put("keyWord", mKeyWord);
        params.put("pageSize", 10);
        params.put("pageNumber", pageNumber);
        new HttpRequest(this).doGet(UrlConstants.appIlandDetailMemberList, null, params, IlandMemberListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object incoming) {
                // Both indicators are stopped, since this request may have been started by a
                // refresh or by a load-more.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
                if (incoming instanceof IlandMemberListModel) {
                    IlandMemberListModel.DataBean bean = ((IlandMemberListModel) incoming).getData();
                    // With no data the list stays as it was; the indicators were already stopped
                    // above.
                    if (bean == null) return;
                    List<IlandMemberListModel.DataBean.ListBean> list = bean.getList();
                    // Page 1 replaces the list and later pages append to it. For example, page 1
                    // returns 10 rows and pageNumber becomes 2; the next load-more fetches rows 11
                    // to 20 and adds them.
                    if (pageNumber == 1) {
                        memberAdapter.setNewInstance(list);
                    } else {
                        memberAdapter.addData(list);
                    }
                    // pageNumber moves on only when the server reports another page; otherwise
                    // load-more is closed for this result set.
                    if (bean.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // pageNumber is left unchanged on failure, so the next attempt asks for the same
                // page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }

}
