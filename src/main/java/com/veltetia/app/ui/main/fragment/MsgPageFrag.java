/*
 * Registers the frag_msg layout as a fragment that binds no views and loads no data.
 */
package com.veltetia.app.ui.main.fragment;

import android.view.View;

import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;

//消息
public class MsgPageFrag extends BaseLazyFragment {
    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.frag_msg;
    }
}
