/*
 * Fragment that only inflates frag_user_home_recommend, with no view binding or data loading,
 * since initView and initData are empty.
 */
package com.veltetia.app.ui.information.fragment;

import android.view.View;

import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;

public class UserHomeRecommendFrag extends BaseLazyFragment {

    @Override
    protected int setLayout() {
        return R.layout.frag_user_home_recommend;
    }


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }
}
