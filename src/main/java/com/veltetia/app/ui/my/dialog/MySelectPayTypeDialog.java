/*
 * Lets the user pick WeChat or Alipay for a payment of a given amount, and hands the chosen
 * method's id to the caller. The caller sets the amount and listener through the chained setters
 * before the view is bound. Tapping a row only moves the adapter's highlight. The pay button reads
 * that highlight, reports the id and closes the dialog.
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
import com.veltetia.app.ui.my.adapter.MySelectPayTypeAdapter;
import com.veltetia.app.ui.my.model.SettingModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MySelectPayTypeDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private TextView mTvMySelectPayTypeMoney, mTvMySelectPayTypePay;
    private RecyclerView mRvMySelectPayType;

    private MySelectPayTypeAdapter payTypeAdapter;
    private OnResultClickListener mListener;
    private double mMoney = 0;

    /**
     * Must be called before bindView runs, because the amount is read once there and later calls
     * do not update the label.
     */
    public MySelectPayTypeDialog setMoney(double money) {
        this.mMoney = money;
        return this;
    }

    public MySelectPayTypeDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void bindView(View mView) {
        mRvMySelectPayType = mView.findViewById(R.id.rv_my_select_pay_type);
        mTvMySelectPayTypeMoney = mView.findViewById(R.id.tv_my_select_pay_type_money);
        mTvMySelectPayTypePay = mView.findViewById(R.id.tv_my_select_pay_type_pay);
        mTvMySelectPayTypePay.setOnClickListener(this);
        mTvMySelectPayTypeMoney.setText("¥" + DataTypeUtil.getMoneyString(mMoney));
        setadapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_select_pay_type_pay:
                // With no listener the button does nothing, and the dialog stays open.
                if (mListener == null) return;
                List<SettingModel> dataList = payTypeAdapter.getData();
                int selectedPosition = payTypeAdapter.getPosition();
                // Any selection index outside 0 to size − 1 counts as no choice. The user gets a
                // toast, and nothing is reported.
                if (selectedPosition >= 0 && selectedPosition < dataList.size()) {
                    // Reports the SettingModel id, which is 2 for WeChat and 3 for Alipay as built
                    // in setadapter.
                    mListener.onResult(dataList.get(selectedPosition).getId());
                    dismiss();
                } else {
                    ToastUtil.show("请选择支付方式");
                }
                break;
        }
    }

    private void setadapter() {
        mRvMySelectPayType.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMySelectPayType.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1, R.color.color_F1F1F1));
        List<SettingModel> payTypeModel = new ArrayList<>();
        // The ids 2 and 3 are the values handed back to the caller. The icon and label are for
        // display only.
        payTypeModel.add(new SettingModel(2, R.mipmap.ic_wallet_wx, "微信支付"));
        payTypeModel.add(new SettingModel(3, R.mipmap.ic_wallet_alipay, "支付宝支付"));
        payTypeAdapter = new MySelectPayTypeAdapter(payTypeModel);
        payTypeAdapter.setOnItemClickListener(this);
        mRvMySelectPayType.setAdapter(payTypeAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Selection only; confirming happens through the pay button in onClick.
        payTypeAdapter.setPosition(position);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_my_select_pay_type;
    }
}
