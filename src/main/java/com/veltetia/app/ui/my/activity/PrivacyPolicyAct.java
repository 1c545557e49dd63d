/*
 * Screen that shows the privacy policy layout under the default title bar, with the title text set
 * when the view is initialised.
 */
package com.veltetia.app.ui.my.activity;

import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;

/**
 * 隐私政策
 */
public class PrivacyPolicyAct extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_privacy_policy;
    }

    @Override
    protected void initView() {
        setBarTitleText("隐私政策");
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }
}
