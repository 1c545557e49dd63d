/*
 * Hosts a tab strip over a swipeable pager whose pages are all child fragments of one type, plus a
 * button that opens the release screen. The adapter is created empty while the views are bound,
 * then wired to the pager and linked to the tabs. Only later is it filled with one child fragment
 * per title, so initView has to run before initData. Selecting a tab restyles its text through a
 * custom view that is inflated the first time it is needed.
 */
package com.veltetia.app.ui.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.find.fragment.FindPageChildFrag;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FindPageFrag extends BaseLazyFragment implements View.OnClickListener {
    private TabLayout mTabFind;
    private ViewPager mVpFind;
    private ImageView mIvFindRelease;
    /**
     * Created empty in setadapter and filled in initData; initData dereferences it, so it is null
     * until initView has run.
     */
    private MyPageAdapter pageAdapter;

    @Override
    protected int setLayout() {
        return R.layout.frag_find;
    }

    @Override
    protected void initView(View view) {
        mTabFind = view.findViewById(R.id.tab_find);
        mVpFind = view.findViewById(R.id.vp_find);
        mIvFindRelease = view.findViewById(R.id.iv_find_release);
        mIvFindRelease.setOnClickListener(this);
        setadapter();
    }

    @Override
    protected void initData() {
        List<String> tabList = StringUtil.StringToList("关注,推荐,附近");
        List<Fragment> fragmentList = new ArrayList<>();

        // Each title gets its own child fragment whose tab type is its 1-based position, so the
        // first title gets 1, the second 2 and so on.
        for (int i = 0; i < tabList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_TAB_TYPE", i + 1);
            FindPageChildFrag frag = new FindPageChildFrag();
            frag.setArguments(bundle);
            fragmentList.add(frag);
        }
        pageAdapter.setList(tabList, fragmentList);
        // Opens on index 1, the second page, rather than the first; this relies on the title list
        // holding at least two entries.
        mVpFind.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_find_release:
                toClass(FindReleaseAct.class);
                break;
        }
    }

    private void setadapter() {
        // The child fragment manager is used because the pages live inside this fragment; the two
        // empty lists are replaced later by setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), new ArrayList<>(), new ArrayList<>());
        mVpFind.setAdapter(pageAdapter);
        mTabFind.setupWithViewPager(mVpFind);
        mTabFind.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mVpFind.setCurrentItem(tab.getPosition());
                // Tabs created by setupWithViewPager start without a custom view, so the text
                // layout is inflated the first time a tab changes state and reused after that.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_666666));
                // Selected tabs get the bold 17 style and unselected ones the 15 style; the text
                // color is the same in both states.
                textView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyleBold17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_666666));
                textView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyle15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
