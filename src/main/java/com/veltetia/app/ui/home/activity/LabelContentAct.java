/*
 * Shows the child labels of one label as tabs, and each tab holds a LabelContentChildFrag for that
 * child label's id. getBundle reads the parent label id and name from the launch bundle. initView
 * puts the name in the title bar and attaches an empty adapter to the ViewPager and TabLayout. It
 * then requests the child labels, and the success callback loads the tab titles and fragments into
 * that same adapter. If the request fails or returns no data, the pager stays empty.
 */
package com.veltetia.app.ui.home.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.home.fragment.LabelContentChildFrag;
import com.veltetia.app.ui.home.model.TaskLabelListByIdModel;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:标签文章列表
 */
public class LabelContentAct extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mVpLayout;

    private int mLabelId;
    private String mLabelName;

    private MyPageAdapter pageAdapter;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // A missing id falls back to 0, and that value is sent to the server as labelId without
        // change.
        mLabelId = bundle.getInt("TAG_LABEL_ID", 0);
        // This is null when the key is absent, and it is then passed to the title bar as it is.
        mLabelName = bundle.getString("TAG_LABEL_NAME");
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_label_content;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void initView() {
        //标题栏设置
        setBarTvLeftText(mLabelName);
        setBarTvLeftTextSize(R.dimen.sp_20);
        setBarTvLeftTextColor(R.color.color_333333);
        setBarLineColor(R.color.color_BFBFBF);
        setBarLineHeight(R.dimen.dp_1);
        setBarLineShow(true);
        //控件赋值
        mTabLayout = findViewById(R.id.tab_layout);
        mVpLayout = findViewById(R.id.vp_layout);

        // The adapter must exist before the request starts, because the success callback writes
        // into pageAdapter.
        setadapter();
        loadTaskLabelListById();
    }

    private void setadapter() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        // The adapter starts with empty lists so the pager and tabs can be attached before the
        // response arrives.
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), titles, fragmentList);
        mVpLayout.setAdapter(pageAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the tab text comes
        // from the titles list given to it.
        mTabLayout.setupWithViewPager(mVpLayout);
    }

    /**
     * 获取标签下面的子集
     */
    private void loadTaskLabelListById() {
        HttpParams params = new HttpParams();
        params.put("labelId", mLabelId);
        new HttpRequest(this).doGet(UrlConstants.appTaskLabelListById, "", params, TaskLabelListByIdModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof TaskLabelListByIdModel) {
                    TaskLabelListByIdModel mTaskLabelListModel = (TaskLabelListByIdModel) o;
                    TaskLabelListByIdModel.DataBean mData = mTaskLabelListModel.getData();
                    // With no data the empty adapter from setadapter stays in place.
                    if(mData==null){
                        return;
                    }
                    List<TaskLabelListByIdModel.DataBean.ChildBean> mChild = mData.getChild();
                    List<String> titles = new ArrayList<>();
                    List<Fragment> fragmentList = new ArrayList<>();
                    // Each child adds one title and one fragment at the same index. For example,
                    // children A with id 5 and B with id 9 give titles [A, B] and two fragments
                    // whose TAG_LABEL_ID is 5 and 9.
                    for (int i = 0; i < mChild.size(); i++) {
                        TaskLabelListByIdModel.DataBean.ChildBean mChildBean = mChild.get(i);
                        Bundle mBundle = new Bundle();
                        // This uses the same key that getBundle reads, so a child page receives
                        // its own sub-label id.
                        mBundle.putInt("TAG_LABEL_ID", mChildBean.getLabelId());
                        LabelContentChildFrag mFragment = new LabelContentChildFrag();
                        mFragment.setArguments(mBundle);
                        titles.add(mChildBean.getLabelName());
                        fragmentList.add(mFragment);
                    }
                    // Both lists are replaced together, so titles and fragments stay paired by
                    // index.
                    pageAdapter.setList(titles, fragmentList);
                }
            }

            // Failures are ignored, and the tabs stay as they were.
            @Override
            public void onFailure(int responseCode, String msg) {

            }
        });
    }
}
