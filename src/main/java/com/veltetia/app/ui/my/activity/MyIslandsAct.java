/*
 * Shows the user's islands in a paged list with pull-to-refresh and load-more. initView builds an
 * empty adapter, then starts two independent requests. The permission request may reveal the
 * toolbar's right icon, and the list request fetches the current page. pageNumber is shared
 * between refresh, load-more and the list callback. Refresh resets it to 1, and a successful page
 * that reports a next page advances it. Tapping an item opens one of two detail screens, depending
 * on whether the user is in that island.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.veltetia.app.ui.information.activity.CreateIslandAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsUnpaidAct;
import com.veltetia.app.ui.information.adapter.InformationIslandsAdapter;
import com.veltetia.app.ui.information.model.IlandListModel;
import com.veltetia.app.ui.information.model.UserAuthPublishModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
*     desc   : 我的岛屿
* </pre>
* Paged list of the user's islands. The toolbar's create button shows only when
* the server grants island creation.
*/
public class MyIslandsAct extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener {

    private MyToolBarView mMtbMTitle;
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    private InformationIslandsAdapter islandsAdapter;

    /**
     * The next page to request; while it is 1, the next result replaces the list instead of
     * appending to it.
     */
    private int pageNumber = 1;

    /**
     * 重写初始化：设置沉浸
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    /**
     * 重写标题栏类型
     *
     * @return 标题栏类型
     */
    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    /**
     * 获取xml布局
     *
     * @return R.layout
     */
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_my_island;
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnBtnClickListener(this);
        // The icon stays hidden until the permission response grants creation; a failed request or
        // missing data keeps it hidden.
        mMtbMTitle.setBarIvRightShow(false);

        mSmartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        setadapter();

        loadUserAuthPublish();
        loadIlandList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;

            case R.id._barIvRight:
                toClass(CreateIslandAct.class);
                break;
        }
    }

    /**
     * 设置数据适配器
     */
    private void setadapter() {
        // setPadding takes pixels, so these are 10 px, not dp.
        mRecyclerView.setPadding(10, 0, 10, 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10f, 2, 0));
        // Starts empty; loadIlandList fills it.
        islandsAdapter = new InformationIslandsAdapter(new ArrayList<>());
        islandsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(islandsAdapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses pageNumber as it stands, since the last successful load already advanced it to the
        // next page.
        loadIlandList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before the request so that the success handler replaces the list instead of
        // appending.
        pageNumber = 1;
        loadIlandList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof InformationIslandsAdapter) {
            // The tapped row's bean supplies the island id, passed on as TAG_ISLAND_ID.
            IlandListModel.DataBean.ListBean bean = islandsAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ISLAND_ID", bean.getIslandId());
            // Members go to the full details screen; everyone else goes to the unpaid details
            // screen.
            if (bean.isInIsland()) {
                toClass(IslandsDetailsAct.class, bundle);
            } else {
                toClass(IslandsDetailsUnpaidAct.class, bundle);
            }
        }
    }

    /**
     * 获取用户发布权限
     */
    private void loadUserAuthPublish() {
        HttpParams params = new HttpParams();

        new HttpRequest(this).doGet(UrlConstants.appUserAuthPublish, null, params, UserAuthPublishModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof UserAuthPublishModel) {
                    UserAuthPublishModel bean = (UserAuthPublishModel) object;
                    if (bean.getCode() == 0) {
                        UserAuthPublishModel.DataBean data = bean.getData();
                        if (data == null) return;

                        mMtbMTitle.setBarIvRightShow(data.isCreateIsland());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String failureMsg) {

            }
        });
    }

    /**
     * 岛屿列表
     */
    private void loadIlandList() {
        HttpParams params = new HttpParams();
        // Asks for 10 items of page pageNumber, with center set to true.
        params.put("center", true);
        params.put("pageSize", 10);
        params.put("pageNumber", pageNumber);

        new HttpRequest(this).doGet(UrlConstants.appIlandList, null, params, IlandListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are stopped before the payload is checked, so they end even if
                // the response is not an IlandListModel.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();

                if (object instanceof IlandListModel) {
                    IlandListModel.DataBean data = ((IlandListModel) object).getData();
                    List<IlandListModel.DataBean.ListBean> dataList = data.getList();

                    // Page 1 replaces the adapter data, and later pages append.
                    if (pageNumber == 1) {
                        islandsAdapter.setNewInstance(dataList);
                    } else {
                        islandsAdapter.addData(dataList);
                    }

                    // For example, page 1 with hasNextPage true sets pageNumber to 2 for the next
                    // load-more. When it is false, the footer shows no more data and pageNumber
                    // stays.
                    if (data.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String failureMsg) {
                // Only the indicators are stopped; pageNumber is unchanged, so the next load-more
                // asks for the same page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }
}
