/*
 * Builds a tabbed pager with three tabs, each holding a MyMakeAppointmentLaunchChildFrag filtered
 * by its own state. initView links the TabLayout to the ViewPager and installs the adapter with
 * empty lists. initData then creates one child per title and hands the titles and fragments to the
 * adapter together. The selected tab is drawn in white with a 17 style and the others in grey with
 * the 15 style, each through a custom text view on the tab.
 */
package com.veltetia.app.ui.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      我发出的预约
 */
public class MyMakeAppointmentLaunchFrag extends BaseLazyFragment {

    private TabLayout mTabLayout;
    private ViewPager mVpLayout;

    @Override
    protected int setLayout() {
        return R.layout.frag_my_make_appointment_launch;
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mVpLayout = rootView.findViewById(R.id.vp_layout);

        setadapter();
    }

    private MyPageAdapter pageAdapter;

    private void setadapter() {
        // The child fragment manager makes the pages belong to this fragment; the title and page
        // lists start empty and are filled in by initData through setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), new ArrayList<>(), new ArrayList<>());
        mVpLayout.setAdapter(pageAdapter);
        // setupWithViewPager builds the tabs from the adapter, so the tab count read below
        // reflects what the adapter holds at this moment.
        mTabLayout.setupWithViewPager(mVpLayout);

        // Gives each existing tab a custom text view: the first is styled as selected (white, 17)
        // and the rest as unselected (grey, 15).
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_text, null);
            TextView tvTitle = view.findViewById(android.R.id.text1);
            tvTitle.setTextColor(getResources().getColor(i == 0 ? R.color.color_FFFFFF : R.color.color_CDCDCD));
            tvTitle.setTextAppearance(getActivity(), i == 0 ? R.style.TabLayoutTextStyle17 : R.style.TabLayoutTextStyle15);
            tab.setCustomView(view);
            if (i == 0) {
                tab.select();
            }
        }

        //Tab切换监听事件
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVpLayout.setCurrentItem(tab.getPosition());

                TextView textView;
                // A tab may not have a custom view yet, so one is inflated from the same layout
                // before its text view is looked up; without this, findViewById would be called on
                // null.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                // The selected tab gets the bold 17 style, while the first tab gets the plain 17
                // style during setup.
                textView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyleBold17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView;
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_CDCDCD));
                // Unselected tabs return to the grey 15 style used during setup.
                textView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyle15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        // The three titles come from one comma-separated string, and their count decides how many
        // child pages are built.
        List<String> tabList = StringUtil.StringToList("进行中,已完成,待评价");
        List<Fragment> listFrag = new ArrayList<>();

        for (int i = 0; i < tabList.size(); i++) {
            Bundle bundle = new Bundle();
            // State is the tab index plus one, so the tabs request states 1, 2 and 3 in title
            // order.
            bundle.putInt("TAG_STATE", i + 1);

            MyMakeAppointmentLaunchChildFrag launchChildFrag = new MyMakeAppointmentLaunchChildFrag();
            launchChildFrag.setArguments(bundle);
            listFrag.add(launchChildFrag);
        }

        // Titles and fragments are built in the same order, so each title lines up with its page.
        pageAdapter.setList(tabList, listFrag);
    }
}
