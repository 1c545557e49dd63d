/*
 * Island management screen: reads the island id from the extras, sets up a transparent title bar
 * with its title, and finds the three option views.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;

import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.widget.MySelectClickView;

public class IslandManagementAct extends BaseActivity {
    private MySelectClickView mMscvIslandManagementSearch;
    private MySelectClickView mMscvIslandManagementShare;
    private MySelectClickView mMscvIslandManagementMember;

    /**
     * Island this screen manages, taken from TAG_ISLAND_ID.
     */
    private int mIslandId;

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_island_management;
    }

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        // Falls back to 0 when the extra is absent.
        mIslandId = extras.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void initView() {
        // A transparent background lets the layout show behind the title bar.
        setBarBackgroundResource(R.color.color_00000000);
        setBarTitleText("岛屿管理");
        setBarTitleTextColor(R.color.color_454545);
        setBarTitleTextSize(R.dimen.sp_20);

        mMscvIslandManagementSearch = findViewById(R.id.mscv_island_management_search);
        mMscvIslandManagementShare = findViewById(R.id.mscv_island_management_share);
        mMscvIslandManagementMember = findViewById(R.id.mscv_island_management_member);
    }
}
