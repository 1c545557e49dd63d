/*
 * Binds each island member row with the member's name, a duty label chosen from the numeric duty,
 * and a circular avatar that uses the default head image as its placeholder.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.IlandMemberListModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class IslandMemberAdapter extends BaseQuickAdapter<IlandMemberListModel.DataBean.ListBean, BaseViewHolder> {

    public IslandMemberAdapter(@Nullable List<IlandMemberListModel.DataBean.ListBean> data) {
        super(R.layout.item_land_member, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IlandMemberListModel.DataBean.ListBean item) {
        // Duty 2 maps to the administrator label and 3 to the owner label; any other value,
        // including 0 or 1, keeps the default member label.
        int duty = item.getDuty();
        String dutyStr = "成员";
        switch (duty) {
            case 2:
                dutyStr = "管理员";
                break;
            case 3:
                dutyStr = "岛主";
                break;
        }

        // Both text views are set on every bind, so a recycled row never keeps a previous member's
        // name or duty.
        helper.setText(R.id.tv_land_member_name, item.getName())    // 成员的姓名
                .setText(R.id.tv_land_member_duty, dutyStr);    // 成员的职位

        // 成员的头像
        GlideUtil.loadCircle(item.getHeadUrl(),
                R.mipmap.ic_default_head,
                helper.getView(R.id.iv_land_member_head));
    }
}
