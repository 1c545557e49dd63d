/*
 * Binds one membership grade card: its join price and a card image loaded from a URL, with a
 * grade-specific local picture as placeholder.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.JoinMemberModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class MemberVipTypeAdapter extends BaseQuickAdapter<JoinMemberModel.DataBean.GradeFeeListBean, BaseViewHolder> {

    public MemberVipTypeAdapter(@Nullable List<JoinMemberModel.DataBean.GradeFeeListBean> data) {
        super(R.layout.item_member_vip_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinMemberModel.DataBean.GradeFeeListBean item) {
        // Grade 3 gets its own price color; every other grade uses the white color resource.
        helper.setText(R.id.tv_member_vip_type_price, "￥：" + DataTypeUtil.getMoneyString(Double.valueOf(item.getJoinMoney())))
                .setTextColorRes(R.id.tv_member_vip_type_price, item.getGrade() == 3 ? R.color.color_815F1F : R.color.color_FFFFFF);
        // Grades 1, 2 and 3 each choose their own placeholder picture; any other grade keeps the
        // silver one set here.
        int img = R.mipmap.ic_vip_silver;
        switch (item.getGrade()) {
            case 1:
                img = R.mipmap.ic_vip_silver;
                break;
            case 2:
                img = R.mipmap.ic_vip_gold;
                break;
            case 3:
                img = R.mipmap.ic_vip_black;
                break;
        }
        GlideUtil.load(item.getCardImage(), img, helper.getView(R.id.iv_member_vip_type));
    }
}
