/*
 * Shows one offline-meeting order, picked by the order id in the launching bundle, and walks the
 * user through its stages. initView binds the views and hides the acceptance card, rating card and
 * submit button. It then builds the image strip and calls loadTaskOrderCustomer, whose response
 * goes to setdata, where the order status chooses the progress step, the visible cards and any
 * dialog. The meeting dialog's result and a successful comment post both call
 * loadTaskOrderCustomer again, so each step on the server is shown through a fresh fetch rather
 * than by local edits. mRating is shared between the star listener and the comment request.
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

/**
 * 线下约见---与发布方
 */
public class ScheduleWithSponsorAct extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as orderId when fetching, as forId when commenting, and handed to the meeting dialog.
     * It is 0 when the bundle lacks TAG_ORDER_ID, because Bundle.getInt defaults to 0.
     */
    private int mOrderId;//订单id
    private MyScheduleView mMsvScheduleWithSponsorProgress;
    private CardView mCvScheduleWithSponsorAccept;
    private TextView mTvScheduleWithSponsorAcceptName;
    private TextView mTvScheduleWithSponsorAcceptStatus;
    private ImageView mIvScheduleWithSponsorHead;
    private TextView mTvScheduleWithSponsorName;
    private TextView mTvScheduleWithSponsorJob;
    private TextView mTvScheduleWithSponsorDescribe;
    private RecyclerView mRvScheduleWithSponsorImg;
    private MySelectClickView mMscvScheduleWithSponsorShell;
    private MySelectClickView mMscvScheduleWithSponsorTitle;
    private CardView mCvScheduleWithSponsorRating;
    private NiceRatingBar mNrbScheduleWithSponsorRating;
    private TextView mTvScheduleWithSponsorRating;
    private EditText mEtScheduleWithSponsorRating;
    private TextView mTvScheduleWithSponsorSubmit;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        mOrderId=bundle.getInt("TAG_ORDER_ID");
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_schedule_with_sponsor;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void initView() {
        setBarTvLeftTextColor(R.color.color_333333);
        setBarTvLeftTextSize(R.dimen.dp_20);
        setBarTvLeftText("线下约见");
        mMsvScheduleWithSponsorProgress = findViewById(R.id.msv_schedule_with_sponsor_progress);

        mCvScheduleWithSponsorAccept = findViewById(R.id.cv_schedule_with_sponsor_accept);
        mTvScheduleWithSponsorAcceptName = findViewById(R.id.tv_schedule_with_sponsor_accept_name);
        mTvScheduleWithSponsorAcceptStatus = findViewById(R.id.tv_schedule_with_sponsor_accept_status);

        mIvScheduleWithSponsorHead = findViewById(R.id.iv_schedule_with_sponsor_head);
        mTvScheduleWithSponsorName = findViewById(R.id.tv_schedule_with_sponsor_name);
        mTvScheduleWithSponsorJob = findViewById(R.id.tv_schedule_with_sponsor_job);
        mTvScheduleWithSponsorDescribe = findViewById(R.id.tv_schedule_with_sponsor_describe);

        mRvScheduleWithSponsorImg = findViewById(R.id.rv_schedule_with_sponsor_img);
        mMscvScheduleWithSponsorShell = findViewById(R.id.mscv_schedule_with_sponsor_shell);
        mMscvScheduleWithSponsorTitle = findViewById(R.id.mscv_schedule_with_sponsor_title);

        mCvScheduleWithSponsorRating = findViewById(R.id.cv_schedule_with_sponsor_rating);
        mNrbScheduleWithSponsorRating = findViewById(R.id.nrb_schedule_with_sponsor_rating);
        mTvScheduleWithSponsorRating = findViewById(R.id.tv_schedule_with_sponsor_rating);
        mEtScheduleWithSponsorRating = findViewById(R.id.et_schedule_with_sponsor_rating);

        mTvScheduleWithSponsorSubmit = findViewById(R.id.tv_schedule_with_sponsor_submit);
        mTvScheduleWithSponsorSubmit.setOnClickListener(this);

        // All three start hidden so nothing stage-specific shows before the first response
        // arrives; setdata reveals them according to the status.
        mCvScheduleWithSponsorAccept.setVisibility(View.GONE);//等待接受
        mCvScheduleWithSponsorRating.setVisibility(View.GONE);//评分评论
        mTvScheduleWithSponsorSubmit.setVisibility(View.GONE);//提交评论

        //默认5星，分数 = 星数 * 20
        mNrbScheduleWithSponsorRating.setOnRatingChangedListener((ratingCount) -> {
            // The raw star count is stored for the request, while the label shows it times 20. For
            // example, 4 stars stores 4.0 and passes 80 to getMoneyString for display.
            mRating=ratingCount;
            mTvScheduleWithSponsorRating.setText("（"+ DataTypeUtil.getMoneyString(ratingCount*20)+"分）");
        });
        //设置adapter
        setadapter();

        //加载数据
        loadTaskOrderCustomer();
    }

    @Override
    public void onClick(View view) {
        // Only the submit view is registered with this listener in initView, so this branch is the
        // one route into posting a comment.
        if (view.getId()==R.id.tv_schedule_with_sponsor_submit){
            loadCreateComment();
        }
    }


    private MyReleaseImgAdapter imgAdapter;
    /**
     * The strip is horizontal and display-only, with the add and delete controls switched off.
     * setdata fills it with the order's spec image URLs.
     */
    private void setadapter() {
        mRvScheduleWithSponsorImg.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mRvScheduleWithSponsorImg.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 5,2,0));
        //adapter
        imgAdapter =new MyReleaseImgAdapter(this,R.mipmap.ic_camera_gray,60,60);
        imgAdapter.setShowAdd(false).setShowDel(false);
        mRvScheduleWithSponsorImg.setAdapter(imgAdapter);
    }

    private void setdata(TaskOrderCustomerModel.DataBean dataBean) {

        //根据0提交订单 1待答人接受 2答人已拒绝 3待线下约见 4待评分 5已完成 而展示相应的数据和交互
        int status=dataBean.getStatus();
        // Any status outside 1–5, including 0, matches no case, so progress and card visibility
        // keep whatever initView or an earlier load left. Each case changes only the views it
        // names: moving from 4 to 5 hides the rating card and submit button explicitly, while
        // cases 1 to 3 never touch them.
        switch (status){
            case 1:
                // Statuses 1 and 2 share progress step 1 and the acceptance card; only the status
                // text differs, and status 2 also opens the tip dialog.
                mMsvScheduleWithSponsorProgress.setProgress(1);

                mCvScheduleWithSponsorAccept.setVisibility(View.VISIBLE);//等待接受
                mTvScheduleWithSponsorAcceptStatus.setText("待对方接受~");
                break;
            case 2:
                mMsvScheduleWithSponsorProgress.setProgress(1);
                mCvScheduleWithSponsorAccept.setVisibility(View.VISIBLE);//等待接受
                mTvScheduleWithSponsorAcceptStatus.setText("对方已拒绝~");

                // Choosing 返回 in this dialog finishes the activity.
                showTipDialog("对方已拒绝~");
                break;
            case 3:
                mMsvScheduleWithSponsorProgress.setProgress(2);
                mCvScheduleWithSponsorAccept.setVisibility(View.GONE);//等待接受

                // Entrance 0 is passed as the dialog type. When the dialog reports a result, the
                // order is fetched again, and if the status is still 3 this case opens the dialog
                // once more.
                showMeetOfflineDialog(0);//线下约见
                break;
            case 4:
                // Only this status shows the rating input and submit button, so loadCreateComment
                // can be reached only while the order awaits a score.
                mMsvScheduleWithSponsorProgress.setProgress(3);
                mCvScheduleWithSponsorAccept.setVisibility(View.GONE);//等待接受
                mCvScheduleWithSponsorRating.setVisibility(View.VISIBLE);//评分评论
                mTvScheduleWithSponsorSubmit.setVisibility(View.VISIBLE);//提交评论
                break;
            case 5:
                mMsvScheduleWithSponsorProgress.setProgress(3);
                mCvScheduleWithSponsorRating.setVisibility(View.GONE);//评分评论
                mTvScheduleWithSponsorSubmit.setVisibility(View.GONE);//提交评论
                // The acceptance card is reused here as a final banner that reads 已结束~.
                mCvScheduleWithSponsorAccept.setVisibility(View.VISIBLE);//等待接受
                mTvScheduleWithSponsorAcceptStatus.setText("已结束~");

                showTipDialog("已结束~");
                break;
        }

        TaskOrderCustomerModel.DataBean.ContactBean contactBean=dataBean.getContact();//联络对话信息
        // The seller name is set only when contact data is present; otherwise the name view keeps
        // its earlier text.
        if (contactBean!=null){
            mTvScheduleWithSponsorAcceptName.setText(contactBean.getSellerName());
        }

        // The buyer card is filled only when showCard equals 1 and buyer data exists; any other
        // case leaves the head, name and job views untouched. loadCircle gets the default head
        // resource as its fallback image.
        if (dataBean.getShowCard()==1){//买家显示名片
            TaskOrderCustomerModel.DataBean.BuyerBean buyerBean=dataBean.getBuyer();//买家信息
            if (buyerBean!=null){
                GlideUtil.loadCircle(buyerBean.getHeadUrl(),R.mipmap.ic_default_head,mIvScheduleWithSponsorHead);
                mTvScheduleWithSponsorName.setText(buyerBean.getName());
                mTvScheduleWithSponsorJob.setText(buyerBean.getDesc());
            }
        }

        TaskOrderCustomerModel.DataBean.SpecDescriptionsBean descriptionsBean=dataBean.getSpecDescriptions();//规格描述
        if (descriptionsBean!=null){
            mTvScheduleWithSponsorDescribe.setText(descriptionsBean.getDetail());
            // Each load replaces the strip's list with the spec URLs.
            imgAdapter.setList(descriptionsBean.getUrls());
        }

        TaskOrderCustomerModel.DataBean.HelpfulBasicBean helpfulBasicBean=dataBean.getHelpfulBasic();//帮助信息
        if (helpfulBasicBean!=null){
            mMscvScheduleWithSponsorTitle.setTitleText(helpfulBasicBean.getTitle());//一句话描述
            // The price goes through getMoneyString, the same formatter the rating label uses.
            mMscvScheduleWithSponsorShell.setTitleText(DataTypeUtil.getMoneyString(helpfulBasicBean.getPrice()));//金额
        }
    }

    //提示dialog，点击返回则关闭页面
    private void showTipDialog(String tip) {
        // Only the left button (返回) closes the activity; the right button or any other clicked
        // view leaves it open.
        new DynamicTipDialog()
                .setText(tip)
                .setLeftBtn("返回")
                .setRightBtn("继续")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_dynamic_tip_leftbtn) {

                            finish();
                        }
                    }
                }).show(getSupportFragmentManager());
    }
    //线下约见的dialog
    private void showMeetOfflineDialog(int entrance) {
        // The dialog gets mOrderId and the entrance as its type. This screen ignores the returned
        // data and only refetches the order when a result arrives.
        new ConfirmOfflineMeetingDialog()
                .setOrderId(mOrderId)
                .setType(entrance)
                .setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object data) {

                        //确认之后 再次获取订单状态
                        loadTaskOrderCustomer();
                    }
                }).show(getSupportFragmentManager());
    }

    //获取买家订单详情
    private void loadTaskOrderCustomer() {
        HttpParams params = new HttpParams();
        params.put("orderId", mOrderId);
        // The callback checks only that the response is a TaskOrderCustomerModel with non-null
        // data, not its code. Null data or a failure leaves the screen as it was and shows no
        // message.
        new HttpRequest(this).doGet(UrlConstants.appTaskOrderCustomer,
                "",
                params,
                TaskOrderCustomerModel.class,
                new HttpStringCallBack() {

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
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Starts at 5 to match the bar's default, so submitting without touching the stars sends a
     * score of 5.0.
     */
    private float mRating=5.0f;//默认5星
    //创建订单评论
    private void loadCreateComment() {
        // The text is trimmed, so whitespace-only input counts as empty and shows the toast
        // instead of sending a request.
        String comment=mEtScheduleWithSponsorRating.getText().toString().trim();
        if (TextUtils.isEmpty(comment)){
            ToastUtil.show("请写评论内容");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("forId", mOrderId);
        params.put("content", comment);
        params.put("type", 1);//评论类型
        // mRating is the star count from the bar listener (e.g. 4.0), not the ×20 figure shown
        // beside it.
        params.put("score", mRating);//评分

        new HttpRequest(this).doPost(UrlConstants.appCreateComment,
                "",
                params,
                BaseModel.class,
                new HttpStringCallBack() {

                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof BaseModel) {
                            BaseModel model = ((BaseModel) object);
                            // Only code 0 triggers the refetch, which moves the screen to the
                            // status the server now reports, for example 5, which hides the rating
                            // card. Other codes and failures leave the form as filled in and give
                            // no feedback.
                            if (model.getCode()==0){

                                //重新获取数据
                                loadTaskOrderCustomer();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

}
