/*
 * Shows one island's details: a collapsing header with its image and name, tabs of island content,
 * and a small menu for publishing a theme or an activity. loadIlandDetailAfterJoin fetches the
 * details on start, on pull-to-refresh, and when a launched screen returns RESULT_OK with a
 * matching request code. setdata then fills the header and, on the first response, builds the tab
 * fragments; on later responses it only refreshes the fragment being shown. While the user
 * scrolls, the app bar offset controls how opaque the toolbar background is and whether its icons
 * are the white or the dark set.
 */
package com.veltetia.app.ui.information.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.information.fragment.IslandsDetailsMovableFrag;
import com.veltetia.app.ui.information.fragment.IslandsDetailsThemeFrag;
import com.veltetia.app.ui.information.model.IlandDetailAfterJoinModel;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.my.activity.MovableReleaseAct;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 小岛详情
 */
public class IslandsDetailsAct extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private AppBarLayout mMAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private ImageView mIvIslandsDetailsImg;
    private View mVIslandsDetailsSelect;
    private TextView mTvIslandsDetailsName;
    private TextView mTvIslandsDetailsShare;
    private TabLayout mTabMyContent;
    private ViewPager mVpMyContent;
    private LinearLayout mLlIslandsDetailsRelease;
    private LinearLayout mLlIslandsDetailsReleaseTheme;
    private LinearLayout mLlIslandsDetailsReleaseActivity;
    private LinearLayout mLlIslandsDetailsReleaseMore;
    private MyToolBarView mMtbMTitle;
    private int mIslandId;
    private SmartRefreshLayout mSmartLayout;
    private MyPageAdapter pageAdapter;
    /**
     * Keeps the last details received; in this class it is only assigned.
     */
    private IlandDetailAfterJoinModel.DataBean mDataBean;

    /**
     * True while the dark icon set is applied; the offset listener uses it to switch icons only
     * when the threshold is crossed, not on every scroll frame.
     */
    private boolean isShowTop = true;
    /**
     * Mirrors whether the publish panel is visible; every place that shows or hides the panel
     * updates it too.
     */
    private boolean isShowRelease = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshListener(this);

        mMAppBarLayout = findViewById(R.id.mAppBarLayout);
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);

        mIvIslandsDetailsImg = findViewById(R.id.iv_islands_details_img);
        mVIslandsDetailsSelect = findViewById(R.id.v_islands_details_select);
        mTvIslandsDetailsName = findViewById(R.id.tv_islands_details_name);
        mTvIslandsDetailsShare = findViewById(R.id.tv_islands_details_share);
        mTvIslandsDetailsShare.setOnClickListener(this);
        //分享
        mTvIslandsDetailsShare.setVisibility(Constants.IS_SHARE ? View.VISIBLE : View.GONE);

        mTabMyContent = findViewById(R.id.tab_my_content);
        mVpMyContent = findViewById(R.id.vp_my_content);

        //发表
        mLlIslandsDetailsRelease = findViewById(R.id.ll_islands_details_release);

        mLlIslandsDetailsReleaseTheme = findViewById(R.id.ll_islands_details_release_theme);
        mLlIslandsDetailsReleaseTheme.setOnClickListener(this);

        mLlIslandsDetailsReleaseActivity = findViewById(R.id.ll_islands_details_release_activity);
        mLlIslandsDetailsReleaseActivity.setOnClickListener(this);

        mLlIslandsDetailsReleaseMore = findViewById(R.id.ll_islands_details_release_more);
        mLlIslandsDetailsReleaseMore.setOnClickListener(this);

        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnBtnClickListener(this);

        mMAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative as the app bar collapses, so its absolute
                // value is the distance collapsed.
                float offset = Math.abs(verticalOffset);
                float toolbarSize = Math.abs(mCollapsingToolbar.getHeight());
                // Before layout the toolbar height is 0, and dividing by it would give a
                // meaningless alpha, so the callback does nothing yet.
                if (toolbarSize == 0) {
                    return;
                }
                // The collapsed share of the toolbar height is scaled to 0–255; for example,
                // height 600 and offset 420 give 0.7 × 255 = 178.5.
                float alpha = (offset / toolbarSize) * 255;
                // 177 is the switch point: below it the white icons and white text are used, and
                // above it the dark ones. The flag makes each branch run only once per crossing.
                if (isShowTop && alpha < 177) {
                    //隐藏
                    isShowTop = false;
                    mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_white_back);
                    mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_toolbar_more_white);
                    mMtbMTitle.setBarTvLeftTextColor(R.color.color_FFFFFF);
                } else if (!isShowTop && alpha > 177) {
                    //出现
                    isShowTop = true;
                    mMtbMTitle.setBarIvLeftSrc(R.mipmap.arrow_left_back);
                    mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_toolbar_more);
                    mMtbMTitle.setBarTvLeftTextColor(R.color.color_333333);
                }
                // The toolbar background turns from transparent to white as alpha rises; the cast
                // drops the fraction, so 178.5 becomes 178.
                mMtbMTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            }
        });

        // The publish panel starts hidden, and the flag is set to match.
        isShowRelease = false;
        mLlIslandsDetailsRelease.setVisibility(View.GONE);

        setadapter();

        loadIlandDetailAfterJoin();
    }

    private void setadapter() {
        // The adapter starts with no titles or fragments; setdata fills it once the first details
        // arrive.
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), new ArrayList<>(), new ArrayList<>());
        mVpMyContent.setAdapter(pageAdapter);
        mTabMyContent.setupWithViewPager(mVpMyContent);
        mTabMyContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVpMyContent.setCurrentItem(tab.getPosition());
                // A tab gets its custom text layout the first time it changes state, so that its
                // text1 view can be styled.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected and unselected tabs share one color; only the text style changes, bold
                // 16 for the selected tab and 13 for the others.
                view.setTextColor(getResources().getColor(R.color.color_343434));
                view.setTextAppearance(IslandsDetailsAct.this, R.style.TabLayoutTextStyleBold16);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                view.setTextColor(getResources().getColor(R.color.color_343434));
                view.setTextAppearance(IslandsDetailsAct.this, R.style.TabLayoutTextStyle13);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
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
        return R.layout.act_islands_details;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    public void onClick(View view) {
        // Every target screen launched from here gets the island id under the same key as this
        // screen's own extras.
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_ISLAND_ID", mIslandId);
        switch (view.getId()) {
            case R.id._barIvRight:
                // Request code 9 marks the more screen; its result is handled in onActivityResult.
                toClass(IslandsDetailsMoreAct.class, bundle, 9);
                break;
            case R.id._barIvLeft:
                finish();
                break;

            case R.id.tv_islands_details_share:
                ToastUtil.show("暂未开放");
                break;

            case R.id.ll_islands_details_release_more:
                // The more button toggles the publish panel, and the flag and the visibility
                // change together.
                isShowRelease = !isShowRelease;
                mLlIslandsDetailsRelease.setVisibility(isShowRelease ? View.VISIBLE : View.GONE);
                break;

            case R.id.ll_islands_details_release_theme:
                isShowRelease = false;
                mLlIslandsDetailsRelease.setVisibility(View.GONE);
                // Both publish screens use request code 513, so returning from either one with
                // RESULT_OK reloads the details.
                toClass(FindReleaseAct.class, bundle, 513);
                break;

            case R.id.ll_islands_details_release_activity:
                isShowRelease = false;
                mLlIslandsDetailsRelease.setVisibility(View.GONE);
                toClass(MovableReleaseAct.class, bundle, 513);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, and the page keeps its current data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // If the more screen returns no TAG_TYPE extra, nothing happens.
                    if (data.hasExtra("TAG_TYPE")) {
                        int result = data.getIntExtra("TAG_TYPE", 0);
                        // A TAG_TYPE of 6 closes this screen as well; any other value reloads the
                        // details.
                        if (result != 6) {
                            loadIlandDetailAfterJoin();
                        } else {
                            finish();
                        }
                    }
                    break;
                case 513:
                    //主题发布 活动发布刷新
                    loadIlandDetailAfterJoin();
                    break;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadIlandDetailAfterJoin();
    }

    //-----------------------------------------------网络请求--------------------------------------------------

    /**
     * 加入小岛后的岛详细
     */
    private void loadIlandDetailAfterJoin() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        new HttpRequest(this).doGet(UrlConstants.appIlandDetailAfterJoin, null, params, IlandDetailAfterJoinModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object incoming) {
                // The refresh indicator is stopped before the data is checked, so it also stops
                // when the response carries no data.
                mSmartLayout.finishRefresh();
                if (incoming instanceof IlandDetailAfterJoinModel) {
                    IlandDetailAfterJoinModel.DataBean bean = ((IlandDetailAfterJoinModel) incoming).getData();
                    if (bean == null) {
                        return;
                    }
                    setdata(bean);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                mSmartLayout.finishRefresh();
            }
        });
    }

    /**
     * On the first call it builds one fragment per tab title. On later calls it refreshes only the
     * fragment on the current page, because the fragment list is no longer empty.
     */
    private void setdata(IlandDetailAfterJoinModel.DataBean bean) {
        if (bean == null) {
            return;
        }
        mDataBean = bean;
        try {
            GlideUtil.load(bean.getHeadUrl(), R.mipmap.ic_default_img, mIvIslandsDetailsImg);
            mTvIslandsDetailsName.setText(bean.getName());
            if (pageAdapter.getFragments().size() > 0) {
                List<Fragment> fragments = pageAdapter.getFragments();
                // Page 3 holds the movable fragment and every other page holds a theme fragment,
                // so the cast is chosen by the current index.
                if (mVpMyContent.getCurrentItem() != 3) {
                    IslandsDetailsThemeFrag themeFrag = (IslandsDetailsThemeFrag) fragments.get(mVpMyContent.getCurrentItem());
                    themeFrag.onRefresh();
                } else {
                    IslandsDetailsMovableFrag movableFrag = (IslandsDetailsMovableFrag) fragments.get(3);
                    movableFrag.onRefresh();
                }
            } else {
                // The tab titles come from this comma-separated string. The entry at index 3
                // becomes the movable fragment and each other entry becomes a theme fragment.
                List<String> list = StringUtil.StringToList("全部主题,精华主题,只看岛主,岛屿活动");
                List<Fragment> fragmentList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_ISLAND_ID", mIslandId);
                    // TAG_STATUS passes the tab index, 0 to 3 for these titles. Each fragment also
                    // gets the island id and the owner's user id.
                    bundle.putInt("TAG_STATUS", i);
                    bundle.putInt("TAG_USER_ID", bean.getOwner());
                    if (i == 3) {
                        IslandsDetailsMovableFrag movableFrag = new IslandsDetailsMovableFrag();
                        movableFrag.setArguments(bundle);
                        fragmentList.add(movableFrag);
                    } else {
                        IslandsDetailsThemeFrag themeFrag = new IslandsDetailsThemeFrag();
                        themeFrag.setArguments(bundle);
                        fragmentList.add(themeFrag);
                    }
                }
                pageAdapter.setList(list, fragmentList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
