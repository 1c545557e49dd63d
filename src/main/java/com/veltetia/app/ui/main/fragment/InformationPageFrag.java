/*
 * Builds an information home screen with four preview sections, each fed by its own server
 * request: a short task list, an activity list, a horizontal people strip and a two-column island
 * grid. initView binds views and click handlers, creates the four adapters with empty lists, then
 * starts all four loads; pull-to-refresh repeats the same four loads. Each response replaces its
 * adapter's data as a whole. Taps on section headers or items open other screens, and item taps
 * pass the tapped item's id in a Bundle. The adapters are shared between setup, the network
 * callbacks and the item click handler.
 */
package com.veltetia.app.ui.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.InformationCelebritiesAct;
import com.veltetia.app.ui.information.activity.InformationIslandsAct;
import com.veltetia.app.ui.information.activity.InformationMovableAct;
import com.veltetia.app.ui.information.activity.InformationTaskAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsUnpaidAct;
import com.veltetia.app.ui.information.activity.MemberCentreAct;
import com.veltetia.app.ui.information.activity.MovableDetailsAct;
import com.veltetia.app.ui.information.activity.TopicDetailsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.model.HotPersonListModel;
import com.veltetia.app.ui.information.model.IlandListModel;
import com.veltetia.app.ui.information.model.MyActivityListModel;
import com.veltetia.app.ui.information.model.TaskSearchModel;
import com.veltetia.app.ui.main.adapter.InformationActivityAdapter;
import com.veltetia.app.ui.main.adapter.InformationBigCoffeeAdapter;
import com.veltetia.app.ui.main.adapter.InformationLittleCoffeeAdapter;
import com.veltetia.app.ui.main.adapter.InformationTaskAdapter;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MyLinearLayout;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for view clicks, adapter item clicks and pull-to-refresh, so
 * each handler dispatches on the view id or the adapter type.
 */
public class InformationPageFrag extends BaseLazyFragment implements View.OnClickListener, OnItemClickListener, OnRefreshListener {

    /**
     * Hosts pull-to-refresh; every load callback, on success or failure, ends the refresh, so
     * whichever of the four responses arrives first stops the spinner.
     */
    private SmartRefreshLayout mSmartLayout;
    private MyLinearLayout mLlInformationVeltetia;
    private MySelectClickView mMscvInformationTask;
    private RecyclerView mRvInformationTask;
    private MySelectClickView mMscvInformationActivity;
    private RecyclerView mRvInformationActivity;
    /**
     * Both sort labels lead to the same screen in onClick; neither changes the order of the strip
     * here.
     */
    private BLTextView mTvInformationLittleCoffeePrice;
    private BLTextView mTvInformationLittleCoffeeHot;
    private RecyclerView mRvInformationLittleCoffee;
    private MySelectClickView mMscvInformationBigCoffee;
    private RecyclerView mRvInformationBigCoffee;

    /**
     * Created once in setadapter and never replaced; the load callbacks only swap their data
     * lists, so these must exist before any response arrives.
     */
    private InformationTaskAdapter taskAdapter;
    private InformationActivityAdapter activityAdapter;
    private InformationLittleCoffeeAdapter littleCoffeeAdapter;
    private InformationBigCoffeeAdapter bigCoffeeAdapter;

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mLlInformationVeltetia = view.findViewById(R.id.ll_information_veltetia);
        mMscvInformationTask = view.findViewById(R.id.mscv_information_task);
        mRvInformationTask = view.findViewById(R.id.rv_information_task);
        mMscvInformationActivity = view.findViewById(R.id.mscv_information_activity);
        mRvInformationActivity = view.findViewById(R.id.rv_information_activity);
        mTvInformationLittleCoffeePrice = view.findViewById(R.id.tv_information_little_coffee_Price);
        mTvInformationLittleCoffeeHot = view.findViewById(R.id.tv_information_little_coffee_hot);
        mRvInformationLittleCoffee = view.findViewById(R.id.rv_information_little_coffee);
        mMscvInformationBigCoffee = view.findViewById(R.id.mscv_information_big_coffee);
        mRvInformationBigCoffee = view.findViewById(R.id.rv_information_big_coffee);

        mSmartLayout.setOnRefreshListener(this);
        mLlInformationVeltetia.setOnClickListener(this);
        mMscvInformationTask.setOnClickListener(this);
        mMscvInformationActivity.setOnClickListener(this);
        mTvInformationLittleCoffeePrice.setOnClickListener(this);
        mTvInformationLittleCoffeeHot.setOnClickListener(this);
        mMscvInformationBigCoffee.setOnClickListener(this);

