/*
 * Hosts the four main tabs: a bottom navigation bar drives a pager of home, find, information and
 * my fragments, and mPageIndex is the index the two share. The starting index comes from the
 * launch bundle and defaults to 2, the information tab. When isLogin() is false, the activity
 * opens LoginAct and finishes without building the pager. Each tab selection sets the status bar
 * colour, saves the index to shared preferences and moves the pager. The location helper is
 * initialised with this activity, receives its activity results and is destroyed with it.
 */
package com.veltetia.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.veltetia.app.R;
import com.veltetia.app.base.ActivityCollector;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.main.fragment.FindPageFrag;
import com.veltetia.app.ui.main.fragment.HomePageFrag;
import com.veltetia.app.ui.main.fragment.InformationPageFrag;
import com.veltetia.app.ui.main.fragment.MyPageFrag;
import com.veltetia.app.utils.GDLocationUtil;
import com.veltetia.app.utils.SharedPreUtil;
import com.veltetia.app.widget.NoAnimationViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private BottomNavigationViewEx mBnvTab;
    private NoAnimationViewPager mBvpFragment;
    /**
     * Current page, 0 to 3, in the order the fragments are added in initViewPage; 2 is the
     * information tab.
     */
    private int mPageIndex = 2;
    private MyPageAdapter myPageAdapter;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Only a key that is present overrides the default, so a bundle without TAG_PAGE_INDEX
        // keeps page 2.
        if (bundle.containsKey("TAG_PAGE_INDEX")) {
            mPageIndex = bundle.getInt("TAG_PAGE_INDEX", 2);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Paired with GDLocationUtil.onDestroy in onDestroy; request codes reach it through
        // onActivityResult below.
        GDLocationUtil.init(this);
    }

    @Override
    protected void initView() {
        mBvpFragment = findViewById(R.id.bvp_fragment);
        mBnvTab = findViewById(R.id.bnv_tab);
        //取消动画
        mBnvTab.enableAnimation(false);
        //取消偏移动画
        mBnvTab.enableShiftingMode(false);

        mBnvTab.enableItemShiftingMode(false);

        // The listener is set before initTab runs, so the selection made there can be handled by
        // onNavigationItemSelected.
        mBnvTab.setOnNavigationItemSelectedListener(this);
        if (isLogin()) {
            initViewPage();
            initTab();
        } else {
            // Without a login the pager and tabs are never built; the activity hands over to
            // LoginAct and closes.
            toClass(LoginAct.class);
            finish();
        }

    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCollector.removeTheSpecifiedActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDLocationUtil.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GDLocationUtil.onActivityResult(requestCode);
    }


    /**
     * 切换Fragment
     *
     * @param menuItem 标记当前点击哪一个item
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Maps each menu id to a page index and status bar style: home (0) and my (3) use
        // color_080A15 with false, while find (1) and information (2) use white with true. An
        // unknown id leaves mPageIndex unchanged, but it is still saved and shown.
        switch (menuItem.getItemId()) {
            case R.id.navigation_home:
                setStatusBarColor(false, R.color.color_080A15);
                mPageIndex = 0;
                break;
            case R.id.navigation_find:
                setStatusBarColor(true, R.color.color_FFFFFF);
                mPageIndex = 1;
                break;
            case R.id.navigation_information:
                setStatusBarColor(true, R.color.color_FFFFFF);
                mPageIndex = 2;
                break;
            case R.id.navigation_my:
                setStatusBarColor(false, R.color.color_080A15);
                mPageIndex = 3;
                break;
        }
        setMainPage();
        mBvpFragment.setCurrentItem(mPageIndex);


        // Returning true keeps the tapped item marked as selected.
        return true;
    }

    /**
     * 初始化ViewPage
     */
    private void initViewPage() {
        List<Fragment> fragments = new ArrayList<>();

        HomePageFrag homePageFrag = new HomePageFrag();
        FindPageFrag findPageFrag = new FindPageFrag();
        InformationPageFrag informationPageFrag = new InformationPageFrag();
        MyPageFrag myPageFrag = new MyPageFrag();

        // Insertion order fixes the page indices that the menu switch and initTab rely on: home 0,
        // find 1, information 2, my 3.
        fragments.add(homePageFrag);
        fragments.add(findPageFrag);
        fragments.add(informationPageFrag);
        fragments.add(myPageFrag);
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        mBvpFragment.setAdapter(myPageAdapter);
        mBnvTab.setupWithViewPager(mBvpFragment);
        setCurrentItem(mPageIndex);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        // An index outside 0 to 3 selects no item.
        switch (mPageIndex) {
            case 0:
                mBnvTab.setSelectedItemId(R.id.navigation_home);
                break;
            case 1:
                mBnvTab.setSelectedItemId(R.id.navigation_find);
                break;
            case 2:
                mBnvTab.setSelectedItemId(R.id.navigation_information);
                break;
            case 3:
                mBnvTab.setSelectedItemId(R.id.navigation_my);
                break;
        }
    }

    public void setCurrentItem(int position) {
        // Only a changed position updates the index and the tab selection; passing the current
        // index does nothing.
        if (mPageIndex != position) {
            mPageIndex = position;
            initTab();
        }
    }

    /**
     * 保存选中的主页
     */
    private void setMainPage() {
        // Stored under TAG_MAIN_PAGE, which is a different key from the TAG_PAGE_INDEX that
        // getBundle reads.
        SharedPreUtil.Instantiate(SharedPreUtil.UTIL).setValue("TAG_MAIN_PAGE", mPageIndex);
    }
}
