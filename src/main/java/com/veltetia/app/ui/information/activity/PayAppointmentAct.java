/*
 * Lets the user book a paid help item and pay for it, covering both a new booking and an existing
 * order. The order id passed in decides how the screen starts. With zero it loads the help item
 * and buyer by helpful id; otherwise it loads the order, and the order's status makes the screen
 * editable, locked with a payment countdown, or redirected to the schedule screen. Tapping the
 * title bar's right text posts a new order from the message, card checkbox and chosen images, then
 * asks the user to confirm payment. Confirming pays the order, while declining starts a countdown
 * to the server's last pay time on a bar that reopens the confirmation. The order id, price text
 * and last pay time are shared fields that the requests fill in and later steps read.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.MyReleaseImgAdapter;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.information.model.TaskIlandOrderModel;
import com.veltetia.app.ui.information.model.TaskOrderCustomerModel;
import com.veltetia.app.utils.CountDownTimerUrils.MyCountDownTimerHoursListener;
import com.veltetia.app.utils.CountDownTimerUrils.MyCountDownTimerUtil;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyScheduleView;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 支付预约
 */
public class PayAppointmentAct extends BaseActivity implements OnImageSelectorListener,View.OnClickListener {

    /**
     * Created lazily in onResume or onActivityResult and released in onDestroy; it is set to
     * upload mode, and picked images come back through onImageSelectorResult.
     */
    private ImageSelectorUtil imageSelectorUtil;//多图选择工具类
    private MyScheduleView mMsvPayAppointmentProgress;
    private TextView mTvPayAppointmentHelpfulTitle;
    private MySelectClickView mMscvPayAppointmentShell;
    private EditText mEtPayAppointmentMsg;
    private RecyclerView mRvPayAppointmentImg;
    private CheckBox mCbPayAppointmentNamecard;
    private ImageView mIvPayAppointmentHead;
    private TextView mTvPayAppointmentName;
    private TextView mTvPayAppointmentJob;
    private LinearLayout mLlPayAppointmentPay;
    private TextView mTvPayAppointmentPayTime;
    private MyReleaseImgAdapter imgAdapter;
    /**
     * At most one timer is kept: startPayTime cancels the old one before creating another, and
     * onDestroy cancels it.
     */
    private MyCountDownTimerUtil myCountDownTimerUtil;
    /**
     * Payment deadline value returned by the server; it stays 0 until an order is created or an
     * order with status 0 is loaded.
     */
    private long mLastPayTime = 0;
    private int mHelpfulId;
    /**
     * Zero means no order exists yet; it is set from the bundle or from the create-order response.
     */
    private int mOrderId;
    /**
     * Formatted price text used in the payment confirmation; it is filled from the create-order
     * response or the loaded order.
     */
    private String mPrice;


    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // getInt returns 0 when the key is missing, so a caller that passes no order id lands on
        // the new-booking path.
        mHelpfulId = bundle.getInt("TAG_HELPFUL_ID");
        mOrderId = bundle.getInt("TAG_ORDER_ID");
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_pay_appointment;
    }


    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void initView() {
        setBarTvLeftText("问题描述");
        setBarTvLeftTextSize(R.dimen.sp_20);
        setBarTvLeftTextColor(R.color.color_333333);
        setBarTvRightText("立即预约");
        setBarTvRightShow(true);
        setBarTvRightTextSize(R.dimen.sp_17);
        setBarTvRightTextColor(R.color.color_DA2F44);

        mMsvPayAppointmentProgress = findViewById(R.id.msv_pay_appointment_progress);
        mTvPayAppointmentHelpfulTitle = findViewById(R.id.tv_pay_appointment_helpful_title);
        mMscvPayAppointmentShell = findViewById(R.id.mscv_pay_appointment_shell);
        mEtPayAppointmentMsg = findViewById(R.id.et_pay_appointment_msg);
        mRvPayAppointmentImg = findViewById(R.id.rv_pay_appointment_img);
        mCbPayAppointmentNamecard = findViewById(R.id.cb_pay_appointment_namecard);
        mIvPayAppointmentHead = findViewById(R.id.iv_pay_appointment_head);
        mTvPayAppointmentName = findViewById(R.id.tv_pay_appointment_name);
        mTvPayAppointmentJob = findViewById(R.id.tv_pay_appointment_job);
        mLlPayAppointmentPay = findViewById(R.id.ll_pay_appointment_pay);
        mTvPayAppointmentPayTime = findViewById(R.id.tv_pay_appointment_pay_time);

        mLlPayAppointmentPay.setOnClickListener(this);

        // The pay bar stays hidden until startPayTime runs, which only happens after payment is
        // declined or an order with status 0 is loaded.
        mLlPayAppointmentPay.setVisibility(View.GONE);
        // The adapter must exist before either load below, because their responses push image
        // lists and show flags into it.
        setadapter();

        if(mOrderId==0)
        {
            loadTaskIlandOrder();
        }else
        {
            loadTaskOrderCustomer();
        }
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        switch (view.getId()) {
            case R.id._barTvRight:
                // Each tap posts a new order from the current form; setdata hides this text when
                // the loaded order has status 0.
                loadCreateOrder();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_pay_appointment_pay:
                // Without an order there is nothing to pay, so taps on the bar are ignored until
                // an order id has been set.
                if(mOrderId==0)
                {
                    return;
                }
                showTipDialog();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made once and reused on later resumes.
        if (imageSelectorUtil == null) {
            imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        }
    }

    /**
     * {@link Activity#onDestroy()}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
            imageSelectorUtil = null;
        }
        // The countdown is cancelled and its reference cleared along with the selector when the
        // screen is destroyed.
        if (myCountDownTimerUtil != null) {
            myCountDownTimerUtil.cancle();
            myCountDownTimerUtil = null;
        }
    }

    /**
     * {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen recreated while the picker was open gets the result before onResume(), so the
        // selector is created here too when it does not exist yet.
        if (imageSelectorUtil == null) {
            imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        }
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片选择器 选择的结果
     *
     * @param list
     * @see ImageSelectorUtil
     */
    @Override
    public void onImageSelectorResult(ArrayList<String> list) {
        // Selected image paths go to the adapter; loadCreateOrder later reads them back through
        // getList as the order's urls.
        imgAdapter.setList(list);
    }


    /**
     * 创建图片Adapter
     */
    private void setadapter() {
        // Images scroll in one horizontal row separated by RecyclerViewDivider.
        mRvPayAppointmentImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPayAppointmentImg.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 5.0F, 2, 0));
        imgAdapter = new MyReleaseImgAdapter(this, R.mipmap.ic_camera_gray, 60, 60);
        mRvPayAppointmentImg.setAdapter(imgAdapter);
        // A maximum size of -1 is passed as the adapter's image limit. Adding a picture always
        // opens the selector through ImageSelectorNoCache(0).
        imgAdapter.setMaxSize(-1).setListener(new MyReleaseImgAdapter.OnReleaseImgListener() {

            @Override
            public void onAddClick(int position) {
                // Opens the picker; the result arrives through onActivityResult and then
                // onImageSelectorResult.
                imageSelectorUtil.ImageSelectorNoCache(0);
            }

            @Override
            public void onDelClick(int position) {
                // Removes the image at the tapped position, so it is left out of the urls that
                // loadCreateOrder sends.
                imgAdapter.removeList(position);
            }
        });


    }


    private void loadTaskIlandOrder() {
        HttpParams httpParams = new HttpParams();
        // Only the helpful id is sent; the response fills the title, price and buyer card but sets
        // no order id, so taps on the pay bar stay ignored.
        httpParams.put("helpfulId", mHelpfulId);
        new HttpRequest(this).doGet(UrlConstants.appTaskIlandOrder, "", httpParams, TaskIlandOrderModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof TaskIlandOrderModel) {
                    TaskIlandOrderModel.DataBean dataBean = ((TaskIlandOrderModel) object).getData();
                    if (dataBean == null) {
                        return;
                    }
                    TaskIlandOrderModel.DataBean.HelpfulBasicBean helpfulBasicBean = dataBean.getHelpfulBasic();
                    if (helpfulBasicBean != null) {
                        //帮助信息
                        mTvPayAppointmentHelpfulTitle.setText(helpfulBasicBean.getTitle());
                        // The price is shown after formatting by DataTypeUtil.getMoneyString.
                        mMscvPayAppointmentShell.setTitleText(DataTypeUtil.getMoneyString(helpfulBasicBean.getPrice()));
                    }
                    //用户信息
                    TaskIlandOrderModel.DataBean.BuyerBean buyerBean = dataBean.getBuyer();
                    if (buyerBean != null) {
                        // The default head image is the placeholder while the avatar loads or if
                        // it is missing.
                        GlideUtil.loadCircle(buyerBean.getHeadUrl(), R.mipmap.ic_default_head, mIvPayAppointmentHead);
                        mTvPayAppointmentName.setText(buyerBean.getName());
                        mTvPayAppointmentJob.setText(buyerBean.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int errorType, String error_msg) {

            }
        });
    }


    //创建预约订单
    private void loadCreateOrder() {

        // Body layout: helpfulId, showCard as 1 or 0 from the checkbox, and specDescriptions
        // holding detail plus a urls array.
        JSONObject object = new JSONObject();
        try {
            object.put("helpfulId", mHelpfulId);
            object.put("showCard", mCbPayAppointmentNamecard.isChecked() ? 1 : 0);
            JSONObject json = new JSONObject();
            String detail = mEtPayAppointmentMsg.getText().toString().trim();
            // Trim runs first, so a blank or whitespace-only message is replaced by a fixed
            // greeting and detail is never sent empty.
            json.put("detail", TextUtils.isEmpty(detail) ? "你好~" : detail);
            List<String> list = imgAdapter.getList();
            JSONArray jsonArray = new JSONArray();
            // Copies each image path in adapter order; an empty list gives an empty urls array.
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i));
            }
            json.put("urls", jsonArray);
            object.put("specDescriptions", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        new HttpRequest(this).doPost(UrlConstants.appTaskCreateOrder, "", object, TaskIlandOrderModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof TaskIlandOrderModel) {
                    TaskIlandOrderModel.DataBean dataBean = ((TaskIlandOrderModel) object).getData();
                    if (dataBean == null) {
                        return;
                    }
                    //最后支付时间
                    mLastPayTime = dataBean.getLastPayTime();
                    //帮助信息
                    TaskIlandOrderModel.DataBean.HelpfulBasicBean helpfulBasicBean = dataBean.getHelpfulBasic();
                    if (helpfulBasicBean != null) {
                        // The order id and price are taken only when helpful info is present;
                        // without it no confirmation is shown and mOrderId keeps its old value.
                        mOrderId = dataBean.getOrderId();
                        mPrice = DataTypeUtil.getMoneyString(helpfulBasicBean.getPrice());
                        showTipDialog();
                    }
                }
            }

            @Override
            public void onFailure(int errorType, String error_msg) {

            }
        });
    }

    //支付
    private void loadTaskPayOrder() {
        HttpParams params = new HttpParams();
        // Pays the order held in mOrderId; the server message is shown as a toast whatever the
        // result code.
        params.put("orderId", mOrderId);
        new HttpRequest(this).doPost(UrlConstants.appTaskPayOrder, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model=(BaseModel)object;
                    ToastUtil.show(model.getMsg());
                    // Code 0 counts as success: the screen opens ScheduleWithSponsorAct with the
                    // same order id and closes itself.
                    if(model.getCode()==0)
                    {
                        Bundle bundle=new Bundle();
                        bundle.putInt("TAG_ORDER_ID",mOrderId);
                        toClass(ScheduleWithSponsorAct.class,bundle);
                        finish();
                    }
                }

            }

            @Override
            public void onFailure(int errorType, String error_msg) {

            }
        });
    }


    //任务详情
    private void loadTaskOrderCustomer() {
        HttpParams params = new HttpParams();
        // The status in the response decides in setdata how this screen behaves.
        params.put("orderId", mOrderId);
        new HttpRequest(this).doGet(UrlConstants.appTaskOrderCustomer, "", params, TaskOrderCustomerModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof TaskOrderCustomerModel) {
                    TaskOrderCustomerModel.DataBean dataBean = ((TaskOrderCustomerModel) object).getData();
                    if (dataBean == null) {
                        return;
                    }
                    setdata(dataBean);
                }

            }

            @Override
            public void onFailure(int errorType, String error_msg) {

            }
        });
    }



    private void setdata(TaskOrderCustomerModel.DataBean dataBean)
    {
        // A status of -1 leaves the form editable with the right text shown. A status of 0 locks
        // the inputs, keeps the deadline and starts the countdown. Any other value, for instance
        // 1, opens the schedule screen and finishes.
        switch (dataBean.getStatus())
        {
            case -1:
                setBarTvRightShow(true);
                imgAdapter.setShowDel(true).setShowAdd(true);
                break;
            case 0:
                //设置不能改变
                mLastPayTime=dataBean.getLastPayTime();
                setBarTvRightShow(false);
                imgAdapter.setShowDel(false).setShowAdd(false);
                mEtPayAppointmentMsg.setEnabled(false);
                mCbPayAppointmentNamecard.setEnabled(false);
                startPayTime();
                break;
                default:
                    Bundle bundle=new Bundle();
                    bundle.putInt("TAG_ORDER_ID",mOrderId);
                    toClass(ScheduleWithSponsorAct.class,bundle);
                    // finish() does not leave this method, so the fields below are still filled on
                    // the closing screen.
                    finish();
                    break;

        }
        // A showCard of 1 checks the box; any other value leaves it unchecked.
        mCbPayAppointmentNamecard.setChecked(dataBean.getShowCard()==1);
        TaskOrderCustomerModel.DataBean.BuyerBean buyerBean = dataBean.getBuyer();
        if (buyerBean != null) {
            GlideUtil.loadCircle(buyerBean.getHeadUrl(), R.mipmap.ic_default_head, mIvPayAppointmentHead);
            mTvPayAppointmentName.setText(buyerBean.getName());
            mTvPayAppointmentJob.setText(buyerBean.getDesc());
        }
        //问题描述
        TaskOrderCustomerModel.DataBean.SpecDescriptionsBean specDescriptionsBean = dataBean.getSpecDescriptions();
        if (specDescriptionsBean != null) {
            mEtPayAppointmentMsg.setText(specDescriptionsBean.getDetail());
            // The loaded urls replace the adapter list, so a later submission from this screen
            // sends them again.
            imgAdapter.setList(specDescriptionsBean.getUrls());
        }
        //任务内容
        TaskOrderCustomerModel.DataBean.HelpfulBasicBean helpfulBasicBean = dataBean.getHelpfulBasic();
        if (helpfulBasicBean != null) {
            mTvPayAppointmentHelpfulTitle.setText(helpfulBasicBean.getTitle());
            // Kept so that the confirmation opened from the pay bar shows this order's price.
            mPrice = DataTypeUtil.getMoneyString(helpfulBasicBean.getPrice());
            mMscvPayAppointmentShell.setTitleText(DataTypeUtil.getMoneyString(helpfulBasicBean.getPrice()));
        }
    }

    //显示提示弹出框
    private void showTipDialog()
    {
        // The price is built into the message when the dialog is shown, so it reflects mPrice at
        // that moment.
        new TagTipDialog().setContent("您需要支付"+mPrice+"个贝壳,是否继续?").setNoText("考虑一下").setOkText("确认支付").setOnViewClickListener(view -> {
            switch (view.getId()){
                case R.id.tv_tag_tip_no:
                    //开始支付倒计时
                    startPayTime();
                    break;
                case R.id.tv_tag_tip_ok:
                    loadTaskPayOrder();
                    break;
            }
        }).show(getSupportFragmentManager());
    }



    /**
     * 开始支付倒计时
     */
    private  void startPayTime()
    {
        // Made visible in both branches, so either the time left or the timed-out state is shown.
        mLlPayAppointmentPay.setVisibility(View.VISIBLE);
        if (myCountDownTimerUtil != null) {
            // Cancelled first because this method can run more than once, for example after each
            // decline, and two timers would both write the label.
            myCountDownTimerUtil.cancle();
        }
        // diff is the time left until mLastPayTime as computed by TimeUtil; zero or negative means
        // the deadline has passed.
        long  diff=TimeUtil.getTimeDifference(false,false,mLastPayTime);
        if(diff>0)
        {
            mLlPayAppointmentPay.setEnabled(true);
            //开始倒计时
            mLlPayAppointmentPay.setBackgroundColor(getResources().getColor(R.color.color_DA2F44));
            // On each tick the listener gets the remaining time split into hours, minutes and
            // seconds.
            myCountDownTimerUtil=new MyCountDownTimerUtil(diff, 1000, new MyCountDownTimerHoursListener() {
                @Override
                public void OnTimeListener(long hour, long minute, long second) {
                    // Hours and minutes below 10 get a leading zero, so hour 3 and minute 7 show
                    // as 03:07; seconds are not displayed.
                    String hours = hour < 10 ? "0" + hour: hour+"";
                    String minutes = minute < 10 ? "0" + minute : minute+"";
                    mTvPayAppointmentPayTime.setText("剩余时间："+hours + ":" + minutes);
                    // Once hour and minute both read zero, which happens during the last minute,
                    // the bar is disabled and marked timed out while the timer keeps ticking.
                    if (hour == 0 && minute == 0) {
                        mLlPayAppointmentPay.setEnabled(false);
                        mTvPayAppointmentPayTime.setText("已超时");
                        mLlPayAppointmentPay.setBackgroundColor(getResources().getColor(R.color.color_9C9C9C));
                    }
                }
            });
            myCountDownTimerUtil.start();
        }else
        {
            //直接设置超时
            mLlPayAppointmentPay.setEnabled(false);
            mTvPayAppointmentPayTime.setText("已超时");
            mLlPayAppointmentPay.setBackgroundColor(getResources().getColor(R.color.color_9C9C9C));
            // Besides greying the bar, a notice is shown whose left button closes the screen.
            showTipDialog("支付已超时");
        }

    }

    /**
     * 显示温馨提示dialog
     *
     * @param text
     */
    private void showTipDialog(String text) {
        new DynamicTipDialog().setText(text).setLeftBtn("返回").setRightBtn("继续").setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                // Only the left button is handled, and it closes this activity; the right button
                // triggers nothing here.
                switch (view.getId()) {
                    case R.id.tv_dynamic_tip_leftbtn:
                        finish();
                        break;


                }
            }
        }).show(getSupportFragmentManager());
    }


}
