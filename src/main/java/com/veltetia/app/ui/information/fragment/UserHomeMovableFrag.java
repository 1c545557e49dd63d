/*
 * Shows one user's posts in a paged list: tapping a row opens the post's details, tapping an
 * avatar opens that author's home page, and tapping the like view toggles a like. getBundle reads
 * the user id and tab type, initView wires the list, and initData, onRefresh and onLoadMore all go
 * through loadDiscoverListUser. These share pageNumber: page 1 replaces the list, later pages are
 * appended, and the counter moves on only when the server reports a next page. A like request
 * flips the row's liked flag and count locally once the server answers with code 0.
 */
package com.veltetia.app.ui.information.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.adapter.UserHomeMovableAdapter;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class UserHomeMovableFrag extends BaseLazyFragment implements OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener {

    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    private UserHomeMovableAdapter movableAdapter;


    /**
     * Next page to request; starts at 1, is reset to 1 by initData and onRefresh, and is
     * incremented only after a page arrives whose hasNextPage is true.
     */
    private int pageNumber = 1;
    /**
     * User whose posts are listed, taken from the bundle (0 if absent); also compared with each
     * post's author so tapping this user's own avatar opens nothing.
     */
    private int mUserId = 0;
    /**
     * Sent to the server as tabType only when it equals 1; any other value leaves the parameter
     * out of the request.
     */
    private int mTabType = 0;

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // These keys must match the ones the creator of this fragment puts into its arguments, or
        // both values silently stay 0.
        mUserId = bundle.getInt("TAG_USER_ID", 0);
        mTabType = bundle.getInt("TAG_TAB_TYPE", 0);
    }

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Only the load-more listener is registered here; reloading from the first page goes
        // through the public onRefresh instead.
        mSmartLayout.setOnLoadMoreListener(this);
        setadapter();
    }

    @Override
    protected void initData() {
        // Resetting to page 1 makes a repeated initData reload from the start instead of appending
        // the next page.
        pageNumber = 1;
        loadDiscoverListUser();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadDiscoverListUser();
    }

    public void onRefresh() {
        pageNumber = 1;
        loadDiscoverListUser();
    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        movableAdapter = new UserHomeMovableAdapter(new ArrayList<>());
        // Clicks reach onItemChildClick only for view ids registered here, so both ids handled in
        // its switch must be listed.
        movableAdapter.addChildClickViewIds(R.id.iv_user_home_movable_head, R.id.mscv_user_home_movable_like);
        movableAdapter.setOnItemClickListener(this);
        movableAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(movableAdapter);

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof UserHomeMovableAdapter) {
            DiscoverListUserModel.DataBean.ListBean bean = movableAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_DYNAMIC_ID", bean.getId());
            // The details screen receives the post id under TAG_DYNAMIC_ID.
            toClass(DynamicDetailsAct.class, bundle);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof UserHomeMovableAdapter) {

            DiscoverListUserModel.DataBean.ListBean bean = ((UserHomeMovableAdapter) adapter).getData().get(position);
            switch (view.getId()) {
                case R.id.iv_user_home_movable_head:
                    // Avatars of other users open their home page; the avatar of the user already
                    // shown here does nothing.
                    if (mUserId != bean.getUserId()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_USER_ID", bean.getUserId());
                        toClass(UserHomePageAct.class, bundle);
                    }
                    break;
                case R.id.mscv_user_home_movable_like:
                    // The adapter and bean are handed on so the reply can find and redraw this row
                    // later, even if its position has changed.
                    loadDiscoverPraise(adapter, position, bean);
                    break;
            }
        }
    }

    /**
     * 获取指定用户发现信息
     */
    private void loadDiscoverListUser() {
        // The page this request asks for; its reply is dropped once a refresh has reset the page.
        final int page = pageNumber;
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("userId", mUserId);
        // With mTabType 1 the request carries tabType=1; with 0 it carries only page, size and
        // userId.
        if (mTabType == 1) {
            params.put("tabType", mTabType);
        }

        new HttpRequest(getActivity()).doGet(UrlConstants.appDiscoverListUser, null, params, DiscoverListUserModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {
                // Both spinners are stopped before the staleness check, so they stop even when the
                // reply is then dropped.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();
                // Example: page 3 is in flight, onRefresh sets pageNumber to 1, so the page-3
                // reply is ignored instead of being appended to the fresh list.
                if (page != pageNumber) return;
                if (t instanceof DiscoverListUserModel) {
                    DiscoverListUserModel.DataBean bean = ((DiscoverListUserModel) t).getData();
                    // With no data the list and pageNumber stay as they are, so the next load-more
                    // asks for the same page again.
                    if (bean == null) {
                        return;
                    }
                    List<DiscoverListUserModel.DataBean.ListBean> list = bean.getList();
                    // Page 1 replaces the whole list, as after a refresh; any later page is
                    // appended to what is shown.
                    if (pageNumber == 1) {
                        movableAdapter.setNewInstance(list);
                    } else {
                        movableAdapter.addData(list);
                    }
                    // Example: page 1 with hasNextPage true sets pageNumber to 2; when it is false
                    // the no-more-data footer stops further load-more calls.
                    if (bean.isHasNextPage()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // pageNumber is left unchanged on failure, so the next load-more retries the same
                // page.
                mSmartLayout.finishLoadMore();
                mSmartLayout.finishRefresh();

            }
        });

    }

    /**
     * 点赞或取消点赞
     */

    private void loadDiscoverPraise(BaseQuickAdapter adapter, int position, DiscoverListUserModel.DataBean.ListBean bean) {
        HttpParams params = new HttpParams();
        params.put("objectId", bean.getId());
        params.put("objectType", 0);
        // Chosen from the state before the request: an already liked post sends 0 to remove the
        // like, an unliked one sends 1 to add it.
        params.put("operationType", bean.isCompliment() ? 0 : 1);

        new HttpRequest(getActivity()).doPost(UrlConstants.appDiscoverPraise, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {
                if (t instanceof BaseModel) {
                    BaseModel model = (BaseModel) t;
                    // The prefix is read before the flip below, so it names the operation just
                    // sent; it is shown whatever code the server returns.
                    ToastUtil.show((bean.isCompliment() ? "取消" : "点赞") + model.getMsg());
                    // Only code 0 changes local state; any other code just shows the server
                    // message.
                    if (model.getCode() == 0) {
                        if (bean != null) {
                            boolean compliment = bean.isCompliment();
                            int complimentNum = bean.getComplimentNum();
                            // Example: a liked post with 12 likes becomes unliked with 11; an
                            // unliked one with 12 becomes liked with 13.
                            if (compliment) {
                                complimentNum -= 1;
                            } else {
                                complimentNum += 1;
                            }
                            bean.setComplimentNum(complimentNum);
                            bean.setCompliment(!compliment);
                            // The list may have been replaced by a refresh while the request was
                            // in flight, so the bean is redrawn where it now stands, if still
                            // listed.
                            int index = adapter != null ? adapter.getData().indexOf(bean) : -1;
                            if (index >= 0) adapter.setData(index, bean);
                        }
                    }
                }
            }

            // On failure nothing is shown and the bean keeps its previous liked state and count.
            @Override
            public void onFailure(int code, String msg) {

            }
        });


    }

}
