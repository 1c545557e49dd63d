/*
 * Activity screen with one tab per title in a comma-separated string. Each tab holds an
 * InformationMovableFrag whose arguments carry a 1-based activity type taken from the tab's
 * position. A tab listener moves the pager and restyles each tab's custom text view: bold 17 when
 * selected, 13 when not. Activity results pass their request code on to GDLocationUtil.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.information.fragment.InformationMovableFrag;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.GDLocationUtil;
import com.veltetia.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationMovableAct extends BaseActivity {
    private TabLayout mTabMyContent;
    private ViewPager mVpMyContent;


    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_information_movable;
    }

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);
        setBarTitleText("活动");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);

        mTabMyContent = findViewById(R.id.tab_my_content);
        mVpMyContent = findViewById(R.id.vp_my_content);
        setadapter();
    }

    private void setadapter() {
        // The number of titles split from this string sets the number of fragments built below, so
        // titles and pages stay in step.
        List<String> tablist = StringUtil.StringToList("个人活动,岛屿活动,平台推荐");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tablist.size(); i++) {
            Bundle bundle = new Bundle();
            // Position plus one: the first tab gets 1, the second 2 and the third 3.
            bundle.putInt("TAG_ACTIVITY_TYPE", i + 1);
            InformationMovableFrag frag = new InformationMovableFrag();
            frag.setArguments(bundle);
            fragments.add(frag);
        }

        mTabMyContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVpMyContent.setCurrentItem(tab.getPosition());
                // The custom view is inflated from layout_tab_text the first time a tab is
                // selected or unselected; its text1 view is what gets restyled.
                if (tab.getCustomView() == null) tab.setCustomView(R.layout.layout_tab_text);
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                // The colour is the same for both states; only the text appearance tells selected
                // and unselected tabs apart.
                textView.setTextColor(getResources().getColor(R.color.color_343434));
                textView.setTextAppearance(InformationMovableAct.this, R.style.TabLayoutTextStyleBold17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) tab.setCustomView(R.layout.layout_tab_text);
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_343434));
                textView.setTextAppearance(InformationMovableAct.this, R.style.TabLayoutTextStyle13);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Titles and fragments are passed in matching order, so tab i shows fragment i.
        MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), tablist, fragments);
        mVpMyContent.setAdapter(adapter);
        // The tabs are created here from the adapter's titles.
        mTabMyContent.setupWithViewPager(mVpMyContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the request code is passed to GDLocationUtil; the result code and the intent are
        // not.
        GDLocationUtil.onActivityResult(requestCode);
    }
}
