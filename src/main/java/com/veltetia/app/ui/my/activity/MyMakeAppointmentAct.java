/*
 * Shows appointments in two tabs. Two text views act as tab buttons over a pager holding the
 * launched list at index 0 and the accepted list at index 1. A click on either button calls
 * selectTab, which restyles both buttons and moves the pager, and the back icon finishes the
 * screen. selectTab is not called during setup, so the first look of the buttons comes from the
 * layout.
 */
package com.veltetia.app.ui.my.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.my.fragment.MyMakeAppointmentAcceptFrag;
import com.veltetia.app.ui.my.fragment.MyMakeAppointmentLaunchFrag;
import com.veltetia.app.widget.NoAnimationViewPager;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
*     desc   : 我的约见
* </pre>
* Two-tab screen holding the appointments the user launched and those the user
* accepted.
*/
public class MyMakeAppointmentAct extends BaseActivity implements View.OnClickListener {

    private ImageView mBarIvLeft;
    private TextView mTvMakeAppointmentLaunch;
    private TextView mTvMakeAppointmentAccept;
    private NoAnimationViewPager mVpLayout;

    /**
     * 重写初始化：设置沉浸
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    /**
     * 重写标题栏类型
     *
     * @return 标题栏类型
     */
    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    /**
     * 获取xml布局
     *
     * @return R.layout
     */
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_make_appointment;
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        //初始化控件
        mBarIvLeft = findViewById(R.id._barIvLeft);
        mTvMakeAppointmentLaunch = findViewById(R.id.tv_make_appointment_launch);
        mTvMakeAppointmentAccept = findViewById(R.id.tv_make_appointment_accept);
        mVpLayout = findViewById(R.id.vp_layout);

        mBarIvLeft.setOnClickListener(this);
        mTvMakeAppointmentLaunch.setOnClickListener(this);
        mTvMakeAppointmentAccept.setOnClickListener(this);

        setadapter();
    }

    /**
     * 设置数据适配器
     */
    private void setadapter() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyMakeAppointmentLaunchFrag());
        // The order in this list sets the pager index, and it must match the positions that
        // onClick passes to selectTab.
        fragments.add(new MyMakeAppointmentAcceptFrag());
        MyPageAdapter myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        mVpLayout.setAdapter(myPageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;

            case R.id.tv_make_appointment_launch: selectTab(0); break;
            case R.id.tv_make_appointment_accept: selectTab(1); break;
        }
    }

    /**
     * position is 0 or 1. The selected button gets color_FF3939 text and the filled background,
     * the other gets color_FFFFFF text and the outlined background. If a resource is missing, the
     * exception is caught before setCurrentItem runs, so the pager stays on its page.
     */
    private void selectTab(int position){
        try {
            mTvMakeAppointmentLaunch.setTextColor(getResources().getColor(position == 0 ? R.color.color_FF3939 : R.color.color_FFFFFF));
            mTvMakeAppointmentAccept.setTextColor(getResources().getColor(position == 1 ? R.color.color_FF3939 : R.color.color_FFFFFF));

            mTvMakeAppointmentLaunch.setBackgroundResource(position == 0 ? R.drawable.btn_ffffff_left_20_bg : R.drawable.btn_ffffff_left_20_line);
            mTvMakeAppointmentAccept.setBackgroundResource(position == 1 ? R.drawable.btn_ffffff_right_20_bg : R.drawable.btn_ffffff_right_20_line);

            mVpLayout.setCurrentItem(position);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
