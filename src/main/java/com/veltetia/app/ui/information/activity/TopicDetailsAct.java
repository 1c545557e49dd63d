/*
 * Shows one topic, identified by an integer id from the launch bundle, and lets the user open the
 * author's home page, follow or unfollow the author, or book an appointment with them. initView
 * first fills every widget with an empty placeholder and sets up an empty list adapter, then calls
 * loadTaskDetail. A successful response is stored in dataBean, and the header, author block, price
 * and description list are filled from it. The click handlers need dataBean and its user info, so
 * they do nothing until a detail load succeeds. Following flips the stored hasAttention flag only
 * after the server confirms, keeping the icon and label in step with dataBean.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.TopicDetailsAdapter;
import com.veltetia.app.ui.information.dialog.MakeAppointmentDialog;
import com.veltetia.app.ui.information.model.TaskDetailModel;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;

import java.util.ArrayList;

/**
 * 话题详情&约他
 */
public class TopicDetailsAct extends BaseActivity implements View.OnClickListener {

    /**
     * 话题壳币页（顶部）
     */
    private MySelectClickView mMscvTopicDetailsShell;

    /**
     * 剩余可点（顶部）
     */
    private TextView mTvTopicDetailsSurplus;

    /**
     * 约他（顶部）
     */
    private TextView mTvTopicDetailsAgreement;

    /**
     * 标题（顶部）
     */
    private TextView mTvTopicDetailsTitle;

    /**
     * 头像（中部）
     */
    private ImageView mIvTopicDetailsHead;

    /**
     * 姓名（中部）
     */
    private TextView mTvTopicDetailsName;

    /**
     * 职位（中部）
     */
    private TextView mTvTopicDetailsJob;

    /**
     * 关注布局（中部）
     */
    private LinearLayout mLlTopicDetailsFavorites;

    /**
     * 关注图标（中部）
     */
    private ImageView mIvTopicDetailsFavorites;

    /**
     * 关注或已关注（中部）
     */
    private TextView mTvTopicDetailsFavorites;

    /**
     * 内容（中部）
     */
    private TextView mTvTopicDetailsContent;

    /**
     * Holds the topic's description entries; detailsAdapter supplies the rows.
     */
    private RecyclerView mRvTopicDetails;

    /**
     * Id of the topic being shown, sent as the helpfulId query parameter by loadTaskDetail.
     */
    private int mHelpfulId;

    /**
     * Created empty in setadapter, and its whole data set is replaced once the detail arrives.
     */
    private TopicDetailsAdapter detailsAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_topic_details;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Bundle.getInt returns 0 when the key is absent, so a launch without this key requests
        // helpfulId 0.
        mHelpfulId = bundle.getInt("TAG_HELPFUL_ID");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    protected void initView() {
        // Share icon visibility follows the Constants.IS_SHARE flag rather than the topic data.
        setBarTvLeftText("话题详情");
        setBarTvLeftTextSize(R.dimen.sp_20);
        setBarTvLeftTextColor(R.color.color_333333);
        setBarIvRightSrc(R.mipmap.ic_share_black);
        setBarIvRightWidth(R.dimen.dp_20);
        setBarIvRightHeight(R.dimen.dp_20);
        setBarIvRightShow(Constants.IS_SHARE);
        setBarLineShow(true);
        setBarLineColor(R.color.color_BFBFBF);

        mMscvTopicDetailsShell = findViewById(R.id.mscv_topic_details_shell);

        mTvTopicDetailsSurplus = findViewById(R.id.tv_topic_details_surplus);

        mTvTopicDetailsAgreement = findViewById(R.id.tv_topic_details_agreement);
        mTvTopicDetailsAgreement.setOnClickListener(this);

        mTvTopicDetailsTitle = findViewById(R.id.tv_topic_details_title);

        mIvTopicDetailsHead = findViewById(R.id.iv_topic_details_head);
        mIvTopicDetailsHead.setOnClickListener(this);

        mTvTopicDetailsName = findViewById(R.id.tv_topic_details_name);
        mTvTopicDetailsJob = findViewById(R.id.tv_topic_details_job);

        mLlTopicDetailsFavorites = findViewById(R.id.ll_topic_details_favorites);
        mLlTopicDetailsFavorites.setOnClickListener(this);
        mIvTopicDetailsFavorites = findViewById(R.id.iv_topic_details_favorites);
        mTvTopicDetailsFavorites = findViewById(R.id.tv_topic_details_favorites);

        mTvTopicDetailsContent = findViewById(R.id.tv_topic_details_content);

        mRvTopicDetails = findViewById(R.id.rv_topic_details);

        // Placeholders until the detail response arrives; the follow control starts in the
        // not-followed state (black icon, "关注").
        GlideUtil.loadCircle("", R.mipmap.ic_default_head, mIvTopicDetailsHead);
        mTvTopicDetailsName.setText("");
        mTvTopicDetailsJob.setText("");
        mIvTopicDetailsFavorites.setImageResource(R.mipmap.ic_favorites_black);
        mTvTopicDetailsFavorites.setText("关注");
        mTvTopicDetailsTitle.setText("");
        mTvTopicDetailsContent.setText("");
        // Price shows a formatted zero until loadTaskDetail replaces it with the topic's price.
        mMscvTopicDetailsShell.setTitleText(DataTypeUtil.getMoneyString(0));

        // Order matters: the adapter must exist before the request starts, because the success
        // callback calls detailsAdapter.setNewInstance.
        setadapter();
        loadTaskDetail();
    }

