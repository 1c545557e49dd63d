/*
 * Lets the user buy stars for money, either by typing a star count or by tapping one of four
 * preset packages, then starts a WeChat or Alipay payment for that amount. The star field drives
 * everything: its TextWatcher converts the count to money, shows it and stores it in mMoney, and a
 * preset tap works by writing into that same field. A pay row posts mMoney to the server, which
 * returns the data that PayUtils needs to start the payment. PayUtils reports the outcome back
 * through the OnPayResultsListener methods, and only success closes the dialog and notifies the
 * caller.
 */
package com.veltetia.app.ui.my.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLLinearLayout;
import com.veltetia.app.Interface.OnPayResultsListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.adapter.MyPurseRechargeAdapter;
import com.veltetia.app.ui.my.model.MyPurseRechargeModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.PayUtils;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseStringModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MySelectClickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包充值
 */
public class MyPurseRechargeDialog extends BaseDialog implements OnItemClickListener, View.OnClickListener, OnPayResultsListener {

    private MySelectClickView mMscvMyPurseRechargeStar, mMscvMyPurseRechargeMoney;
    private RecyclerView mRvMyPurseRecharge;
    private BLLinearLayout mLlMyPurseRechargeWx, mLlMyPurseRechargeAlipay;
    private MyPurseRechargeAdapter rechargeAdapter;
    /**
     * The amount that loadPay sends. It is written only by the star field's watcher, which clamps
     * it at 0 or more, so it always matches the current star text.
     */
    private double mMoney = 0;
    /**
     * Optional; OnPaySuccess checks it for null before use.
     */
    private OnResultClickListener listener;
    private PayUtils mPayUtils;

    public MyPurseRechargeDialog setOnResultClickListener(OnResultClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindView(View mView) {
        // PayUtils gets this dialog as its result listener, so OnPaySuccess, onPayFailure and
        // onPayCancel below are its callbacks.
        mPayUtils = new PayUtils(getActivity(), this);
        mMscvMyPurseRechargeStar = mView.findViewById(R.id.mscv_my_purse_recharge_star);
        mMscvMyPurseRechargeStar.addTextChangedListener(mTextWatcher);
        mMscvMyPurseRechargeMoney = mView.findViewById(R.id.mscv_my_purse_recharge_money);
        mRvMyPurseRecharge = mView.findViewById(R.id.rv_my_purse_recharge);
        mLlMyPurseRechargeWx = mView.findViewById(R.id.ll_my_purse_recharge_wx);
        mLlMyPurseRechargeWx.setOnClickListener(this);
        mLlMyPurseRechargeAlipay = mView.findViewById(R.id.ll_my_purse_recharge_alipay);
        mLlMyPurseRechargeAlipay.setOnClickListener(this);
        // This runs after the watcher is attached, and the watcher uses rechargeAdapter, so the
        // adapter must exist before the star text first changes.
        setadapter();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The typed star count is converted to money; a cleared field (or text that yields 0
            // or less) sets mMoney to 0, which pays nothing.
            double money = DataTypeUtil.getDouble(UserData.Instantiate().getStarToMoney(editable.toString()));
            mMscvMyPurseRechargeMoney.setTitleText(DataTypeUtil.getMoneyString(money));
            mMoney = Math.max(money, 0);
            if (money > 0) {
                // A positive typed amount clears the preset highlight, so a hand-edited count
                // never shows a package as still selected.
                rechargeAdapter.setPosition(-1);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_purse_recharge_wx:
                // The WeChat row sends payType 2 and the Alipay row sends 3. These match the ids
                // that MySelectPayTypeDialog offers for the same two methods.
                loadPay(2);
                break;
            case R.id.ll_my_purse_recharge_alipay:
                loadPay(3);
                break;
        }
    }

    private void setadapter() {
        // Two-column grid of preset packages with a 20-unit gap between cells.
        mRvMyPurseRecharge.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvMyPurseRecharge.addItemDecoration(new GridDividerItemDecoration(20.0F, 2, 0));
        // The preset packages are star counts, not prices. Each price is derived below through the
        // same UserData conversion the watcher uses.
        List<String> money = StringUtil.StringToList("3600,9900,19900,50000");
        List<MyPurseRechargeModel> rechargeModel = new ArrayList<>();
        for (int i = 0; i < money.size(); i++) {
            double starNum = DataTypeUtil.getDouble(money.get(i));
            // Uses the double overload of getStarToMoney, while the watcher passes the typed
            // string.
            double price = DataTypeUtil.getDouble(UserData.Instantiate().getStarToMoney(starNum));
            rechargeModel.add(new MyPurseRechargeModel(starNum, price));
        }
        rechargeAdapter = new MyPurseRechargeAdapter(rechargeModel);
        rechargeAdapter.setOnItemClickListener(this);
        mRvMyPurseRecharge.setAdapter(rechargeAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Setting the star text also fires mTextWatcher, which recomputes mMoney and calls
        // setPosition(-1), so the tapped preset is highlighted after it.
        MyPurseRechargeModel item = rechargeAdapter.getData().get(position);
        mMscvMyPurseRechargeStar.setEditTextMsg(DataTypeUtil.getMoneyString(item.getStarNum()));
        rechargeAdapter.setPosition(position);
        // Writes the preset's stored price over the money text that the watcher just set from the
        // star text.
        mMscvMyPurseRechargeMoney.setTitleText(DataTypeUtil.getMoneyString(item.getPrice()));
    }

    /**
     * 支付宝 微信
     */
    private void loadPay(int payType) {
        // Only exactly 0 is rejected; mMoney follows the star field, so 0 means nothing has been
        // chosen or the field was cleared.
        if (mMoney == 0) {
            ToastUtil.show("请输入充值金额");
            return;
        }
        // The request is built only after the zero check, so no call is made without an amount.
        HttpParams params = new HttpParams();
        params.put("payType", payType);
        params.put("money", mMoney);
        // type is sent as the constant 5 on every recharge.
        params.put("type", 5);
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.doPost(UrlConstants.appWalletPayIland, "", params, BaseStringModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (!(object instanceof BaseStringModel)) return;
                BaseStringModel model = (BaseStringModel) object;
                if (model.getCode() == 0) {
                    // Only a response with code 0 starts payment. Its data payload goes unchanged
                    // to PayUtils together with the same payType that was posted.
                    mPayUtils.toPayType(payType, model.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });
    }

    @Override
    public void OnPaySuccess() {
        ToastUtil.show("支付成功");
        // The caller receives an empty string, so it learns that a payment succeeded but not the
        // amount.
        if (listener != null) listener.onResult("");
        dismiss();
    }

    @Override
    public void onPayFailure() {
        // Failure and cancel only show a toast and leave the dialog open, so the user can pick
        // another method and retry with the same mMoney.
        ToastUtil.show("支付失败");
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("支付取消");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_my_purse_recharge;
    }
}
