/*
 * Shows one activity's details, looked up by the id in the launch bundle, and handles following,
 * booking, sharing, editing and deleting it. initView binds the views, shows zero placeholders,
 * prepares the image list and requests the details. A successful reply goes to setDataDetail,
 * which fills the screen and caches the payload in mDataBean for the click handlers. A successful
 * booking or a successful edit (request code 1) fetches the details again. A successful delete
 * returns RESULT_OK and closes the screen.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLLinearLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.DynamicDetailsMoreDialog;
import com.veltetia.app.ui.find.dialog.DynamicDetailsShareDialog;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.information.adapter.BannerImageAdapter;
import com.veltetia.app.ui.information.adapter.MovableDetailsAtlasAdapter;
import com.veltetia.app.ui.information.model.ActivityDetailModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.activity.MovableReleaseAct;
import com.veltetia.app.utils.CallPhoneUtil;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 活动详情
 */
public class MovableDetailsAct extends BaseActivity implements View.OnClickListener {

    /**
     * Read from bundle key "TAG_ACTIVITY_ID", or 0 when that key is absent; it is sent as "id" or
     * "activityId" in every request and passed to the edit screen.
     */
    private int mActivityId;
    /**
     * Last payload accepted by setDataDetail; it stays null until the first successful detail
     * load, and the customer-service click and the follow toggle read it.
     */
    private ActivityDetailModel.DataBean mDataBean;

