/*
 * Shows one help request, picked by the helpful id in the bundle, with its author card and the
 * list of orders placed against it. initView turns on pull-to-refresh without load-more, sets up
 * the list and fires two independent GET requests: loadTaskDetail for the header and
 * loadTaskOrderList for the orders. A pull refresh fires both again, but only the order-list
 * callbacks end the refresh animation. Tapping an order opens ScheduleOfAppointmentAct with that
 * order's id under TAG_ORDER_ID.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.TaskDetailsAdapter;
import com.veltetia.app.ui.information.model.TaskDetailModel;
import com.veltetia.app.ui.information.model.TaskOrderListHelpIdModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;

/**
 * 信息 发起的求助发布详情
 */
public class TaskDetailsAct extends BaseActivity implements OnRefreshListener, OnItemClickListener {
    private int mHelpfulId;//求助id
    private ImageView mIvInformationMyTaskHead;
    private TextView mTvInformationMyTaskName;
    private TextView mTvInformationMyTaskJob;
    private TextView mTvInformationMyTaskTitle;
    private TextView mTvInformationMyTaskContent;
    private RecyclerView mRvTaskDetails;
    private SmartRefreshLayout mSmartLayout;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //状态栏沉浸
        ImmersionBar.with(this).init();
    }
    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // With no id in the bundle, both requests are sent with helpfulId 0.
        mHelpfulId=bundle.getInt("TAG_HELPFUL_ID",0);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_task_details;
    }

    @Override
    protected int getTitleBarType() {
        // The bar type differs from the sibling screen, which returns TITLEBAR_DEFAULT, and pairs
        // with the immersive status bar set up in init.
        return TITLEBAR_NULL;
    }

    @Override
    protected void initView() {
        mIvInformationMyTaskHead = findViewById(R.id.iv_information_my_task_head);
        mTvInformationMyTaskName = findViewById(R.id.tv_information_my_task_name);
        mTvInformationMyTaskJob = findViewById(R.id.tv_information_my_task_job);
        mTvInformationMyTaskTitle = findViewById(R.id.tv_information_my_task_title);
        mTvInformationMyTaskContent = findViewById(R.id.tv_information_my_task_content);

        mRvTaskDetails = findViewById(R.id.rv_task_details);
        mSmartLayout = findViewById(R.id.smartLayout);
        // Load-more is off because the order-list request carries no paging parameter; only
        // pull-to-refresh reloads the list.
        mSmartLayout.setEnableLoadMore(false);
        mSmartLayout.setOnRefreshListener(this);

        //设置adapter
        setadapter();
        //获取数据
        loadTaskDetail();
        // The two loads run independently and update separate views, so their responses may arrive
        // in either order.
        loadTaskOrderList();
    }

    /**--------------------------------我的任务adapter--------------------------------*/
    private TaskDetailsAdapter detailsAdapter;

    /**
     * The list is vertical with a divider. The adapter starts empty, and this activity is
     * registered as its item-click handler so rows open the meeting screen.
     */
    private void setadapter() {
        mRvTaskDetails.setLayoutManager(new LinearLayoutManager(this));

        mRvTaskDetails.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL,
                10,2,0));
        //adapter
        detailsAdapter = new TaskDetailsAdapter(new ArrayList<>());
        detailsAdapter.setOnItemClickListener(this);
        mRvTaskDetails.setAdapter(detailsAdapter);
    }

    /**--------------------------------rv的item点击事件--------------------------------*/
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof TaskDetailsAdapter) {
            // The row is read from detailsAdapter's data by position, not from the adapter
            // argument; the instanceof check only confirms that the click came from this adapter
            // type.
            TaskOrderListHelpIdModel.DataBean dataBean=detailsAdapter.getData().get(position);
            Bundle bundle=new Bundle();
            bundle.putInt("TAG_ORDER_ID",dataBean.getOrderId());
            // The order id travels under TAG_ORDER_ID, the same key ScheduleWithSponsorAct reads
            // in getBundle.
            toClass(ScheduleOfAppointmentAct.class,bundle);//线下约见
        }
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both requests run again, but the spinner is stopped only in loadTaskOrderList's
        // callbacks, so the header may still update after the refresh has ended.
        loadTaskDetail();
        loadTaskOrderList();
    }


    //获取求助详情
    private void loadTaskDetail() {
        HttpParams params = new HttpParams();
        params.put("helpfulId",mHelpfulId);
        new HttpRequest(this).doGet(UrlConstants.appTaskDetail,
                null,
                params,
                TaskDetailModel.class,
                new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof TaskDetailModel) {
                            TaskDetailModel model = ((TaskDetailModel) object);
                            // Data is used only when the code is 0. Exceptions thrown while
                            // filling the views are caught and printed rather than propagated.
                            if (model.getCode() == 0) {
                                TaskDetailModel.DataBean dataBean=model.getData();
                                if (dataBean==null){
                                    return;
                                }
                                try {
                                    TaskDetailModel.DataBean.UserInfoBean userInfoBean=dataBean.getUserInfo();//用户信息
                                    if (userInfoBean!=null){
                                        GlideUtil.loadCircle(userInfoBean.getHeadUrl(),R.mipmap.ic_default_head,mIvInformationMyTaskHead);
                                        mTvInformationMyTaskName.setText(userInfoBean.getName());
                                        mTvInformationMyTaskJob.setText(userInfoBean.getDesc());
                                    }

                                    mTvInformationMyTaskTitle.setText(dataBean.getTitle());
                                    mTvInformationMyTaskContent.setText(dataBean.getDetail());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    //根据求助id获取订单列表
    private void loadTaskOrderList() {
        HttpParams params = new HttpParams();
        params.put("helpfulId",mHelpfulId);
        new HttpRequest(this).doGet(UrlConstants.appTaskOrderList_helpId,
                null,
                params,
                TaskOrderListHelpIdModel.class,
                new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object object) {

                        // finishRefresh runs before any check, so the spinner stops even when the
                        // response is the wrong type or the code is nonzero; onFailure stops it
                        // the same way.
                        mSmartLayout.finishRefresh();
                        if (object instanceof TaskOrderListHelpIdModel) {
                            TaskOrderListHelpIdModel model = ((TaskOrderListHelpIdModel) object);
                            if (model.getCode() == 0) {
                                // setNewInstance replaces the whole list with the response data,
                                // so a refresh shows the current orders instead of appending to
                                // the old ones.
                                detailsAdapter.setNewInstance(model.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mSmartLayout.finishRefresh();
                    }
                });
    }
}