    private void setadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvTopicDetails.setLayoutManager(layoutManager);
        mRvTopicDetails.setNestedScrollingEnabled(false);
        // An empty list gives the RecyclerView a working adapter before any data exists.
        detailsAdapter = new TopicDetailsAdapter(new ArrayList<>());
        mRvTopicDetails.setAdapter(detailsAdapter);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Each branch first checks dataBean and its user info, which are set only by a successful
        // detail load, so taps made before then are ignored.
        if (resId == R.id.iv_topic_details_head) {//点击头像
            if (dataBean != null && dataBean.getUserInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_USER_ID", dataBean.getUserInfo().getUserId());
                toClass(UserHomePageAct.class, bundle);
            }

        } else if (resId == R.id.ll_topic_details_favorites) {//点击关注
            if (dataBean != null && dataBean.getUserInfo() != null) {
                loadAttentionFriend();
            }

        } else if (resId == R.id.tv_topic_details_agreement) {//点击约他
            if (dataBean != null && dataBean.getUserInfo() != null) {
                // The dialog is given the author's user id; its result is read as a helpful-list
                // entry whose helpfulId is passed to PayAppointmentAct under the same
                // "TAG_HELPFUL_ID" key this activity reads.
                new MakeAppointmentDialog()
                        .setUserId(dataBean.getUserInfo().getUserId())
                        .setOnResultClickListener(new OnResultClickListener() {
                            @Override
                            public void onResult(Object result) {
                                TaskListModel.DataBean.MyHelpfulListBean listBean = (TaskListModel.DataBean.MyHelpfulListBean) result;
                                Bundle bundle = new Bundle();
                                bundle.putInt("TAG_HELPFUL_ID", listBean.getHelpfulId());
                                toClass(PayAppointmentAct.class, bundle);
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        }

    }

    /**
     * 接口返回的详情数据
     */
    private TaskDetailModel.DataBean dataBean;

    /**
     * 接口获取详情
     */
    private void loadTaskDetail() {
        // Fetches the topic by id with a GET; the result is handled only in the callbacks below.
        HttpParams params = new HttpParams();
        params.put("helpfulId", mHelpfulId);
        new HttpRequest(this).doGet(UrlConstants.appTaskDetail, null, params, TaskDetailModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof TaskDetailModel) {
                    TaskDetailModel taskDetailModel = (TaskDetailModel) model;
                    // Only code 0 counts as success; any other code leaves the placeholders and a
                    // null dataBean.
                    if (taskDetailModel.getCode() == 0) {
                        dataBean = taskDetailModel.getData();
                        // Null data leaves dataBean null, so every click handler stays inactive.
                        if (dataBean == null) return;

                        // An exception while binding is printed and skips the remaining fields, so
                        // the screen can be left partly filled.
                        try {
                            TaskDetailModel.DataBean.UserInfoBean userInfoBean = dataBean.getUserInfo();
                            if (userInfoBean != null) {
                                GlideUtil.loadCircle(userInfoBean.getHeadUrl(), R.mipmap.ic_default_head, mIvTopicDetailsHead);
                                mTvTopicDetailsName.setText(userInfoBean.getName());
                                mTvTopicDetailsJob.setText(userInfoBean.getDesc());
                                // A hasAttention of 0 means not followed (black icon, "关注"); any
                                // other value shows the red icon and "已关注".
                                mIvTopicDetailsFavorites.setImageResource(userInfoBean.getHasAttention() == 0 ? R.mipmap.ic_favorites_black : R.mipmap.ic_favorites_red);
                                mTvTopicDetailsFavorites.setText(userInfoBean.getHasAttention() == 0 ? "关注" : "已关注");
                            }

                            mTvTopicDetailsTitle.setText(dataBean.getTitle());
                            mTvTopicDetailsContent.setText(dataBean.getDetail());
                            mMscvTopicDetailsShell.setTitleText(DataTypeUtil.getMoneyString(dataBean.getPrice()));
                            // Replaces the adapter's list with the topic's descriptions in one
                            // call.
                            detailsAdapter.setNewInstance(dataBean.getDescriptions());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Failures are ignored, so the placeholders stay and the click handlers stay inactive.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 关注好友
     */
    private void loadAttentionFriend() {
        HttpParams params = new HttpParams();
        // Posts the author's user id as "atten". The request is the same whether the user is
        // following or unfollowing; only the local flag decides what is shown afterwards.
        params.put("atten", dataBean.getUserInfo().getUserId());
        new HttpRequest(this).doPost(UrlConstants.appAttentionFriend, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    // On code 0 the flag flips: 0 becomes 1, and any non-zero value becomes 0. For
                    // example, 1 becomes 0, and the control then redraws as black "关注".
                    if (baseModel.getCode() == 0) {
                        // getUserInfo is not checked again here; onClick checked it before calling
                        // this method, and nothing shown clears it later.
                        if (dataBean != null) {
                            int hasAttention = dataBean.getUserInfo().getHasAttention();
                            dataBean.getUserInfo().setHasAttention(hasAttention == 0 ? 1 : 0);
                            mIvTopicDetailsFavorites.setImageResource(dataBean.getUserInfo().getHasAttention() == 0 ? R.mipmap.ic_favorites_black : R.mipmap.ic_favorites_red);
                            mTvTopicDetailsFavorites.setText(dataBean.getUserInfo().getHasAttention() == 0 ? "关注" : "已关注");
                        }
                    }
                }
            }

            // On failure the flag and the follow control keep their previous state.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