        // Must run before the loads below, because their callbacks call setNewInstance on the
        // adapters, which are null until this call.
        setadapter();
        // The first fetch happens here rather than in initData, which is left empty; each request
        // has its own callback, so the sections fill independently.
        loadTaskSearch();
        loadActivityList();
        loadHotPersonList();
        loadIlandList();
    }

    @Override
    protected void initData() {

    }

    private void setadapter() {
        // Each list starts with an empty ArrayList, so it renders nothing until its request
        // succeeds; all four adapters share this fragment as their item click listener.
        mRvInformationTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvInformationTask.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 10, 2, 0));
        taskAdapter = new InformationTaskAdapter(new ArrayList<>());
        taskAdapter.setOnItemClickListener(this);
        mRvInformationTask.setAdapter(taskAdapter);

        mRvInformationActivity.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvInformationActivity.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 10, 2, 0));
        activityAdapter = new InformationActivityAdapter(new ArrayList<>());
        activityAdapter.setOnItemClickListener(this);
        mRvInformationActivity.setAdapter(activityAdapter);

        // Horizontal strip for the people list, whose request asks for a page of 10.
        mRvInformationLittleCoffee.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mRvInformationLittleCoffee.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL, 20, 2, 0));
        littleCoffeeAdapter = new InformationLittleCoffeeAdapter(new ArrayList<>());
        littleCoffeeAdapter.setOnItemClickListener(this);
        mRvInformationLittleCoffee.setAdapter(littleCoffeeAdapter);

        // Two columns; the island request asks for a page of 2, so one full page fills a single
        // row.
        mRvInformationBigCoffee.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvInformationBigCoffee.addItemDecoration(new GridDividerItemDecoration(10, 2, 0));
        bigCoffeeAdapter = new InformationBigCoffeeAdapter(new ArrayList<>());
        bigCoffeeAdapter.setOnItemClickListener(this);
        mRvInformationBigCoffee.setAdapter(bigCoffeeAdapter);
    }

    @Override
    protected int setLayout() {
        return R.layout.frag_information;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_information_veltetia://只语
                toClass(MemberCentreAct.class);
                break;
            case R.id.mscv_information_task://有播种任务
                toClass(InformationTaskAct.class);
                break;
            case R.id.mscv_information_activity://有播种活动
                toClass(InformationMovableAct.class);
                break;
            // Both sort labels fall through to the same list screen, with no extra passed to tell
            // which one was tapped.
            case R.id.tv_information_little_coffee_Price://价格最高
            case R.id.tv_information_little_coffee_hot://热度最高
                toClass(InformationCelebritiesAct.class);
                break;
            case R.id.mscv_information_big_coffee:
                toClass(InformationIslandsAct.class);
                break;
        }
    }

    /**
     * Reads the row from the clicked adapter's current data, which is the list last passed to
     * setNewInstance. Each branch puts one int id in a Bundle and opens a details screen.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof InformationTaskAdapter) {
            List<TaskSearchModel.DataBean.ListBean.HelpListBean> data = ((InformationTaskAdapter) adapter).getData();
            // For the task list this is an entry of the flattened list built in loadTaskSearch,
            // not a top-level ListBean, so the id comes from the nested help item.
            TaskSearchModel.DataBean.ListBean.HelpListBean helpListBean = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_HELPFUL_ID", helpListBean.getHelpfulId());
            toClass(TopicDetailsAct.class, bundle);
        }
        if (adapter instanceof InformationActivityAdapter) {
            List<MyActivityListModel.DataBean.ListBean> data = ((InformationActivityAdapter) adapter).getData();
            MyActivityListModel.DataBean.ListBean listBean = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ACTIVITY_ID", listBean.getId());
            toClass(MovableDetailsAct.class, bundle);
        }
        if (adapter instanceof InformationLittleCoffeeAdapter) {
            List<HotPersonListModel.DataBean.PageInfoBean.ListBean> data = ((InformationLittleCoffeeAdapter) adapter).getData();
            HotPersonListModel.DataBean.PageInfoBean.ListBean listBean = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_USER_ID", listBean.getUserId());
            toClass(UserHomePageAct.class, bundle);
        }
        if (adapter instanceof InformationBigCoffeeAdapter) {
            List<IlandListModel.DataBean.ListBean> data = ((InformationBigCoffeeAdapter) adapter).getData();
            IlandListModel.DataBean.ListBean listBean = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_ISLAND_ID", listBean.getIslandId());
            // When isInIsland() is true the regular details screen opens, otherwise the unpaid
            // one; both receive the same island id.
            if (listBean.isInIsland()) {
                toClass(IslandsDetailsAct.class, bundle);
            } else {
                toClass(IslandsDetailsUnpaidAct.class, bundle);
            }
        }
    }

    /**
     * Reloads each section's first page; earlier rows stay on screen until each new response
     * replaces them, and a failed request leaves its section unchanged.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadTaskSearch();
        loadActivityList();
        loadHotPersonList();
        loadIlandList();
    }

    //有播种任务/无播种任务
    private void loadTaskSearch() {
        // Asks for the first page of 3 groups; the success handler then also caps the combined
        // help items at 3.
        HttpParams params = new HttpParams();
        params.put("pageNumber", 1);
        params.put("pageSize", 3);
        new HttpRequest(getActivity()).doPost(UrlConstants.appTaskSearch, null
                , params, TaskSearchModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        mSmartLayout.finishRefresh();
                        if (o instanceof TaskSearchModel) {
                            TaskSearchModel taskSearchModel = (TaskSearchModel) o;
                            // Only a code of 0 updates the list; any other code still ends the
                            // refresh but keeps the old rows.
                            if (taskSearchModel.getCode() == 0) {
                                TaskSearchModel.DataBean data = taskSearchModel.getData();
                                if (data == null) return;
                                List<TaskSearchModel.DataBean.ListBean> listBeans = data.getList();
                                List<TaskSearchModel.DataBean.ListBean.HelpListBean> helpLists = new ArrayList<>();
                                // Flattens the help items of every group in order and keeps the
                                // first 3 overall. Example: groups holding 2 and 4 items yield
                                // both items of the first group and the first item of the second;
                                // the loops still visit the rest but add nothing.
                                for (int i = 0; i < listBeans.size(); i++) {
                                    List<TaskSearchModel.DataBean.ListBean.HelpListBean> helpList = listBeans.get(i).getHelpList();
                                    for (int j = 0; j < helpList.size(); j++) {
                                        if (helpLists.size()<3){
                                            helpLists.add(helpList.get(j));
                                        }
                                    }
                                }
                                // Replaces the adapter's data with the new list, so rows from an
                                // earlier load do not persist, and an empty result clears the
                                // section.
                                taskAdapter.setNewInstance(helpLists);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSmartLayout.finishRefresh();
                    }
                });
    }

    //有播种活动/无播种活动
    private void loadActivityList() {
        // Asks for the first page of 3 activities, filtered by the status and type values sent
        // below.
        HttpParams params = new HttpParams();
        params.put("pageNumber", 1);
        params.put("pageSize", 3);
        params.put("activityStatus", 0);
        params.put("activityType", 1);
        new HttpRequest(getActivity()).doGet(UrlConstants.appActivityList, null
                , params, MyActivityListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Unlike the task load, the response code is not checked; the list is
                        // shown whenever data is present.
                        mSmartLayout.finishRefresh();
                        if (o instanceof MyActivityListModel) {
                            MyActivityListModel activityListModel = (MyActivityListModel) o;
                            MyActivityListModel.DataBean data = activityListModel.getData();
                            // A missing data block returns early, after the refresh has already
                            // ended above, and leaves the previous rows in place.
                            if (data == null) return;
                            activityAdapter.setNewInstance(data.getList());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSmartLayout.finishRefresh();
                    }
                });
    }

    //小咖+
    private void loadHotPersonList() {
        // First page of 10 people for the horizontal strip.
        HttpParams params = new HttpParams();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        new HttpRequest(getActivity()).doGet(UrlConstants.appHotPersonList, null
                , params, HotPersonListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        mSmartLayout.finishRefresh();
                        if (o instanceof HotPersonListModel) {
                            HotPersonListModel hotPersonListModel = (HotPersonListModel) o;
                            HotPersonListModel.DataBean data = hotPersonListModel.getData();
                            // Both the data block and its nested page info must be present; if
                            // either is null, the old strip stays.
                            if (data == null) return;
                            HotPersonListModel.DataBean.PageInfoBean pageInfo = data.getPageInfo();
                            if (pageInfo == null) return;
                            littleCoffeeAdapter.setNewInstance(pageInfo.getList());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSmartLayout.finishRefresh();
                    }
                });
    }

    //小岛
    private void loadIlandList() {
        // Requests 2 islands with center set to false; two items match the two grid columns set in
        // setadapter.
        HttpParams params = new HttpParams();
        params.put("center", false);
        params.put("pageSize", 2);
        params.put("pageNumber", 1);
        new HttpRequest(getActivity()).doGet(UrlConstants.appIlandList, null
                , params, IlandListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // As in the other loads, the refresh ends before the result is checked, so
                        // a result of the wrong type still stops the spinner.
                        mSmartLayout.finishRefresh();
                        if (o instanceof IlandListModel) {
                            IlandListModel ilandListModel = (IlandListModel) o;
                            IlandListModel.DataBean data = ilandListModel.getData();
                            if (data == null) return;
                            bigCoffeeAdapter.setNewInstance(data.getList());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure only ends the refresh; code and msg are not used here.
                        mSmartLayout.finishRefresh();
                    }
                });
    }
}
