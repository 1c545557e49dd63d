/*
 * Shows a two-item share grid in a dialog. Tapping either item only shows a toast, and the ids
 * given to the items are never read.
 */
package com.veltetia.app.ui.find.dialog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.ui.find.adapter.DynamicDetailsShareAdapter;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 动态详情分享
 */
public class DynamicDetailsShareDialog extends BaseDialog implements OnItemClickListener {

    private RecyclerView mRvDynamicDetailsShare;

    private DynamicDetailsShareAdapter shareAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_dynamic_details_share;
    }

    @Override
    public void bindView(View v) {
        mRvDynamicDetailsShare = v.findViewById(R.id.rv_dynamic_details_share);

        //设置适配器
        setadapter();
    }

    /**
     * @名称： 设置适配器
     */
    private void setadapter() {
        // Two columns, so both share targets sit side by side in a single row.
        mRvDynamicDetailsShare.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvDynamicDetailsShare.addItemDecoration(new GridDividerItemDecoration(
                10, 2, 0));
        // Items 1 and 2 use the same model type as the more dialog, but onItemClick never reads
        // their ids.
        List<DynamicDetailsMoreModel> items = new ArrayList<>();
        items.add(new DynamicDetailsMoreModel(1, R.mipmap.ic_share_wx, "微信好友"));
        items.add(new DynamicDetailsMoreModel(2, R.mipmap.ic_share_wx_circle, "朋友圈"));
        shareAdapter = new DynamicDetailsShareAdapter(items);
        shareAdapter.setOnItemClickListener(this);
        mRvDynamicDetailsShare.setAdapter(shareAdapter);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter instanceof DynamicDetailsShareAdapter) {
            // Every position gives the same toast, so tapping either item behaves the same.
            ToastUtil.show("暂未开放");
        }
    }

}
