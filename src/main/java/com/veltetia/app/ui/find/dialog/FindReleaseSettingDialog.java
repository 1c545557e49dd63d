/*
 * Shows a fixed list of three visibility choices with ids 0, 1 and 2. A tap reports the chosen id
 * to the listener given at construction and then dismisses the dialog. The close text only
 * dismisses.
 */
package com.veltetia.app.ui.find.dialog;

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

public class FindReleaseSettingDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private RecyclerView mRvFindReleaseSetting;
    private TextView mTvFindReleaseSettingClose;

    private OnResultClickListener mListener;

    /**
     * The listener may be null; a tap then still dismisses without reporting anything.
     */
    public FindReleaseSettingDialog(OnResultClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_find_release_setting;
    }

    @Override
    public void bindView(View v) {
        mRvFindReleaseSetting = v.findViewById(R.id.rv_find_release_setting);
        mTvFindReleaseSettingClose = v.findViewById(R.id.tv_find_release_setting_close);
        mTvFindReleaseSettingClose.setOnClickListener(this);

        setadapter();
    }


    private FindReleaseSettingAdapter settingAdapter;

    /**
     * Items are built in this order, so a row's position equals its id: tapping the second row
     * reports 1.
     */
    private void setadapter() {
        mRvFindReleaseSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvFindReleaseSetting.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1.0f, R.color.color_ECECEC));
        List<DynamicDetailsMoreModel> items = new ArrayList<>();
        items.add(new DynamicDetailsMoreModel(0, "全部可见"));
        items.add(new DynamicDetailsMoreModel(1, "朋友可见"));
        items.add(new DynamicDetailsMoreModel(2, "自己可见"));
        settingAdapter = new FindReleaseSettingAdapter(items);
        settingAdapter.setOnItemClickListener(this);
        mRvFindReleaseSetting.setAdapter(settingAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_find_release_setting_close) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof FindReleaseSettingAdapter) {
            // Reads from the field rather than from the callback's adapter. Both are the same
            // instance, because this is the only adapter given this listener.
            DynamicDetailsMoreModel moreModel = settingAdapter.getData().get(position);
            if (mListener != null) mListener.onResult(moreModel.getId());
            dismiss();
        }
    }
}
