/*
 * Shows a four-column grid of actions for a dynamic's details, followed by a close button. The
 * caller sets the type and the listener before the dialog is bound. bindView builds the items for
 * that type, and tapping an item passes the item's fixed id to the listener and then dismisses the
 * dialog.
 */
package com.veltetia.app.ui.find.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.Constants;
import com.veltetia.app.ui.find.adapter.DynamicDetailsMoreAdapter;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 动态详情更多
 */
public class DynamicDetailsMoreDialog extends BaseDialog implements
        View.OnClickListener, OnItemClickListener {

    private RecyclerView mRvDynamicDetailsMore;
    private TextView mTvDynamicDetailsMoreClose;

    private OnResultClickListener mListener;

    /**
     * Without setType the value stays 0, which takes the non-1 branch and adds the permission
     * item.
     */
    private int mType = 0;
    private DynamicDetailsMoreAdapter moreAdapter;

    public DynamicDetailsMoreDialog setType(int type) {
        this.mType = type;
        return this;
    }

    public DynamicDetailsMoreDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_dynamic_details_more;
    }

    @Override
    public void bindView(View v) {
        mRvDynamicDetailsMore = v.findViewById(R.id.rv_dynamic_details_more);
        mTvDynamicDetailsMoreClose = v.findViewById(R.id.tv_dynamic_details_more_close);

        mTvDynamicDetailsMoreClose.setOnClickListener(this);

        //设置适配器
        setadapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dynamic_details_more_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * @名称： 设置适配器
     */
    private void setadapter() {
        // Four columns hold all the items, because at most four are ever added.
        mRvDynamicDetailsMore.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Divider arguments for the grid. The share dialog uses the same last two values with a
        // different first value.
        mRvDynamicDetailsMore.addItemDecoration(new GridDividerItemDecoration(
                1, 2, 0));
        List<DynamicDetailsMoreModel> items = new ArrayList<>();
        // Type 1 shows share, modify and delete; any other type also shows permission. Ids
        // 1 to 4 stay the same whatever is shown, so the listener can act on the id and not on the
        // position.
        if (mType == 1) {
            // The share item (id 2) appears only when Constants.IS_SHARE is true, in both
            // branches, so the grid holds 2 to 4 items.
            if (Constants.IS_SHARE) {
                items.add(new DynamicDetailsMoreModel(2, R.mipmap.ic_share_point_black, "分享"));
            }
            items.add(new DynamicDetailsMoreModel(3, R.mipmap.ic_modify_black, "修改"));
            items.add(new DynamicDetailsMoreModel(4, R.mipmap.ic_del_black, "删除"));
        } else {
            items.add(new DynamicDetailsMoreModel(1, R.mipmap.ic_jurisdiction_black, "权限"));
            if (Constants.IS_SHARE) {
                items.add(new DynamicDetailsMoreModel(2, R.mipmap.ic_share_point_black, "分享"));
            }
            items.add(new DynamicDetailsMoreModel(3, R.mipmap.ic_modify_black, "修改"));
            items.add(new DynamicDetailsMoreModel(4, R.mipmap.ic_del_black, "删除"));
        }
        moreAdapter = new DynamicDetailsMoreAdapter(items);
        moreAdapter.setOnItemClickListener(this);
        mRvDynamicDetailsMore.setAdapter(moreAdapter);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter instanceof DynamicDetailsMoreAdapter) {
            // The item is read from moreAdapter, which is the only adapter this dialog registers
            // as the listener for.
            DynamicDetailsMoreModel data = moreAdapter.getData().get(position);
            // With no listener set, a tap does nothing and the dialog stays open.
            if (mListener != null) {
                mListener.onResult(data.getId());
                dismiss();
            }
        }
    }
}
