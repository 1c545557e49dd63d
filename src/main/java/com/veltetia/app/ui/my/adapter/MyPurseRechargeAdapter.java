/*
 * Lists recharge options, each showing a price and a star count, and outlines the selected one
 * with a different background.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.MyPurseRechargeModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class MyPurseRechargeAdapter extends BaseQuickAdapter<MyPurseRechargeModel, BaseViewHolder> {
    /**
     * Starts at -1, which matches no layout position, so nothing is outlined until setPosition is
     * called.
     */
    private int mPosition = -1;

    /**
     * Redraws every row, since both the old and the new selection must change background.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public MyPurseRechargeAdapter(List<MyPurseRechargeModel> data) {
        super(R.layout.item_my_purse_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPurseRechargeModel item) {
        // Highlighting compares layout position with mPosition.
        helper.setText(R.id.tv_my_purse_recharge_money, DataTypeUtil.getMoneyString(item.getPrice()))
                .setBackgroundResource(R.id.ll_my_purse_recharge, helper.getLayoutPosition() == mPosition ? R.drawable.btn_ff6c00_10_line : R.drawable.btn_bfbfbf_10_line);

        MySelectClickView mySelectClickView = helper.getView(R.id.mscv_my_purse_recharge_star);
        // The star count goes into a MySelectClickView through setTitleText after money
        // formatting.
        mySelectClickView.setTitleText(DataTypeUtil.getMoneyString(item.getStarNum()));
    }
}
