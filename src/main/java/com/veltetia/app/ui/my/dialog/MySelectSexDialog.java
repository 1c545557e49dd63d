/*
 * Shows a two-item list (男 and 女) and reports the tapped item's id to the listener passed in the
 * constructor. It reuses the find module's setting adapter and layout. A tap returns the id and
 * closes the dialog in one step, and the close button dismisses without reporting anything.
 */
package com.veltetia.app.ui.my.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.ui.find.adapter.FindReleaseSettingAdapter;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MySelectSexDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private RecyclerView mRvFindReleaseSetting;
    private TextView mTvFindReleaseSettingClose;
    private FindReleaseSettingAdapter settingAdapter;
    private OnResultClickListener mListener;


    /**
     * The listener may be null; onItemClick then only dismisses.
     */
    public MySelectSexDialog(OnResultClickListener listener) {
        mListener = listener;
    }

    @Override
    public void bindView(View mView) {
        mRvFindReleaseSetting = mView.findViewById(R.id.rv_find_release_setting);
        mTvFindReleaseSettingClose = mView.findViewById(R.id.tv_find_release_setting_close);
        mTvFindReleaseSettingClose.setOnClickListener(this);
        setadapter();
    }

    private void setadapter() {
        mRvFindReleaseSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvFindReleaseSetting.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1, R.color.color_ECECEC));
        List<DynamicDetailsMoreModel> moreModelList = new ArrayList<>();
        // The ids 1 and 2 are what the listener receives for 男 and 女.
        moreModelList.add(new DynamicDetailsMoreModel(1, "男"));
        moreModelList.add(new DynamicDetailsMoreModel(2, "女"));
        settingAdapter = new FindReleaseSettingAdapter(moreModelList);
        settingAdapter.setOnItemClickListener(this);
        mRvFindReleaseSetting.setAdapter(settingAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_release_setting_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The instanceof check limits handling to this adapter's clicks; the item is then read
        // from settingAdapter by position.
        if (adapter instanceof FindReleaseSettingAdapter) {
            DynamicDetailsMoreModel model = settingAdapter.getData().get(position);
            if (mListener != null) mListener.onResult(model.getId());
            // The dialog closes on any item tap, whether or not a listener is set.
            dismiss();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_find_release_setting;
    }
}
