/*
 * Shows a paged list of posts for one island, filtered by a mode read from the fragment arguments
 * (all posts, featured posts, or posts tied to the current user), and lets the user open a post,
 * open the poster's profile, or act on a post through a menu dialog. Every load goes through
 * loadIlandDiscoverList, which reads the shared pageNumber: page 1 replaces the adapter's data,
 * later pages append, and pageNumber moves forward only when the server reports another page. The
 * pin, feature and delete requests each reset pageNumber to 1 and reload when the result code is
 * 0, so the list is rebuilt from the start after a change. Pull-to-refresh is turned off, so
 * load-more and the public onRefresh drive all loading.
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
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.find.model.DiscoverListModel;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.adapter.IslandsDetailsThemeAdapter;
import com.veltetia.app.ui.information.dialog.IslandsDetailsThemeMoreDialog;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 岛屿详情 主题
 * 全部帖子，精华，自己
 */
public class IslandsDetailsThemeFrag extends BaseLazyFragment implements OnLoadMoreListener,
        OnItemClickListener, OnItemChildClickListener {
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    private IslandsDetailsThemeAdapter themeAdapter;

    /**
     * Next page to request. It starts at 1, goes up only after a successful load reports
     * hasNextPage, and is reset to 1 by onRefresh and after each successful post action.
     */
    private int pageNumber = 1;
    private int mIslandId = 0;//岛屿id
    private int mUserId = 0;//当前用户id
    /**
     * Decides the status value sent and also whether excellent and userId are added to the list
     * request.
     */
    private int mStatus = 0;//0：全部帖子 1：精华帖子 2：个人相关帖子

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Missing keys fall back to 0, so a bundle without TAG_STATUS shows all posts and one
        // without TAG_ISLAND_ID requests island 0.
        mIslandId = bundle.getInt("TAG_ISLAND_ID", 0);
        mUserId = bundle.getInt("TAG_USER_ID", 0);
        mStatus = bundle.getInt("TAG_STATUS", 0);
    }

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Only load-more is wired to the layout; reloading from page 1 goes through the public
        // onRefresh or the post actions.
        mSmartLayout.setEnableRefresh(false);
        mSmartLayout.setOnLoadMoreListener(this);

        setadapter();
    }

    private void setadapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        themeAdapter = new IslandsDetailsThemeAdapter(new ArrayList<>());
        // Registering these two ids sends taps on the avatar and the more icon to
        // onItemChildClick, while taps elsewhere on a row go to onItemClick.
        themeAdapter.addChildClickViewIds(R.id.iv_islands_details_theme_head, R.id.iv_islands_details_theme_more);
        themeAdapter.setOnItemClickListener(this);
        themeAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(themeAdapter);
    }

    @Override
    protected void initData() {
        loadIlandDiscoverList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the current pageNumber, which already points past the last loaded page because
        // the previous successful load incremented it.
        loadIlandDiscoverList();
    }

    public void onRefresh() {//从第一页重新加载
        // Resetting to 1 makes the next successful response replace the adapter data instead of
        // appending to it.
        pageNumber = 1;
        loadIlandDiscoverList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof IslandsDetailsThemeAdapter) {
            // The position indexes the adapter's current data, and the post id is passed to the
            // details screen under TAG_DYNAMIC_ID.
            DiscoverListModel.DataBean.ListBean listBean = themeAdapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("TAG_DYNAMIC_ID", listBean.getId());
            toClass(DynamicDetailsAct.class, bundle);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof IslandsDetailsThemeAdapter) {
            DiscoverListModel.DataBean.ListBean listBean = themeAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.iv_islands_details_theme_head://用户详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_USER_ID", listBean.getUserId());
                    toClass(UserHomePageAct.class, bundle);
                    break;
                case R.id.iv_islands_details_theme_more://弹框
                    showThemeMoreDialog(listBean);
                    break;
            }
        }
    }

    /**
     * 岛屿详情 主题更多弹框
     */
    private void showThemeMoreDialog(DiscoverListModel.DataBean.ListBean listBean) {
        // The dialog gets the current user id, the poster's id and the post's pin and featured
        // flags. Its result id picks the action: 1 toggles pin, 2 toggles featured, 3 opens the
        // release screen with the post id, 4 deletes, and any other id does nothing.
        new IslandsDetailsThemeMoreDialog().setOwner(mUserId)
                .setPublisherId(listBean.getUserId())
                .setIsTop(listBean.getIsTop())
                .setExcellent(listBean.getExcellent())
                .setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object t) {
                        // Results that are not a DynamicDetailsMoreModel are ignored.
                        if (t instanceof DynamicDetailsMoreModel) {
                            DynamicDetailsMoreModel model = (DynamicDetailsMoreModel) t;
                            switch (model.getId()) {
                                case 1:
                                    loadIlandDiscoverTop(listBean);
                                    break;
                                case 2:
                                    loadIlandDiscoverSelect(listBean);
                                    break;
                                case 3:
                                    Bundle b = new Bundle();
                                    b.putInt("TAG_DYNAMIC_ID", listBean.getId());
                                    toClass(FindReleaseAct.class, b);
                                    break;
                                case 4:
                                    loadIlandDiscoverDel(listBean);
                                    break;
                            }
                        }
                    }
                }).show(getChildFragmentManager());
    }

    /**
     * 岛屿主题列表--所有 精华
     */
    private void loadIlandDiscoverList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("islandId", mIslandId);
        params.put("status", mStatus);//0：全部帖子 1：精华帖子 2：个人相关帖子
        // For example, status 1 sends excellent=1, status 2 sends excellent=2 plus userId, and
        // status 0 sends neither field.
        if (mStatus != 0) {
            params.put("excellent", mStatus == 1 ? 1 : 2);//精华帖子：1
        }
        if (mStatus == 2) {
            params.put("userId", mUserId);//个人id，仅个人相关帖子传递
        }

        new HttpRequest(getActivity())
                .doGet(UrlConstants.appIlandDiscoverList, null, params, DiscoverListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // Both indicators are stopped first, so loading ends even when the
                        // response is not a DiscoverListModel or carries no data.
                        mSmartLayout.finishRefresh();
                        mSmartLayout.finishLoadMore();

                        if (t instanceof DiscoverListModel) {
                            DiscoverListModel model = (DiscoverListModel) t;
                            DiscoverListModel.DataBean data = model.getData();
                            // With null data, both the list and pageNumber stay as they were.
                            if (data == null) return;
                            List<DiscoverListModel.DataBean.ListBean> list = data.getList();

                            // Page 1 replaces the whole list, which happens on the first load and
                            // after onRefresh or a post action. For example, after two loads that
                            // both reported a next page, pageNumber is 3 and the third load
                            // appends.
                            if (pageNumber == 1) {
                                themeAdapter.setNewInstance(list);
                            } else {
                                themeAdapter.addData(list);
                            }

                            // pageNumber advances only here, so a failed request or a null-data
                            // response retries the same page on the next load-more.
                            if (data.isHasNextPage()) {
                                pageNumber++;
                                mSmartLayout.finishLoadMore();
                            } else {
                                // Marks the layout as having no more data, which stops further
                                // load-more triggers from the layout.
                                mSmartLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure only the indicators are stopped; the list and pageNumber are
                        // unchanged.
                        mSmartLayout.finishRefresh();
                        mSmartLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 岛屿动态置顶
     */
    private void loadIlandDiscoverTop(DiscoverListModel.DataBean.ListBean listBean) {
        HttpParams params = new HttpParams();
        params.put("id", listBean.getId());
        // Sends the opposite of the current flag: isTop 1 sends 0, and any other value sends 1.
        params.put("isTop", listBean.getIsTop() == 1 ? 0 : 1);//1置顶，0取消置顶

        new HttpRequest(getActivity())
                .doGet(UrlConstants.appIlandDiscoverTop, "", params, BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof BaseModel) {
                            BaseModel model = (BaseModel) t;
                            // Only result code 0 triggers a reload from page 1. Other codes and
                            // request failures leave the list as it is.
                            if (model.getCode() == 0) {
                                pageNumber = 1;
                                loadIlandDiscoverList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * 岛屿动态精选
     */
    private void loadIlandDiscoverSelect(DiscoverListModel.DataBean.ListBean listBean) {
        HttpParams params = new HttpParams();
        params.put("id", listBean.getId());
        // Toggles featured: excellent 1 sends 2 to cancel it, and any other value sends 1.
        params.put("excellent", listBean.getExcellent() == 1 ? 2 : 1);//精选：1 取消：2

        new HttpRequest(getActivity())
                .doGet(UrlConstants.appIlandDiscoverSelect, "", params, BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof BaseModel) {
                            BaseModel model = (BaseModel) t;
                            // On code 0 the list reloads from page 1, the same as after a pin
                            // change.
                            if (model.getCode() == 0) {
                                pageNumber = 1;
                                loadIlandDiscoverList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * 岛屿动态删除
     */
    private void loadIlandDiscoverDel(DiscoverListModel.DataBean.ListBean listBean) {
        HttpParams params = new HttpParams();
        params.put("id", listBean.getId());

        new HttpRequest(getActivity())
                .doGet(UrlConstants.appIlandDiscoverDel, "", params, BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof BaseModel) {
                            BaseModel model = (BaseModel) t;
                            if (model.getCode() == 0) {
                                // After a delete, the list is reloaded from page 1 so the post
                                // drops out of view; no row is removed locally.
                                pageNumber = 1;
                                loadIlandDiscoverList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }
}
