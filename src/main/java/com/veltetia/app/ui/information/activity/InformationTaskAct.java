/*
 * Task screen with two tabs, a task hall and the user's own tasks, plus a search box that only
 * feeds the task hall. Typing is debounced through mHandler. Each edit cancels any pending message
 * 1 and posts a new one 800 ms later. When it fires while the pager is on page 0, the trimmed text
 * goes to the hall fragment's setKeyWords. The search box is enabled only while page 0 is
 * selected, and onDestroy clears whatever the handler still has queued.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.information.fragment.InformationMyTaskFrag;
import com.veltetia.app.ui.information.fragment.InformationTaskHallFrag;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.widget.MyRelativeLayout;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

public class InformationTaskAct extends BaseActivity implements View.OnClickListener {
    private MyToolBarView mMtbMTitle;
    private EditText mEtInformationTaskSearch;
    private MyRelativeLayout mRlInformationTaskImg;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    @Override
    protected int getTitleBarType() {
        // No base title bar; the layout supplies its own MyToolBarView.
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_information_task;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // ImmersionBar is set up in init, after the base setup, because this screen has no default
        // title bar.
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mEtInformationTaskSearch = findViewById(R.id.et_information_task_search);
        mEtInformationTaskSearch.addTextChangedListener(mTextWatcher);
        mRlInformationTaskImg = findViewById(R.id.rl_information_task_img);
        mRlInformationTaskImg.setOnClickListener(this);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        setadapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_information_task_img:
                // Tapping the image has no action yet.
                break;
        }
    }

    private void setadapter() {
        List<String> tabList = StringUtil.StringToList("话题任务,我的任务");

        List<Fragment> fragments = new ArrayList<>();
        // Order matters: the handler casts fragments.get(0) to InformationTaskHallFrag, so the
        // hall must stay at index 0.
        fragments.add(new InformationTaskHallFrag());
        fragments.add(new InformationMyTaskFrag());

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() == null) tab.setCustomView(R.layout.layout_tab_text);
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected tabs are white and bold 17; unselected tabs are CDCDCD at style 15.
                textView.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                textView.setTextAppearance(InformationTaskAct.this, R.style.TabLayoutTextStyleBold17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) tab.setCustomView(R.layout.layout_tab_text);
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getResources().getColor(R.color.color_CDCDCD));
                textView.setTextAppearance(InformationTaskAct.this, R.style.TabLayoutTextStyle15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), tabList, fragments);
        mViewPager.setAdapter(pageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Assigned in setadapter; the handler checks it for null before using it.
     */
    private MyPageAdapter pageAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting out its debounce is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates it, so
     * handleMessage runs on the thread that built this activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A search that fires while the user is on "my tasks", or before the pager is
                    // set up, is dropped rather than kept for later.
                    if (mViewPager != null
                            && pageAdapter != null
                            && mViewPager.getCurrentItem() == 0
                            && pageAdapter.getFragments().size() > 0) {
                        InformationTaskHallFrag taskHallFrag = (InformationTaskHallFrag) pageAdapter.getFragments().get(0);
                        // msg.obj is the string trimmed in afterTextChanged, so this second trim
                        // changes nothing for it.
                        taskHallFrag.setKeyWords(msg.obj.toString().trim());
                    }
                    break;
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounce typing: only the last input within 800 ms reaches the task hall search
            mHandler.removeMessages(1);
            // Example: "a" typed at t posts for t+800; "b" typed at t+200 removes that message and
            // posts "ab" for t+1000, so only "ab" reaches the hall.
            Message message = mHandler.obtainMessage(1, s.toString().trim());
            mHandler.sendMessageDelayed(message, 800);
        }
    };

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A search posted just before the switch to page 1 can still fire, but the handler's
            // getCurrentItem check drops it.
            if (position == 0) {
                mEtInformationTaskSearch.setEnabled(true);
            } else {
                mEtInformationTaskSearch.setEnabled(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
