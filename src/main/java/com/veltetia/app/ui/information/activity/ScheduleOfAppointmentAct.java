/*
 * Shows the progress of one offline-meeting task order, identified by the order id passed in the
 * extras, as seen from the publisher's side. loadTaskOrderPublisher fetches the order and setdata
 * maps its status to a progress step, a dialog or the rating card. Each action that can change the
 * order triggers a fresh load, so the screen always redraws from server state rather than editing
 * fields locally: this covers a confirmed meeting dialog and a successful comment. The rating card
 * and submit button stay hidden until a loaded order reaches status 4.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaelli.niceratingbar.NiceRatingBar;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.MyReleaseImgAdapter;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.information.dialog.ConfirmOfflineMeetingDialog;
import com.veltetia.app.ui.information.model.TaskOrderCustomerModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyScheduleView;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

public class ScheduleOfAppointmentAct extends BaseActivity implements View.OnClickListener {

    private MyScheduleView mMsvScheduleOfAppointmentProgress;
    private ImageView mIvScheduleOfAppointmentHead;
    private TextView mTvScheduleOfAppointmentName;
    private TextView mTvScheduleOfAppointmentJob;
    private TextView mTvScheduleOfAppointmentDescribe;
    private RecyclerView mRvScheduleOfAppointmentImg;
    private MySelectClickView mMscvScheduleOfAppointmentShell;
    private MySelectClickView mMscvScheduleOfAppointmentTitle;
    private CardView mCvScheduleOfAppointmentRating;
    private NiceRatingBar mNrbScheduleOfAppointmentRating;
    private TextView mTvScheduleOfAppointmentRating;
    private EditText mEtScheduleOfAppointmentRating;
    private TextView mTvScheduleOfAppointmentSubmit;
    private MyReleaseImgAdapter imgAdapter;
    /**
     * Score sent with the comment; it stays 5 unless the rating bar reports a change.
     */
    private float mRating = 5;
    /**
     * Order id used for loading, the meeting dialog and the comment's forId.
     */
    private int mOrderId;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_schedule_of_appointment;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        // Bundle.getInt returns 0 when the key is absent, so a missing extra requests order 0.
        mOrderId = extras.getInt("TAG_ORDER_ID");
    }

    @Override
    protected void initView() {
        setBarTvLeftTextColor(R.color.color_333333);
        setBarTvLeftTextSize(R.dimen.dp_20);
        setBarTvLeftText("线下约见");
        mMsvScheduleOfAppointmentProgress = findViewById(R.id.msv_schedule_of_appointment_progress);
        mIvScheduleOfAppointmentHead = findViewById(R.id.iv_schedule_of_appointment_head);
        mTvScheduleOfAppointmentName = findViewById(R.id.tv_schedule_of_appointment_name);
        mTvScheduleOfAppointmentJob = findViewById(R.id.tv_schedule_of_appointment_job);
        mTvScheduleOfAppointmentDescribe = findViewById(R.id.tv_schedule_of_appointment_describe);
        mRvScheduleOfAppointmentImg = findViewById(R.id.rv_schedule_of_appointment_img);
        mMscvScheduleOfAppointmentShell = findViewById(R.id.mscv_schedule_of_appointment_shell);
        mMscvScheduleOfAppointmentTitle = findViewById(R.id.mscv_schedule_of_appointment_title);
        mCvScheduleOfAppointmentRating = findViewById(R.id.cv_schedule_of_appointment_rating);
        mNrbScheduleOfAppointmentRating = findViewById(R.id.nrb_schedule_of_appointment_rating);
        mTvScheduleOfAppointmentRating = findViewById(R.id.tv_schedule_of_appointment_rating);
        mEtScheduleOfAppointmentRating = findViewById(R.id.et_schedule_of_appointment_rating);
        mTvScheduleOfAppointmentSubmit = findViewById(R.id.tv_schedule_of_appointment_submit);
        mTvScheduleOfAppointmentSubmit.setOnClickListener(this);
        // Hidden at start; only status 4 in setdata makes them visible, and setdata never hides
        // them again.
        mCvScheduleOfAppointmentRating.setVisibility(View.GONE);
        mTvScheduleOfAppointmentSubmit.setVisibility(View.GONE);
        mNrbScheduleOfAppointmentRating.setOnRatingChangedListener(rating -> {
            mRating = rating;
            // The label shows rating × 20, so 4.5 stars reads as 90 points and the default 5 as
            // 100.
            mTvScheduleOfAppointmentRating.setText("（" + DataTypeUtil.getMoneyString(rating * 20) + "分）");
        });
        setadapter();
        // The first load runs after setadapter so imgAdapter exists when setdata fills it.
        loadTaskOrderPublisher();
    }

    private void setadapter() {
        mRvScheduleOfAppointmentImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvScheduleOfAppointmentImg.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL,
                5.0F,
                2, 0));
        // Read-only image strip: 60×60 thumbnails with add and delete turned off.
        imgAdapter = new MyReleaseImgAdapter(this, R.mipmap.ic_camera_gray, 60, 60)
                .setShowAdd(false).setShowDel(false);
        mRvScheduleOfAppointmentImg.setAdapter(imgAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_schedule_of_appointment_submit:
                loadCreateComment();
                break;
        }
    }

    private void setdata(TaskOrderCustomerModel.DataBean dataBean) {
        // Statuses 1 and 3 open the meeting dialog (type 1 and type 0), 2 and 5 show a tip, 4
        // opens rating; any other value changes no progress, dialog or visibility.
        switch (dataBean.getStatus()) {
            case 1:
                mMsvScheduleOfAppointmentProgress.setProgress(0);
                showMeetOfflineDialog(1);
                break;
            case 2:
                mMsvScheduleOfAppointmentProgress.setProgress(0);
                showTipDialog("已拒绝~");
                break;
            case 3:
                mMsvScheduleOfAppointmentProgress.setProgress(1);
                showMeetOfflineDialog(0);
                break;
            case 4:
                mMsvScheduleOfAppointmentProgress.setProgress(2);
                mCvScheduleOfAppointmentRating.setVisibility(View.VISIBLE);
                mTvScheduleOfAppointmentSubmit.setVisibility(View.VISIBLE);
                break;
            case 5:
                mMsvScheduleOfAppointmentProgress.setProgress(2);
                showTipDialog("已结束~");
                break;
        }
        // The buyer card is filled only when showCard is 1 and a buyer object is present;
        // otherwise the views keep whatever they showed before.
        if (dataBean.getShowCard() == 1) {
            TaskOrderCustomerModel.DataBean.BuyerBean buyerBean = dataBean.getBuyer();
            if (buyerBean != null) {
                GlideUtil.loadCircle(buyerBean.getHeadUrl(), R.mipmap.ic_default_head, mIvScheduleOfAppointmentHead);
                mTvScheduleOfAppointmentName.setText(buyerBean.getName());
                mTvScheduleOfAppointmentJob.setText(buyerBean.getDesc());
            }
        }
        TaskOrderCustomerModel.DataBean.SpecDescriptionsBean descriptionsBean = dataBean.getSpecDescriptions();
        if (descriptionsBean != null) {
            mTvScheduleOfAppointmentDescribe.setText(descriptionsBean.getDetail());
            // The description images replace the strip's list on every load.
            imgAdapter.setList(descriptionsBean.getUrls());
        }
        TaskOrderCustomerModel.DataBean.HelpfulBasicBean basicBean = dataBean.getHelpfulBasic();
        if (basicBean != null) {
            mMscvScheduleOfAppointmentTitle.setTitleText(basicBean.getTitle());
            // The price is shown through DataTypeUtil.getMoneyString as the title text of the
            // price row.
            mMscvScheduleOfAppointmentShell.setTitleText(DataTypeUtil.getMoneyString(basicBean.getPrice()));
        }
    }

    /**
     * 提示弹窗
     *
     * @param content dialog内容
     */
    private void showTipDialog(String content) {
        new DynamicTipDialog().setText(content).setLeftBtn("返回").setRightBtn("继续").setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                // Only the left button closes the activity; any other click does not call finish
                // here.
                if (view.getId() == R.id.tv_dynamic_tip_leftbtn)
                    finish();
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 同意弹窗
     *
     * @param type 约见
     */
    private void showMeetOfflineDialog(int type) {
        // Type comes from setdata (1 for status 1, 0 for status 3); a result from the dialog
        // reloads the order so the new status drives the screen.
        new ConfirmOfflineMeetingDialog().setOrderId(mOrderId).setType(type).setOnResultClickListener(new OnResultClickListener() {
            @Override
            public void onResult(Object value) {
                loadTaskOrderPublisher();
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 发布评论
     */
    private void loadCreateComment() {
        String content = mEtScheduleOfAppointmentRating.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请写评论内容");
            return;
        }
        HttpParams params = new HttpParams();
        // forId is the order id and type is fixed at 1; score is the float rating, e.g. 4.5.
        params.put("forId", mOrderId);
        params.put("content", content);
        params.put("type", 1);
        params.put("score", mRating);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(UrlConstants.appCreateComment, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                if (responseInfo instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) responseInfo;
                    // On code 0 the order is reloaded so the new status is shown; other codes
                    // leave the screen unchanged.
                    if (baseModel.getCode() == 0) {
                        loadTaskOrderPublisher();
                    }
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 组织发布任务订单详情
     */
    private void loadTaskOrderPublisher() {
        HttpParams params = new HttpParams();
        // The GET is keyed only by orderId; every reload runs through this one method.
        params.put("orderId", mOrderId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet(UrlConstants.appTaskOrderPublisher, "", params,
                TaskOrderCustomerModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object responseInfo) {
                        if (responseInfo instanceof TaskOrderCustomerModel) {
                            TaskOrderCustomerModel model = (TaskOrderCustomerModel) responseInfo;
                            TaskOrderCustomerModel.DataBean data = model.getData();
                            // A response without data leaves the screen as it was instead of
                            // calling setdata with null.
                            if (data == null) return;
                            setdata(data);
                        }
                    }

                    @Override
                    public void onFailure(int errcode, String errmsg) {

                    }
                });
    }
}
