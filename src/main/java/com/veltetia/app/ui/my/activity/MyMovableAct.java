/*
 * Shows two tabbed pages of InformationMovableFrag, one per title, under a custom toolbar whose
 * left button closes the screen and whose right button opens MovableReleaseAct. initView looks up
 * the views, wires the toolbar clicks, then builds the pager through setadapter, where each page
 * receives its tab index as "TAG_ACTIVITY_STATUS". A tab listener restyles the tab labels as the
 * selection changes, and setupWithViewPager links tabs and pager so that swiping and tab taps stay
 * in step.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.information.fragment.InformationMovableFrag;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

public class MyMovableAct extends BaseActivity implements View.OnClickListener {


    //==============================================================UI
    private MyToolBarView mMtbMTitle;
    private TabLayout mTabLayout;
    private ViewPager mVpLayout;


    //==============================================================系统方法
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_my_movable;
    }

    @Override
    protected int getTitleBarType() {
        // No base title bar is used here; the layout's own MyToolBarView takes its place.
        return TITLEBAR_NULL;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();

    }


    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mTabLayout = findViewById(R.id.tab_layout);
        mVpLayout = findViewById(R.id.vp_layout);

        // Toolbar button taps arrive in onClick, which picks the action from the tapped view's id.
        mMtbMTitle.setOnBtnClickListener(this);

        setadapter();
    }


    //==============================================================业务逻辑


    private void setadapter() {
        // Tab titles, in display order; each entry becomes one page and one tab.
        List<String> list = StringUtil.StringToList("进行中,已完成");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = new Bundle();
            // The page's status value is its index: 0 for the first title, 1 for the second.
            bundle.putInt("TAG_ACTIVITY_STATUS", i);
            InformationMovableFrag movableFrag = new InformationMovableFrag();
            movableFrag.setArguments(bundle);
            fragments.add(movableFrag);
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVpLayout.setCurrentItem(tab.getPosition());

                // A tab has no custom view until its first selection change, so the label layout
                // is inflated here on first use; it must contain a TextView with id
                // android.R.id.text1, or the lookup below returns null.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                // The selected tab gets white text and the bold style; onTabUnselected reverses
                // this with grey text and the regular style.
                tabTextView.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                tabTextView.setTextAppearance(MyMovableAct.this, R.style.TabLayoutTextStyleBold17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextColor(getResources().getColor(R.color.color_CDCDCD));
                tabTextView.setTextAppearance(MyMovableAct.this, R.style.TabLayoutTextStyle15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Titles and fragments are index-aligned, so title i labels fragment i.
        MyPageAdapter mPageAdapter = new MyPageAdapter(getSupportFragmentManager(), list, fragments);
        mVpLayout.setAdapter(mPageAdapter);
        // Builds one tab per adapter page from its title and keeps tab selection and pager
        // position in step in both directions.
        mTabLayout.setupWithViewPager(mVpLayout);
    }


    //==============================================================Listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;
            case R.id._barIvRight:
                // The right toolbar button opens the release screen, and the left one closes this
                // screen.
                toClass(MovableReleaseAct.class);
                break;
        }
    }
}