    private LinearLayout mLlMovableDetailsCustomer;
    private ImageView mIvMovableDetailsAttention;
    private TextView mTvMovableDetailsAttention;
    private LinearLayout mLlMovableDetailsAttention;
    private TextView mTvMovableDetailsParticipate;
    private Banner mBanner;
    private BLLinearLayout mLlMovableDetailsShare;
    private TextView mTvMovableDetailsPrice;
    private TextView mTvMovableDetailsLimitPeople;
    private TextView mTvMovableDetailsBooked;
    private TextView mTvMovableDetailsTitle;
    private MySelectClickView mScvMovableDetailsWelfare;
    private TextView mTvMovableDetailsNotice;
    private TextView mTvMovableDetailsPhone;
    private TextView mTvMovableDetailsHandling;
    private RecyclerView mRvMovableDetailsAtlas;
    /**
     * Created empty in setadapter and refilled from the image-list string each time details
     * arrive.
     */
    private MovableDetailsAtlasAdapter atlasAdapter;
    /**
     * Created at the end of initView; onActivityResult and onDestroy forward to it, guarded
     * against null.
     */
    private CallPhoneUtil phoneUtil;
    private LinearLayout mLlMovableDetailsFavorites;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        mActivityId = bundle.getInt("TAG_ACTIVITY_ID", 0);
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_movable_details;
    }

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);

        setBarTitleText("活动详情");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);
        setBarIvRightSrc(R.mipmap.ic_more_black);
        setBarIvRightWidth(R.dimen.dp_21);
        setBarIvRightHeight(R.dimen.dp_21);
        // The more icon stays hidden until setDataDetail finds that the logged-in user owns this
        // activity.
        setBarIvRightShow(false);

        mLlMovableDetailsCustomer = findViewById(R.id.ll_movable_details_customer);
        mLlMovableDetailsCustomer.setOnClickListener(this);
        mIvMovableDetailsAttention = findViewById(R.id.iv_movable_details_attention);
        mTvMovableDetailsAttention = findViewById(R.id.tv_movable_details_attention);
        mLlMovableDetailsAttention = findViewById(R.id.ll_movable_details_attention);
        mLlMovableDetailsAttention.setOnClickListener(this);
        mTvMovableDetailsParticipate = findViewById(R.id.tv_movable_details_participate);
        mTvMovableDetailsParticipate.setOnClickListener(this);
        mBanner = findViewById(R.id.banner);
        mLlMovableDetailsShare = findViewById(R.id.ll_movable_details_share);
        mLlMovableDetailsShare.setOnClickListener(this);
        // Share entry visibility comes from the global flag Constants.IS_SHARE and is set once
        // here.
        mLlMovableDetailsShare.setVisibility(Constants.IS_SHARE ? View.VISIBLE : View.GONE);
        mTvMovableDetailsPrice = findViewById(R.id.tv_movable_details_price);
        mTvMovableDetailsLimitPeople = findViewById(R.id.tv_movable_details_limit_people);
        mTvMovableDetailsBooked = findViewById(R.id.tv_movable_details_booked);
        mTvMovableDetailsTitle = findViewById(R.id.tv_movable_details_title);
        mScvMovableDetailsWelfare = findViewById(R.id.scv_movable_details_welfare);
        mScvMovableDetailsWelfare.setOnClickListener(this);
        mTvMovableDetailsNotice = findViewById(R.id.tv_movable_details_notice);
        mTvMovableDetailsPhone = findViewById(R.id.tv_movable_details_phone);
        mTvMovableDetailsHandling = findViewById(R.id.tv_movable_details_handling);
        mRvMovableDetailsAtlas = findViewById(R.id.rv_movable_details_atlas);

        // Placeholder texts with zero counts, shown until the first detail reply replaces them.
        mTvMovableDetailsPrice.setText("￥0起/人");
        mTvMovableDetailsLimitPeople.setText("人数限制：0");
        mTvMovableDetailsBooked.setText("已预约：0");
        mTvMovableDetailsTitle.setText("");
        mTvMovableDetailsNotice.setText("");
        mTvMovableDetailsPhone.setText("");
        mTvMovableDetailsHandling.setText("");

        // The adapter is built before the request goes out, so setDataDetail normally finds
        // atlasAdapter set; it still checks for null.
        setadapter();
        loadActivityDetail();
        phoneUtil = new CallPhoneUtil(this);
    }

    /**
     * A null list becomes an empty one so the banner adapter always gets a list; each call
     * installs a new adapter and restarts the banner.
     */
    private void initBanner(List<String> list) {
        if (list == null) list = new ArrayList<>();
        // The lifecycle observer lets the banner follow this activity's lifecycle, alongside the
        // explicit stop and destroy calls below.
        mBanner.setAdapter(new BannerImageAdapter(list))
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .start();
    }

    /** 设置适配器 */
    private void setadapter() {
        mRvMovableDetailsAtlas.setLayoutManager(new LinearLayoutManager(this));
        mRvMovableDetailsAtlas.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 10.0F, 2, 0));
        atlasAdapter = new MovableDetailsAtlasAdapter(new ArrayList<>());
        mRvMovableDetailsAtlas.setAdapter(atlasAdapter);
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        // The right icon is only shown to the owner, so only the owner reaches the more dialog.
        showMoreDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the banner while the screen is not visible; the null check covers an onStop that
        // runs before initView assigned it.
        if (mBanner != null) mBanner.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBanner != null) mBanner.destroy();
        // Releases the phone helper as well as the banner.
        if (phoneUtil != null) phoneUtil.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_movable_details_customer: //客服
                // Ignored until details have loaded, because the number comes from the cached
                // payload.
                if (mDataBean != null) phoneUtil.toCallPhone(mDataBean.getActivityPhone());
                break;
            case R.id.ll_movable_details_attention: //关注
                // Sent without checking mDataBean; the reply handler toggles the cached follow
                // state.
                loadActivityFocus();
                break;
            case R.id.tv_movable_details_participate: //参与活动
                // The button is disabled once reserveStatus is 1, so this only fires for
                // activities the user has not booked.
                loadActivityReserve();
                break;
            case R.id.ll_movable_details_share: //分享
                showShareDialog();
                break;
            case R.id.scv_movable_details_welfare: //会员中心
                toClass(MemberCentreAct.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result-code check so the phone helper sees every result, including
        // cancelled ones.
        if (phoneUtil != null) phoneUtil.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 matches the one used when opening MovableReleaseAct from the more
            // dialog; a successful edit reloads the details.
            if (requestCode == 1) { //活动发布
                //刷新详情数据
                loadActivityDetail();
            }
        }
    }

    /** 详情数据 */
    private void setDataDetail(ActivityDetailModel.DataBean dataBean) {
        // A null payload is ignored, leaving the previous display and mDataBean untouched.
        if (dataBean == null) return;
        this.mDataBean = dataBean;
        long userId = UserData.Instantiate().getUserId();
        long ownerId = mDataBean.getUserId();
        // Owner check: when the logged-in id equals the activity's user id (e.g. both 42), the
        // more icon appears; otherwise it is hidden.
        setBarIvRightShow(userId == ownerId);
        initBanner(StringUtil.StringToList(dataBean.getImageMain()));
        // followStatus 1 means followed; any other value shows the unfollowed text and black icon.
        mTvMovableDetailsAttention.setText(dataBean.getFollowStatus() == 1 ? "已关注" : "关注");
        mIvMovableDetailsAttention.setImageResource(dataBean.getFollowStatus() == 1 ? R.mipmap.ic_favorites_red : R.mipmap.ic_favorites_black);
        // The price from getActivityMeteor is converted to Double and formatted by
        // DataTypeUtil.getMoneyString, then wrapped as "￥…起/人".
        mTvMovableDetailsPrice.setText("￥" + DataTypeUtil.getMoneyString(Double.valueOf(dataBean.getActivityMeteor())) + "起/人");
        mTvMovableDetailsLimitPeople.setText("人数限制：" + dataBean.getPersonNum());
        mTvMovableDetailsBooked.setText("已预约：" + dataBean.getReserveNums());
        mTvMovableDetailsTitle.setText(dataBean.getActivityTitle());
        mTvMovableDetailsNotice.setText(dataBean.getActivityNotice());
        mTvMovableDetailsPhone.setText(dataBean.getActivityPhone());
        mTvMovableDetailsHandling.setText(dataBean.getMemberShip());
        if (atlasAdapter != null)
            atlasAdapter.setNewInstance(StringUtil.StringToList(dataBean.getImageList()));
        // reserveStatus 1 gives the "已参加" label, a grey background and a disabled button; any
        // other value restores the red, enabled "参与活动" button.
        mTvMovableDetailsParticipate.setText(dataBean.getReserveStatus() == 1 ? "已参加" : "参与活动");
        mTvMovableDetailsParticipate.setBackgroundResource(dataBean.getReserveStatus() == 1 ? R.color.color_C8C8C8 : R.color.color_DA2F44);
        mTvMovableDetailsParticipate.setEnabled(dataBean.getReserveStatus() != 1);
    }

    /** 更多 */
    private void showMoreDialog() {
        // Type 1 selects the dialog's variant; result 2 shares, 3 edits, 4 asks to delete, and any
        // other value does nothing.
        new DynamicDetailsMoreDialog().setType(1).setOnResultClickListener(new OnResultClickListener() {
            @Override
            public void onResult(Object object) {
                switch (DataTypeUtil.getInt(object)) {
                    case 2: //分享
                        showShareDialog();
                        break;
                    case 3: //编辑
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_ACTIVITY_ID", mActivityId);
                        // Request code 1 is what onActivityResult checks to decide on a reload.
                        toClass(MovableReleaseAct.class, bundle, 1);
                        break;
                    case 4: //删除
                        showDelDialog();
                        break;
                }
            }
        }).show(getSupportFragmentManager());
    }

    /** 分享弹窗 */
    private void showShareDialog() {
        new DynamicDetailsShareDialog().show(getSupportFragmentManager());
    }

    /** 删除提示 */
    private void showDelDialog() {
        // Only the right button starts the delete request; any other view id in the callback does
        // nothing here.
        new DynamicTipDialog().setText("确认删除？").setLeftBtn("取消").setRightBtn("确定").setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                //删除活动
                switch (view.getId()) {
                    case R.id.tv_dynamic_tip_rightbtn:
                        loadDiscoverDel();
                        break;
                }
            }
        }).show(getSupportFragmentManager());
    }

    /** 加载详情 */
    private void loadActivityDetail() {
        HttpParams params = new HttpParams();
        // The id is 0 if the bundle lacked it.
        params.put("id", mActivityId);

        new HttpRequest(this).doGet(UrlConstants.appActivityDetail, "", params, ActivityDetailModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof ActivityDetailModel) {
                    ActivityDetailModel model = (ActivityDetailModel) o;
                    // Only code 0 updates the screen; other codes, and onFailure, leave it as it
                    // was.
                    if (model.getCode() == 0) {
                        ActivityDetailModel.DataBean dataBean = model.getData();
                        setDataDetail(dataBean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /** 关注 */
    private void loadActivityFocus() {
        HttpParams params = new HttpParams();
        params.put("activityId", mActivityId);

        new HttpRequest(this).doGet(UrlConstants.appActivityFocus, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseModel) {
                    BaseModel model = (BaseModel) o;
                    // The server message is shown whatever the code.
                    ToastUtil.show(model.getMsg());
                    if (model.getCode() == 0) {
                        try {
                            // The cached state is toggled locally rather than reloaded: 1 becomes
                            // 2, any other value becomes 1 (e.g. 2 → 1 shows "已关注"). If mDataBean
                            // is still null, the exception is caught and printed, and the labels
                            // stay unchanged.
                            mDataBean.setFollowStatus(mDataBean.getFollowStatus() == 1 ? 2 : 1);
                            mTvMovableDetailsAttention.setText(mDataBean.getFollowStatus() == 1 ? "已关注" : "关注");
                            mIvMovableDetailsAttention.setImageResource(mDataBean.getFollowStatus() == 1 ? R.mipmap.ic_favorites_red : R.mipmap.ic_favorites_black);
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

    /** 预约 */
    private void loadActivityReserve() {
        HttpParams params = new HttpParams();
        params.put("activityId", mActivityId);

        // Booking uses POST, while detail, follow and delete use GET.
        new HttpRequest(this).doPost(UrlConstants.appActivityReserve, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseModel) {
                    BaseModel model = (BaseModel) o;
                    if (model.getCode() == 0) {
                        //刷新详情数据
                        loadActivityDetail();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /** 删除 */
    private void loadDiscoverDel() {
        HttpParams params = new HttpParams();
        params.put("id", mActivityId);
        new HttpRequest(this).doGet(UrlConstants.appActivityDel, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseModel) {
                    BaseModel model = (BaseModel) o;
                    if (model.getCode() == 0) {
                        // showToast catches its own exceptions, so setResult and finish still run
                        // if the custom toast cannot be shown.
                        showToast("删除成功~");
                        Intent intent = new Intent();
                        // RESULT_OK with an empty intent tells the caller the activity was
                        // deleted.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /** 弹窗式提示 */
    private void showToast(String content) {
        try {
            // The layout is inflated with no parent; any failure while building or showing the
            // toast is printed and swallowed.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_toast_text, null);
            TextView textView = view.findViewById(R.id.tv_toast_text);
            textView.setText(content);
            ToastUtil.showView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
