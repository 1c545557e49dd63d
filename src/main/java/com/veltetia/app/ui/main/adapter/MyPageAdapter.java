/*
 * Pager adapter that serves a list of fragments, with an optional list of titles by position. The
 * constructors and setList replace null lists with empty ones, and the page count always follows
 * the fragment list.
 */
package com.veltetia.app.ui.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> tabs;

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    /**
     * @param tabs              标题
     */
    public MyPageAdapter(FragmentManager fm, List<String> tabs, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.tabs = tabs == null ? new ArrayList<String>() : tabs;
    }

    public List<String> getTabs() {
        // With no tab list, a new empty list is returned on each call, so items added to it are
        // not kept.
        return tabs == null ? new ArrayList<String>() : tabs;
    }

    public void setTabs(List<String> tabs) {
        // Unlike setList, this stores null as given and does not call notifyDataSetChanged.
        this.tabs = tabs;
    }

    public List<Fragment> getFragments() {
        return fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * 设置fragment list、tab list
     */
    public void setList(List<String> _tabs, List<Fragment> _fragments) {
        _tabs = _tabs == null ? new ArrayList<String>() : _tabs;
        _fragments = _fragments == null ? new ArrayList<Fragment>() : _fragments;
        tabs = _tabs;
        fragments = _fragments;
        // Tells the pager that the page set changed, after both lists have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional per page: with 3 titles and 4 fragments, page 3 falls back to the
        // title from super.
        if (tabs != null && tabs.size() > position) {
            return tabs.get(position);
        }
        return super.getPageTitle(position);
    }
}
