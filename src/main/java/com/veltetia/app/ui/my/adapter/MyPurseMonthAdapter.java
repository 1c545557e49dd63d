/*
 * Binds each wallet log entry into an item_my_purse_month row, deciding every visual from the
 * source code "1" to "4": the type label, the row icon, the amount icon, the sign and which amount
 * field is shown. The time is formatted by TimeUtil.getDateStr from the pay time.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.WalletPayLogListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class MyPurseMonthAdapter extends BaseQuickAdapter<WalletPayLogListModel.DataBean.ListBean, BaseViewHolder> {

    public MyPurseMonthAdapter(List<WalletPayLogListModel.DataBean.ListBean> data) {
        super(R.layout.item_my_purse_month, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletPayLogListModel.DataBean.ListBean item) {
        String sourceName = "";
        // Codes outside "1" to "4" match no case and leave the label empty.
        switch (item.getSource()) {
            case "1":
                sourceName = "充值";
                break;
            case "2":
                sourceName = "送流星";
                break;
            case "3":
                sourceName = "提现";
                break;
            case "4":
                sourceName = "得贝壳";
                break;
        }

        // Codes "1" and "3" get the recharge icon and all others the gift icon; prefixing "" turns
        // the pay time into a String before formatting.
        helper.setImageResource(R.id.iv_my_purse_month, item.getSource().equals("1") || item.getSource().equals("3") ? R.mipmap.ic_wallet_recharge : R.mipmap.ic_wallet_gift)
                .setText(R.id.tv_my_purse_month_type, sourceName)
                .setText(R.id.tv_my_purse_month_time, TimeUtil.getDateStr("" + item.getPayTime()));

        MySelectClickView mscvMoney = helper.getView(R.id.mscv_my_purse_month_money);
        // Codes "1" and "2" show the star icon, the rest the shell icon.
        mscvMoney.setLeftImgSrc(item.getSource().equals("1") || item.getSource().equals("2") ? R.mipmap.ic_star_yellow : R.mipmap.ic_shell_blue);

        // Codes "1" and "2" show the meteor amount, "3" and "4" the shell amount; code "3", for
        // example, gives the recharge icon, the shell icon and "-" before the formatted shell
        // value.
        switch (item.getSource()) {
            case "1":
                //充值
                mscvMoney.setTitleText("+" + DataTypeUtil.getMoneyString(item.getMeteor()));
                break;
            case "2":
                //送礼物
                mscvMoney.setTitleText("-" + DataTypeUtil.getMoneyString(item.getMeteor()));
                break;
            case "3":
                //提现
                mscvMoney.setTitleText("-" + DataTypeUtil.getMoneyString(item.getShell()));
                break;
            case "4":
                //得贝壳
                mscvMoney.setTitleText("+" + DataTypeUtil.getMoneyString(item.getShell()));
                break;
        }
    }
}
