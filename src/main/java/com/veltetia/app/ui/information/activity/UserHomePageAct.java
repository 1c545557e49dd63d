/*
 * Shows one user's profile page, picked by the user id in the launching bundle. From it the viewer
 * can follow the user, send a friend request with a gift price, make an appointment, share, and
 * open the user's photos. initView binds the views and wires the listeners, builds the photo strip
 * and the three-tab pager through setadapter, and then calls loadUserInfo. The profile that
 * loadUserInfo returns fills the header and is kept in dataBean, and the follow and friend
 * requests later flip flags in that same object. Pull-to-refresh reloads the profile and tells
 * whichever tab is showing to refresh itself. An app-bar offset listener fades the toolbar from
 * clear to white and swaps its icons at a fixed alpha threshold.
 */
package com.veltetia.app.ui.information.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.niv.NiceImageView;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.DynamicDetailsShareDialog;
import com.veltetia.app.ui.information.adapter.MyUserHomeImgAdapter;
import com.veltetia.app.ui.information.dialog.AddFriendDialog;
import com.veltetia.app.ui.information.dialog.MakeAppointmentDialog;
import com.veltetia.app.ui.information.fragment.UserHomeAttentionFrag;
import com.veltetia.app.ui.information.fragment.UserHomeMovableFrag;
import com.veltetia.app.ui.information.model.AddFriendGiftModel;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.XPopupShowImageUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户主页界面
 * */
public class UserHomePageAct extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnItemChildClickListener {

    /**
     * Id of the profile being viewed. It is sent to the profile, follow and friend requests and
     * passed to every tab fragment. If the launching bundle lacks the key, Bundle.getInt gives 0.
     */
    private int mUserId;
    /**
     * Selected tab icons, indexed by tab position. Index 0 is the 动态 tab, 1 is 关注 and 2 is 推荐, so
     * the array must keep the same length and order as the tab titles.
     */
    private int[] selectOn = new int[]{R.mipmap.ic_star_red,R.mipmap.ic_user_home_attention_on,R.mipmap.ic_user_home_favorites_on};
    /**
     * Unselected icons, in the same order as selectOn. The tab listener picks from one array or
     * the other using tab.getPosition().
     */
    private int[] selectOff = new int[]{R.mipmap.ic_star_gray,R.mipmap.ic_user_home_attention_off,R.mipmap.ic_user_home_favorites_off};

    private SmartRefreshLayout mSmartLayout;
    private MyToolBarView mMtbMTitle;
    private AppBarLayout mMAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private ImageView mIvUserHomePageTopBg;
    private NiceImageView mIvUserHomePageHead;
    private TextView mTvUserHomePageName;
    private TextView mTvUserHomePageSchool;
    private TextView mTvUserHomePageJob;
    private LinearLayout mLlUserHomePageAddress;
    private TextView mTvUserHomePageAddress;
    private TextView mTvUserHomePageCredit;
    private TextView mTvUserHomePageLevel;
    private TextView mTvUserHomePageTurnoverRatio;
    private RecyclerView mRvUserHomePageImg;
    private TabLayout mTabMyContent;
    private ViewPager mVpMyContent;
    private LinearLayout mLlUserHomeBottom;
    private LinearLayout mLlUserHomeFavorites;//底部关注布局
    private ImageView mIvUserHomeFavorites;
    private TextView mTvUserHomeFavorites;
    private LinearLayout mLlUserHomeAddFriend;//底部加好友布局
    private TextView mTvUserHomeAddFriend;
    private TextView mTvUserHomeStipulation;//底部下约定布局

    @Override
    protected int getTitleBarType() { //获取标题类型
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_user_home_page;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        mUserId = bundle.getInt("TAG_USER_ID");

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Starts with light status bar text to match the white toolbar icons that sit over the
        // header image before any scrolling.
        setStatusBarDarkFont(false);
    }

