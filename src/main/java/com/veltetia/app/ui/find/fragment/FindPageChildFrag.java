/*
 * Shows one tab of a paged feed in a pull-to-refresh list and lets the user open an entry, open
 * its author's page or toggle a like on it. Pull-down refresh and the first load reset pageNumber
 * to 1, while load-more reuses the current value. The shared list callback either replaces or
 * appends rows depending on that page, and advances pageNumber only when the server reports
 * another page. The tab type read from the arguments picks the tabType query value, and tab 3 also
 * sends the device coordinates. A like tap posts a toggle and, on a zero result code, flips the
 * row's state and count locally.
 */
package com.veltetia.app.ui.find.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.find.adapter.FindPageChildAdapter;
import com.veltetia.app.ui.find.model.DiscoverListModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.utils.GDLocationUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现子列表
 */
public class FindPageChildFrag extends BaseLazyFragment implements OnRefreshLoadMoreListener
        , OnItemChildClickListener, OnItemClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartLayout;
    private FindPageChildAdapter childAdapter;

    /**
     * Next page to request: 1 makes the response replace the whole list, and any higher value
     * appends to it. initData and onRefresh reset it to 1, and only a successful response that
     * reports a further page increments it.
     */
    private int pageNumber = 1;
    /**
     * Sent as tabType on every list request. It is 1 unless the arguments carry another value, and
     * 3 also adds longitude and latitude.
     */
    private int mTabType = 1;

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Falls back to 1 when the key is absent, so a fragment created without a tab type behaves
        // as tab 1.
        mTabType = bundle.getInt("TAG_TAB_TYPE", 1);
    }

    @Override
    protected void initView(View rootView) {
        mSmartLayout = rootView.findViewById(R.id.smartLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        // One listener receives both the pull-down refresh and the pull-up load-more events, and
        // both end in loadDiscoverList.
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        setadapter();
    }

    private void setadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayout.VERTICAL,
                10.0F, R.color.color_F4F4F4));
        childAdapter = new FindPageChildAdapter(new ArrayList<>());
        // Registering these ids routes taps on the avatar and the like control to
        // onItemChildClick. Taps elsewhere in a row go to onItemClick.
        childAdapter.addChildClickViewIds(R.id.iv_find_child_head);
        childAdapter.addChildClickViewIds(R.id.mscv_find_child_like);
        childAdapter.setOnItemChildClickListener(this);
        childAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(childAdapter);
    }

    @Override
    protected void initData() {
        // The adapter only exists after initView has run. If initData is called earlier, no
        // request is sent and pageNumber is left alone.
        if (childAdapter != null) {
            pageNumber = 1;
            loadDiscoverList();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNumber is deliberately not reset here, so the request asks for the page that the
        // last successful response advanced to.
        loadDiscoverList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadDiscoverList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof FindPageChildAdapter) {
            // The position indexes the adapter's current data, so the id sent is the one shown in
            // the tapped row.
            DiscoverListModel.DataBean.ListBean listBean = ((FindPageChildAdapter) adapter).getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("TAG_DYNAMIC_ID", listBean.getId());
            toClass(DynamicDetailsAct.class, bundle);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof FindPageChildAdapter) {
            DiscoverListModel.DataBean.ListBean listBean = ((FindPageChildAdapter) adapter).getData().get(position);

            // Only the two registered ids are handled. Any other child id falls through and does
            // nothing.
            switch (view.getId()) {
                case R.id.iv_find_child_head:
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_USER_ID", listBean.getUserId());
                    toClass(UserHomePageAct.class, bundle);
                    break;
                case R.id.mscv_find_child_like:
                    loadDiscoverPraise(adapter, position, listBean);
                    break;
            }
        }
    }

    private void loadDiscoverList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        // The page size is fixed at 10, so pageNumber n covers rows 10·(n−1)+1 to 10·n on the
        // server side.
        params.put("pageSize", 10);
        params.put("tabType", mTabType);

        if (mTabType == 3) {
            params.put("longitude", GDLocationUtil.getLongitude());
            params.put("latitude", GDLocationUtil.getLatitude());
        }

        new HttpRequest(getActivity()).doGet(
                UrlConstants.appDiscoverList,
                null,
                params,
                DiscoverListModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object model) {
                        // Both indicators are stopped because this callback serves refresh and
                        // load-more alike, and the code does not track which one started the
                        // request.
                        FindPageChildFrag.this.mSmartLayout.finishRefresh();
                        FindPageChildFrag.this.mSmartLayout.finishLoadMore();

                        if (model instanceof DiscoverListModel) {
                            DiscoverListModel.DataBean dataBean = ((DiscoverListModel) model).getData();
                            // With no data block the indicators are already stopped, but the list,
                            // pageNumber and the no-more-data state stay unchanged.
                            if (dataBean == null) {
                                return;
                            }

                            List<DiscoverListModel.DataBean.ListBean> listBeans = dataBean.getList();
                            // For example, a refresh sets pageNumber to 1, so the response
                            // replaces the rows and then moves pageNumber to 2 if more exist. The
                            // next load-more then appends page 2.
                            if (pageNumber == 1) {
                                childAdapter.setNewInstance(listBeans);
                            } else {
                                childAdapter.addData(listBeans);
                            }

                            // When no page follows, pageNumber stays put and the footer switches
                            // to the no-more-data state, which blocks further load-more until a
                            // refresh.
                            if (dataBean.isHasNextPage()) {
                                pageNumber++;
                                FindPageChildFrag.this.mSmartLayout.finishLoadMore();
                            } else {
                                FindPageChildFrag.this.mSmartLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure only stops the indicators. Because pageNumber is unchanged,
                        // the next load-more asks for the same page again.
                        FindPageChildFrag.this.mSmartLayout.finishRefresh();
                        FindPageChildFrag.this.mSmartLayout.finishLoadMore();
                    }
                }
        );
    }

    private void loadDiscoverPraise(BaseQuickAdapter adapter, int position, DiscoverListModel.DataBean.ListBean listBean) {
        HttpParams params = new HttpParams();
        params.put("objectId", listBean.getId());
        params.put("objectType", 0);
        // operationType is 1 when the row is not yet liked and 0 when it is, so the same tap
        // either adds or withdraws the like.
        params.put("operationType", listBean.isCompliment() ? 0 : 1);

        new HttpRequest(getActivity()).doPost(UrlConstants.appDiscoverPraise, "", params,
                BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object model) {
                        if (model instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) model;
                            // The prefix is chosen from the state before the flip below. The toast
                            // shows even when the server returns a non-zero code.
                            ToastUtil.show((listBean.isCompliment() ? "取消" : "点赞") + baseModel.getMsg());
                            // A non-zero code leaves the row untouched, so the local state only
                            // changes after the server accepts the toggle.
                            if (baseModel.getCode() != 0) return;
                            if (listBean == null) return;

                            boolean compliment = listBean.isCompliment();
                            int result = listBean.getComplimentNum();
                            // The count follows the flag: a liked row with 5 goes to 4 and becomes
                            // unliked, while an unliked row with 5 goes to 6 and becomes liked.
                            if (compliment) {
                                result--;
                            } else {
                                result++;
                            }
                            listBean.setComplimentNum(result);
                            listBean.setCompliment(!compliment);
                            // A refresh during the request may have replaced the list, so the row is
                            // written back where the item now stands, and only while it is listed.
                            int index = adapter == null ? -1 : adapter.getData().indexOf(listBean);
                            if (index >= 0) {
                                adapter.setData(index, listBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }
        );
    }
}
