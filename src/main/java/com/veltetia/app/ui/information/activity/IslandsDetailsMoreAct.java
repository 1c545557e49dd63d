/*
 * Shows the "more" page for an island the user has already joined. The island id comes from the
 * launch extras and is sent with every request and passed to each child screen. Details are
 * fetched on start, on pull-to-refresh, and when the rename or member screen returns RESULT_OK,
 * and each fetch fills the header and the rows. The leave row posts a request, and when the server
 * answers with code 0 the page closes with RESULT_OK and TAG_TYPE 6. A scroll listener turns the
 * toolbar opaque once the page leaves the top and transparent again when it returns.
 */
package com.veltetia.app.ui.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.model.IlandDetailAfterJoinModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

/**
 * <p>类说明<p/>
 * <p>创岛详情：更多<p/>
 */
public class IslandsDetailsMoreAct extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private MyToolBarView mMtbMTitle;
    private SmartRefreshLayout mSmartLayout;
    private NestedScrollView mSvIslandsDetailsMore;
    private ImageView mIvIslandsDetailsMoreBg;
    private ImageView mIvIslandsDetailsMoreHead;
    private ImageView mIvIslandsDetailsMoreVipLabel;
    private TextView mTvIslandsDetailsMoreUsername;
    private TextView mTvIslandsDetailsMoreTime;
    private TextView mTvIslandsDetailsMoreName;
    private TextView mTvIslandsDetailsMoreId;
    private LinearLayout mLlIslandsDetailsMoreShare;

    private MySelectClickView mMscvIslandsDetailsMoreName;
    private MySelectClickView mMscvIslandsDetailsMoreMember;
    private MySelectClickView mMscvIslandsDetailsMoreAdministration;
    private MySelectClickView mMscvIslandsDetailsMoreInvitation;
    private MySelectClickView mMscvIslandsDetailsMoreSignOut;

    /**
     * True while the toolbar has its opaque style, meaning the page is scrolled away from the top.
     * The scroll listener checks it so the styles are applied only when the state flips, not on
     * every scroll event.
     */
    private boolean isShowTop = false;

    /**
     * Island id from the launch extras, or 0 when the extra is absent. It is sent as islandId in
     * both requests and put into the bundle for the child screens.
     */
    private int mIslandId;

    /**
     * Holds the last data passed to setdata. It is stored before any view is filled.
     */
    private IlandDetailAfterJoinModel.DataBean mDataBean;

    @Override
    protected int getTitleBarType() {
        // TITLEBAR_NULL: this screen uses its own MyToolBarView from the layout, which initView
        // wires to onClick.
        return TITLEBAR_NULL;
    }

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        mIslandId = extras.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.color_00000000).init();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_islands_details_more;
    }

    @Override
    protected void initView() {

        mSmartLayout = findViewById(R.id.smartLayout);
        // Pull-to-refresh calls onRefresh, which reloads the details. The load callback calls
        // finishRefresh on both success and failure, so the spinner always stops.
        mSmartLayout.setOnRefreshListener(this);

        mSvIslandsDetailsMore = findViewById(R.id.sv_islands_details_more);

        mIvIslandsDetailsMoreBg = findViewById(R.id.iv_islands_details_more_bg);
        mIvIslandsDetailsMoreHead = findViewById(R.id.iv_islands_details_more_head);
        mIvIslandsDetailsMoreVipLabel = findViewById(R.id.iv_islands_details_more_vip_label);
        mTvIslandsDetailsMoreUsername = findViewById(R.id.tv_islands_details_more_username);
        mTvIslandsDetailsMoreTime = findViewById(R.id.tv_islands_details_more_time);

        mTvIslandsDetailsMoreName = findViewById(R.id.tv_islands_details_more_name);
        mTvIslandsDetailsMoreId = findViewById(R.id.tv_islands_details_more_id);
        mLlIslandsDetailsMoreShare = findViewById(R.id.ll_islands_details_more_share);
        mLlIslandsDetailsMoreShare.setOnClickListener(this);

        // The share row appears only when Constants.IS_SHARE is true, and even then a click only
        // shows a toast.
        mLlIslandsDetailsMoreShare.setVisibility(Constants.IS_SHARE ? View.VISIBLE : View.GONE);


        mMscvIslandsDetailsMoreName = findViewById(R.id.mscv_islands_details_more_name);
        mMscvIslandsDetailsMoreName.setOnClickListener(this);
        mMscvIslandsDetailsMoreMember = findViewById(R.id.mscv_islands_details_more_member);
        mMscvIslandsDetailsMoreMember.setOnClickListener(this);
        mMscvIslandsDetailsMoreAdministration = findViewById(R.id.mscv_islands_details_more_administration);
        mMscvIslandsDetailsMoreAdministration.setOnClickListener(this);
        mMscvIslandsDetailsMoreInvitation = findViewById(R.id.mscv_islands_details_more_invitation);
        mMscvIslandsDetailsMoreInvitation.setOnClickListener(this);
        mMscvIslandsDetailsMoreSignOut = findViewById(R.id.mscv_islands_details_more_sign_out);
        mMscvIslandsDetailsMoreSignOut.setOnClickListener(this);

        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        // Toolbar button clicks arrive in onClick, where the left button (_barIvLeft) closes the
        // page.
        mMtbMTitle.setOnBtnClickListener(this);

        // The arrow is hidden here until data arrives. setdata then sets its visibility again from
        // the owner check.
        mMscvIslandsDetailsMoreName.setArrowShow(false);


        mSvIslandsDetailsMore.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Returning to scrollY 0 restores the white back arrow and white title, and gives the
            // bar a background with alpha 0.
            if (isShowTop && scrollY == 0) {//当前已经显示了，并且滑动像素小于等于0，则说明到顶了
                isShowTop = false;
                mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_white_back);
                mMtbMTitle.setBarTitleTextColor(R.color.color_FFFFFF);
                mMtbMTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
            } else if (!isShowTop && scrollY != 0) {
                isShowTop = true;
                mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_back);
                mMtbMTitle.setBarTitleTextColor(R.color.color_333333);
                mMtbMTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }

        });

        // Initial load. It runs after every view is bound, because the callbacks use mSmartLayout
        // and the row views.
        loadIlandDetailAfterJoin();
    }

    @Override
    public void onClick(View view) {
        // A new bundle carrying the island id is built on each click. Only the three navigation
        // cases use it.
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_ISLAND_ID", mIslandId);
        switch (view.getId()) {
            case R.id.ll_islands_details_more_share:
                ToastUtil.show("暂未开放");
                break;
            case R.id.mscv_islands_details_more_name:
                // Request codes 1 and 2 make onActivityResult reload the details on RESULT_OK. The
                // management screen is opened without a code, so its return causes no reload.
                toClass(CreateIslandAct.class, bundle, 1);
                break;
            case R.id.mscv_islands_details_more_member:
                toClass(IslandMemberAct.class, bundle, 2);
                break;
            case R.id.mscv_islands_details_more_administration:
                toClass(IslandManagementAct.class, bundle);
                break;
            case R.id.mscv_islands_details_more_invitation:
                ToastUtil.show("暂未开放");
                break;
            case R.id.mscv_islands_details_more_sign_out:
                // The page stays open until the leave request answers with code 0.
                loadIlandLogout();
                break;
            case R.id._barIvLeft:
                // Back returns RESULT_OK with an empty intent, whereas the leave path adds
                // TAG_TYPE 6.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadIlandDetailAfterJoin();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {// 判断返回成功的状态
            switch (requestCode) {
                // Codes 1 and 2 share one branch. Any other code does nothing.
                case 1:
                case 2:
                    loadIlandDetailAfterJoin();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param dataBean
     */
    private void setdata(IlandDetailAfterJoinModel.DataBean dataBean) {
        // Null data returns at once and leaves the current content in place.
        if (dataBean == null) return;
        try {
            mDataBean = dataBean;
            // The island's headUrl fills the background image, with ic_default_img as the
            // placeholder.
            GlideUtil.load(dataBean.getHeadUrl(), R.mipmap.ic_default_img, mIvIslandsDetailsMoreBg);
            mTvIslandsDetailsMoreName.setText(dataBean.getName());
            mTvIslandsDetailsMoreId.setText("ID：" + dataBean.getIslandId());

            mMscvIslandsDetailsMoreName.setRightTextMsg(dataBean.getName());
            // The owner is compared with the stored vipId, which defaults to 0. On a match the
            // rename row shows its arrow and stays enabled. Otherwise the arrow is INVISIBLE,
            // which keeps its space, and the disabled row no longer delivers clicks to onClick.
            mMscvIslandsDetailsMoreName.setArrowVisibility(dataBean.getOwner() == UserData.Instantiate().getValueI("vipId", 0) ? View.VISIBLE : View.INVISIBLE);
            mMscvIslandsDetailsMoreName.setEnabled(dataBean.getOwner() == UserData.Instantiate().getValueI("vipId", 0));
            mMscvIslandsDetailsMoreMember.setRightTextMsg(dataBean.getNums());


            IlandDetailAfterJoinModel.DataBean.UserinfoBean userInfo = dataBean.getUserinfo();
            // Without userinfo, the head image, VIP label, name and time keep their layout
            // defaults.
            if (userInfo != null) {
                GlideUtil.loadCircle(userInfo.getHeadUrl(), R.mipmap.ic_default_head, mIvIslandsDetailsMoreHead);
                // The VIP label shows only when vip is above 0, and is GONE otherwise.
                mIvIslandsDetailsMoreVipLabel.setVisibility(userInfo.getVip() > 0 ? View.VISIBLE : View.GONE);
                mTvIslandsDetailsMoreUsername.setText(userInfo.getName());
                mTvIslandsDetailsMoreTime.setText("服务至" + userInfo.getExpireTime());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更多页面数据
     */
    private void loadIlandDetailAfterJoin() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet(UrlConstants.appIlandDetailAfterJoin, null, params, IlandDetailAfterJoinModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                // finishRefresh runs before the response is checked, so the spinner stops even
                // when the response is of an unexpected type. It is also called on the initial
                // load.
                mSmartLayout.finishRefresh();
                if (response instanceof IlandDetailAfterJoinModel) {
                    IlandDetailAfterJoinModel.DataBean dataBean = ((IlandDetailAfterJoinModel) response).getData();
                    // Null data leaves the screen unchanged.
                    if (dataBean == null) return;
                    setdata(dataBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only stops the spinner. No message is shown.
                mSmartLayout.finishRefresh();
            }
        });
    }


    /**
     * 退出岛屿
     */
    private void loadIlandLogout() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(UrlConstants.appIlandLogout, "", params, BaseModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    // Only code 0 closes the page. Any other code leaves it open with no feedback
                    // here.
                    if (baseModel.getCode() == 0) {
                        Intent intent = new Intent();
                        // TAG_TYPE 6 goes back to the caller together with RESULT_OK.
                        intent.putExtra("TAG_TYPE", 6);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

}