    @Override
    protected void initView() {
        mSmartLayout = findViewById(R.id.smartLayout);
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMAppBarLayout = findViewById(R.id.mAppBarLayout);
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mIvUserHomePageTopBg = findViewById(R.id.iv_user_home_page_top_bg);
        mIvUserHomePageHead = findViewById(R.id.iv_user_home_page_head);
        mTvUserHomePageName = findViewById(R.id.tv_user_home_page_name);
        mTvUserHomePageSchool = findViewById(R.id.tv_user_home_page_school);
        mTvUserHomePageJob = findViewById(R.id.tv_user_home_page_job);
        mLlUserHomePageAddress = findViewById(R.id.ll_user_home_page_address);
        mTvUserHomePageAddress = findViewById(R.id.tv_user_home_page_address);
        mTvUserHomePageCredit = findViewById(R.id.tv_user_home_page_credit);
        mTvUserHomePageLevel = findViewById(R.id.tv_user_home_page_level);
        mTvUserHomePageTurnoverRatio = findViewById(R.id.tv_user_home_page_turnover_ratio);
        mRvUserHomePageImg = findViewById(R.id.rv_user_home_page_img);
        mTabMyContent = findViewById(R.id.tab_my_content);
        mVpMyContent = findViewById(R.id.vp_my_content);
        mLlUserHomeBottom = findViewById(R.id.ll_user_home_bottom);
        mLlUserHomeFavorites = findViewById(R.id.ll_user_home_favorites);
        mIvUserHomeFavorites = findViewById(R.id.iv_user_home_favorites);
        mTvUserHomeFavorites = findViewById(R.id.tv_user_home_favorites);
        mLlUserHomeAddFriend = findViewById(R.id.ll_user_home_add_friend);
        mTvUserHomeAddFriend = findViewById(R.id.tv_user_home_add_friend);
        mTvUserHomeStipulation = findViewById(R.id.tv_user_home_stipulation);

        // The right toolbar icon, which opens the share dialog, is shown only when
        // Constants.IS_SHARE is set.
        mMtbMTitle.setBarIvRightShow(Constants.IS_SHARE);
        mSmartLayout.setOnRefreshListener(this);
        // The activity handles the toolbar buttons in onClick, where the _barIvLeft and
        // _barIvRight ids close the page or open sharing.
        mMtbMTitle.setOnBtnClickListener(this);

        mLlUserHomeFavorites.setOnClickListener(this);
        mLlUserHomeAddFriend.setOnClickListener(this);
        mTvUserHomeStipulation.setOnClickListener(this);

        mMAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
            // collapses, so the absolute value is the distance scrolled.
            float absHeight = Math.abs(verticalOffset);
            float height = Math.abs(mCollapsingToolbar.getHeight());
            // Guards against dividing by zero before the collapsing toolbar has been measured.
            if (height == 0) return;
            // Maps the scroll fraction to an alpha from 0 to 255. For example, an offset of -300
            // with a height of 400 gives 0.75 × 255 = 191.25.
            float alpha = absHeight / height * 255;
            // isShowTop records which icon set is showing, so the icons are swapped only when
            // alpha crosses 177 and not on every callback. An alpha of exactly 177 matches neither
            // branch and keeps the current set.
            if (isShowTop && alpha < 177) {
                isShowTop = false;
                mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_white_back);
                mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_share_white);
                mMtbMTitle.setBarTitleShow(false);
                setStatusBarDarkFont(false);
            } else if (!isShowTop && alpha > 177) {
                isShowTop = true;
                mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_back);
                mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_share_black);
                mMtbMTitle.setBarTitleShow(true);
                setStatusBarDarkFont(true);
            }
            // Runs on every offset change, whichever branch ran, so the white background fades
            // smoothly. For the 191.25 example, (int) cuts it to an alpha of 191.
            mMtbMTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        });
        // setadapter must run before loadUserInfo, because the success callback fills imgAdapter.
        setadapter();
        loadUserInfo();
    }


    private MyUserHomeImgAdapter imgAdapter;

    private void setadapter() {
        // The photos scroll in one horizontal row. Each image is clickable through its child view
        // id, and onItemChildClick handles the click.
        mRvUserHomePageImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvUserHomePageImg.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL, 5, 2, 0));
        imgAdapter = new MyUserHomeImgAdapter(new ArrayList<>());
        imgAdapter.addChildClickViewIds(R.id.iv_user_home_img);
        imgAdapter.setOnItemChildClickListener(this);
        mRvUserHomePageImg.setAdapter(imgAdapter);


        //默认显示关注界面
        Bundle attentionBundle = new Bundle();
        // This bundle is shared by the 动态 and 关注 fragments, so each of them receives only the user
        // id.
        attentionBundle.putInt("TAG_USER_ID", mUserId);
        UserHomeMovableFrag movableFrag = new UserHomeMovableFrag();
        movableFrag.setArguments(attentionBundle);

        UserHomeAttentionFrag attentionFrag = new UserHomeAttentionFrag();
        attentionFrag.setArguments(attentionBundle);

        UserHomeMovableFrag recommendFrag = new UserHomeMovableFrag();
        // A copy, so the 动态 tab (which holds the first bundle) does not turn into 推荐 too.
        attentionBundle = new Bundle(attentionBundle);
        // TAG_TAB_TYPE 1 is set only on the copy. With this flag the same UserHomeMovableFrag
        // class serves the 推荐 tab.
        attentionBundle.putInt("TAG_TAB_TYPE",1);
        recommendFrag.setArguments(attentionBundle);

        List<String> titles = StringUtil.StringToList("动态,关注,推荐");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(movableFrag);
        fragments.add(attentionFrag);
        fragments.add(recommendFrag);
        // The fragment order here must match the casts in onRefresh: a UserHomeMovableFrag at
        // positions 0 and 2 and a UserHomeAttentionFrag at 1.
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), titles, fragments);
        mVpMyContent.setAdapter(pageAdapter);
        mTabMyContent.setupWithViewPager(mVpMyContent);
        // Opens on the middle 关注 tab.
        mVpMyContent.setCurrentItem(1);

        // Custom icon views are set after setupWithViewPager has created the tabs and before the
        // selection listener is added. For that reason tab 1 takes its selected icon here directly
        // rather than from the listener.
        for (int i = 0; i < mTabMyContent.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabMyContent.getTabAt(i);
            tabAt.setCustomView(getTabView(i==1?selectOn[i]:selectOff[i]));
            if (i == 1) tabAt.select();
        }
        mTabMyContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab, then switches that tab's icon to its
                // selected form.
                mVpMyContent.setCurrentItem(tab.getPosition());
                // Falls back to inflating the icon layout if a tab has no custom view yet, so
                // findViewById below does not run on null.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_user_home_icon);
                }
                ImageView ivIcon = tab.getCustomView().findViewById(R.id.iv_tab_user_home_icon);
                ivIcon.setImageResource(selectOn[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Does the same as onTabSelected but uses the unselected icon from selectOff.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_user_home_icon);
                }
                ImageView ivIcon = tab.getCustomView().findViewById(R.id.iv_tab_user_home_icon);
                ivIcon.setImageResource(selectOff[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public View getTabView(int image) {//自定义TabView，显示图标
        // Inflates the icon layout with no parent and sets the icon to a fixed 30 dp square.
        // Layout params from the XML are replaced only in width and height.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_user_home_icon, null);
        ImageView ivIcon = v.findViewById(R.id.iv_tab_user_home_icon);
        ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
        params.width = DisplayUtil.dip2px(30);
        params.height = DisplayUtil.dip2px(30);
        ivIcon.setLayoutParams(params);

        ivIcon.setImageResource(image);
        return v;
    }

    /**
     * Latest profile from loadUserInfo, or null until the first successful load. The follow and
     * friend callbacks read and flip flags in it.
     */
    private UserInfoModel.DataBean dataBean;
    private MyPageAdapter pageAdapter;
    /**
     * Starts as true so that the first offset callback, at offset 0 with alpha 0, takes the first
     * branch. That branch applies the white icons and hides the title.
     */
    private boolean isShowTop = true;

    @Override
    public void onClick(View v) {
        // The toolbar ids _barIvLeft and _barIvRight come from MyToolBarView. The bottom bar ids
        // are the three views given this listener in initView.
        switch (v.getId()){
            case R.id._barIvLeft:
                finish();
                break;
            case R.id._barIvRight:
                showShareDialog();
                break;
            case R.id.ll_user_home_favorites:
                // One request serves both follow and unfollow. The label is then flipped from the
                // local flag in loadAttentionFriend.
                loadAttentionFriend();
                break;
            case R.id.ll_user_home_add_friend:
                showAddFriendDialog();
                break;
            case R.id.tv_user_home_stipulation:
                new MakeAppointmentDialog().setUserId(mUserId).setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object object) {
                        // The appointment dialog returns the chosen MyHelpfulListBean as a plain
                        // Object. Only its helpful id is passed on to PayAppointmentAct.
                        TaskListModel.DataBean.MyHelpfulListBean listBean = (TaskListModel.DataBean.MyHelpfulListBean) object;
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_HELPFUL_ID",listBean.getHelpfulId());
                        toClass(PayAppointmentAct.class,bundle);
                    }
                }).show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the image viewer on the tapped photo, with the adapter's whole URL list so the
        // viewer can page from that position.
        if (adapter instanceof MyUserHomeImgAdapter && view.getId() == R.id.iv_user_home_img){
            ImageView imageView = (ImageView) view;
            MyUserHomeImgAdapter imgAdapter = (MyUserHomeImgAdapter) adapter;
            XPopupShowImageUtil.showImage(this,imageView,position,imgAdapter.getData());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the header and, separately, only the fragment that is currently showing. The
        // other tabs keep their data.
        loadUserInfo();
        List<Fragment> fragments = pageAdapter.getFragments();
        // Skips dispatch if the current page index is outside the fragment list. The casts below
        // depend on the order built in setadapter.
        if (mVpMyContent.getCurrentItem() < fragments.size()){
            switch (mVpMyContent.getCurrentItem()){
                case 0:
                    ((UserHomeMovableFrag)fragments.get(0)).onRefresh();
                    break;
                case 1:
                    ((UserHomeAttentionFrag)fragments.get(1)).onRefresh();
                    break;
                case 2:
                    ((UserHomeMovableFrag)fragments.get(2)).onRefresh();
                    break;
            }
        }
    }

    private void showShareDialog(){
        DynamicDetailsShareDialog shareDialog = new DynamicDetailsShareDialog();
        shareDialog.show(getSupportFragmentManager());
    }

    private void showAddFriendDialog(){
        new AddFriendDialog().setOnResultClickListener(new OnResultClickListener() {
            @Override
            public void onResult(Object object) {
                // AddFriendDialog returns an AddFriendGiftModel. Its price goes with the friend
                // request through the overload that takes a double.
                AddFriendGiftModel giftModel = (AddFriendGiftModel) object;
                loadAttentionFriend(giftModel.getPrice());
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo(){
        HttpParams params = new HttpParams();
        // The profile id is sent under the parameter name vipId.
        params.put("vipId",mUserId);
        new HttpRequest(this).doGet(UrlConstants.appUserInfo_userId,"",params,
                UserInfoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The refresh spinner is stopped on both success and failure, so a pull always
                // ends even if the data does not change.
                mSmartLayout.finishRefresh();
                if (obj instanceof UserInfoModel){
                    UserInfoModel infoModel = (UserInfoModel) obj;
                    dataBean = infoModel.getData();
                    // With no data, the header keeps its earlier values. dataBean is still
                    // replaced with null, which the follow and friend callbacks then handle.
                    if (dataBean == null )return;

                    // The same photo URL fills both the blurred top background and the round
                    // avatar.
                    GlideUtil.load(dataBean.getPhoto(),mIvUserHomePageTopBg);
                    GlideUtil.load(dataBean.getPhoto(),mIvUserHomePageHead);
                    if (!TextUtils.isEmpty(dataBean.getNamez())){
                        StringBuffer titleBuffer = new StringBuffer();
                        // Long names are cut for the toolbar title only. For example, an
                        // 8-character name shows its first 6 characters, then "...", then 的主页. The
                        // name field below still shows the full name.
                        if (dataBean.getNamez().length() > 6){
                            titleBuffer.append(dataBean.getNamez().substring(0, 6)+"...");
                        }else {
                            titleBuffer.append(dataBean.getNamez());
                        }
                        mMtbMTitle.setBarTitleText(titleBuffer+"的主页");
                    }
                    mTvUserHomePageName.setText(dataBean.getNamez());
                    mTvUserHomePageSchool.setText(dataBean.getSchool());
                    mTvUserHomePageJob.setText(dataBean.getJob());
                    mTvUserHomePageAddress.setText(dataBean.getRegion());
                    // Hides the whole address row, not just the text, when the region is empty.
                    mLlUserHomePageAddress.setVisibility(TextUtils.isEmpty(dataBean.getRegion())?View.GONE:View.VISIBLE);
                    mTvUserHomePageCredit.setText("信用值："+dataBean.getCredit());
                    mTvUserHomePageLevel.setText("会员等级："+dataBean.getGradeName());
                    mTvUserHomePageTurnoverRatio.setText("成交率："+dataBean.getTranRate());
                    // The follow button shows the follow state reported by the server, and
                    // loadAttentionFriend later toggles that state locally.
                    mIvUserHomeFavorites.setImageResource(dataBean.isHasAttention()?R.mipmap.ic_favorites_red:R.mipmap.ic_favorites_black);
                    mTvUserHomeFavorites.setText(dataBean.isHasAttention()?"已关注":"关注");
                    mTvUserHomeAddFriend.setText(dataBean.isHasFriend()?"已添加":"添加");
                    // After the user is already a friend, the add-friend row stops taking taps, so
                    // showAddFriendDialog cannot be opened again.
                    mLlUserHomeAddFriend.setEnabled(!dataBean.isHasFriend());

                    //设置相册
                    imgAdapter.setNewInstance(StringUtil.StringToList(dataBean.getPersonPhoto()));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mSmartLayout.finishRefresh();
            }
        });
    }


    /**
     * 关注和取消关注
     */
    private void loadAttentionFriend(){
        HttpParams params = new HttpParams();
        // The target user is sent as atten. The response carries only a code, so the new state
        // comes from flipping the cached flag.
        params.put("atten",mUserId);
        new HttpRequest(this).doPost(UrlConstants.appAttentionFriend,"",params,
                BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel){
                    BaseModel baseModel = (BaseModel) obj;
                    if (baseModel.getCode() == 0){
                        // With no profile loaded, attention stays false, so the button switches to
                        // the red 已关注 state.
                        boolean attention = false;
                        if (dataBean != null){
                            attention = dataBean.isHasAttention();
                            dataBean.setHasAttention(!attention);
                        }
                        // Here attention holds the value from before the flip, so true means the
                        // user has just unfollowed and the black 关注 icon is shown.
                        mIvUserHomeFavorites.setImageResource(attention?R.mipmap.ic_favorites_black:R.mipmap.ic_favorites_red);
                        mTvUserHomeFavorites.setText(attention?"关注":"已关注");
                    }
                }
            }

            // A failed follow request leaves the button as it was.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 添加好友
     */
    private void loadAttentionFriend(double price){
        HttpParams params = new HttpParams();
        // price comes from the gift chosen in AddFriendDialog, and target is the viewed user.
        params.put("price",price);
        params.put("target",mUserId);
        new HttpRequest(this).doPost(UrlConstants.appApplyFriend,"",params,
                BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel){
                    BaseModel baseModel = (BaseModel) obj;
                    // Only code 0 is treated as success. The label flips based on the local
                    // friend flag, and when no profile is loaded it shows 已添加.
                    if (baseModel.getCode() != 0) return;
                    boolean friend = false;
                    if (dataBean != null){
                        friend = dataBean.isHasFriend();
                        dataBean.setHasFriend(!friend);
                    }
                    mTvUserHomeAddFriend.setText(friend?"添加":"已添加");
                }
            }

            // A failed friend request leaves the label and dataBean unchanged.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
