/*
 * Binds one role group of an island's members: the role name, the member count, and a horizontal
 * strip of avatars built by a nested IslandsUserHeadAdapter. A tap on an avatar goes to the
 * listener given to setOnItemChildItemClickListener. It carries both the group row's position and
 * the avatar's position inside that group, so the caller can find the tapped member as group
 * first, then user.
 */
package com.veltetia.app.ui.information.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.IlandDetailBeforeJoinModel;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class IslandsGroupUserAdapter extends BaseQuickAdapter<IlandDetailBeforeJoinModel.DataBean.GroupBean, BaseViewHolder> {
    /**
     * Receives avatar taps from every group row; while it is null, taps are ignored.
     */
    private OnItemChildItemClickListener mListener;

    public IslandsGroupUserAdapter(@Nullable List<IlandDetailBeforeJoinModel.DataBean.GroupBean> data) {
        super(R.layout.item_islands_group_user, data);
    }

    public void setOnItemChildItemClickListener(OnItemChildItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, IlandDetailBeforeJoinModel.DataBean.GroupBean item) {
        // Duty 2 and 3 get their own role names; any other value keeps this default.
        String name = "普通成员";
        switch (item.getDuty()) {
            case 2:
                name = "管理员";
                break;
            case 3:
                name = "岛主";
                break;
        }
        helper.setText(R.id.tv_islands_details_name, name)
                .setText(R.id.tv_islands_details_num, "（共" + item.getNums() + "人）");
        RecyclerView memberRecyclerView = helper.getView(R.id.rv_islands_details_member);
        // Setup runs only on a row view with no decoration yet, so a reused view does not gain
        // another divider or layout manager.
        if (memberRecyclerView.getItemDecorationCount() == 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            memberRecyclerView.setLayoutManager(layoutManager);
            memberRecyclerView.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 7.0F, 2, 0));
            memberRecyclerView.setNestedScrollingEnabled(false);
        }
        // Head URLs are copied in member order, so an avatar's position in the strip equals its
        // index in getUserInfo().
        List<String> imgs = new ArrayList<>();
        List<IlandDetailBeforeJoinModel.DataBean.GroupBean.UserInfoBean> userInfo = item.getUserInfo();
        for (int i = 0; i < userInfo.size(); i++) {
            imgs.add(userInfo.get(i).getHeadUrl());
        }
        IslandsUserHeadAdapter islandsUserHeadAdapter = new IslandsUserHeadAdapter(imgs);
        memberRecyclerView.setAdapter(islandsUserHeadAdapter);
        islandsUserHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The group position is read when the tap happens, not when the row was bound, so
                // it still matches after rows move.
                if (mListener != null) {
                    mListener.onItemChildClick(helper.getLayoutPosition(), adapter, view, position);
                }
            }
        });
    }
}
