/*
 * Collects a withdrawal request (amount, payout method, real name and account) and posts it to the
 * wallet withdraw endpoint. As the amount is typed, a watcher shows the handling fee, using a rate
 * chosen by the user's stored grade. The fee is shown only and is not sent. The payout method
 * lives in mTransferType and is changed only through setTransferType, which also updates the two
 * checkbox icons. The confirm button validates the three text inputs, sends them, and closes the
 * dialog only when the server answers with code 0.
 */
package com.veltetia.app.ui.my.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.MoneyValueFilter;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;

/**
 * 钱包提现
 */
public class MyPurseWithdrawalDialog extends BaseDialog implements View.OnClickListener {

    private MySelectClickView mMscvMyPurseWithdrawalMoney, mMscvMyPurseWithdrawalProcedures;
    private LinearLayout mLlMyPurseWithdrawalWx, mLlMyPurseWithdrawalAli;
    private ImageView mIvMyPurseWithdrawalWx, mIvMyPurseWithdrawalAli;
    private EditText mEtMyPurseWithdrawalName, mEtMyPurseWithdrawalAccount;
    private BLTextView mTvMyPurseWithdrawalOk;
    /**
     * 1 means the WeChat row and 2 the Alipay row. It starts at 2, so Alipay is sent when no row
     * has been tapped.
     */
    private int mTransferType = 2;

    @Override
    public void bindView(View mView) {
        mMscvMyPurseWithdrawalMoney = mView.findViewById(R.id.mscv_my_purse_withdrawal_money);
        // MoneyValueFilter is applied before the watcher is added, so the watcher only ever sees
        // text the filter has accepted.
        mMscvMyPurseWithdrawalMoney.setEditFilters(new InputFilter[]{new MoneyValueFilter()});
        mMscvMyPurseWithdrawalMoney.addTextChangedListener(mTextWatcher);
        mMscvMyPurseWithdrawalProcedures = mView.findViewById(R.id.mscv_my_purse_withdrawal_procedures);

        mLlMyPurseWithdrawalWx = mView.findViewById(R.id.ll_my_purse_withdrawal_wx);
        mLlMyPurseWithdrawalWx.setOnClickListener(this);
        mIvMyPurseWithdrawalWx = mView.findViewById(R.id.iv_my_purse_withdrawal_wx);
        mLlMyPurseWithdrawalAli = mView.findViewById(R.id.ll_my_purse_withdrawal_ali);
        mLlMyPurseWithdrawalAli.setOnClickListener(this);
        mIvMyPurseWithdrawalAli = mView.findViewById(R.id.iv_my_purse_withdrawal_ali);

        mEtMyPurseWithdrawalName = mView.findViewById(R.id.et_my_purse_withdrawal_name);
        mEtMyPurseWithdrawalAccount = mView.findViewById(R.id.et_my_purse_withdrawal_account);

        mTvMyPurseWithdrawalOk = mView.findViewById(R.id.tv_my_purse_withdrawal_ok);
        mTvMyPurseWithdrawalOk.setOnClickListener(this);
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
            double money = DataTypeUtil.getDouble(editable.toString(), 0);
            double charge = 0.45;
            // The fee rate depends on grade: 3 gives 0.15, 2 gives 0.25, 1 gives 0.35, and any
            // other value, including the default 0, keeps 0.45. For example, 200 at grade 1 shows
            // 200 × 0.35 = 70.
            int grade = UserData.Instantiate().getValueI("grade", 0);
            switch (grade) {
                case 3:
                    charge = 0.15;
                    break;
                case 2:
                    charge = 0.25;
                    break;
                case 1:
                    charge = 0.35;
                    break;
            }
            // charge is reused: it holds the rate until here and the fee amount from here on.
            charge = money * charge;
            mMscvMyPurseWithdrawalProcedures.setRightTextMsg(DataTypeUtil.getMoneyString(charge));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_purse_withdrawal_wx:
                setTransferType(1);
                break;
            case R.id.ll_my_purse_withdrawal_ali:
                setTransferType(2);
                break;
            case R.id.tv_my_purse_withdrawal_ok:
                loadWithdraw();
                break;
        }
    }

    private void setTransferType(int type) {
        mTransferType = type;
        // The two icons are always set as a pair, so exactly one shows as checked after any tap.
        mIvMyPurseWithdrawalWx.setImageResource(type == 1 ? R.mipmap.ic_checkbox_on : R.mipmap.ic_checkbox_off);
        mIvMyPurseWithdrawalAli.setImageResource(type == 2 ? R.mipmap.ic_checkbox_on : R.mipmap.ic_checkbox_off);
    }

    private void loadWithdraw() {
        // The amount is taken as raw text and sent as it is, while name and account are trimmed
        // first.
        String price = mMscvMyPurseWithdrawalMoney.getEditTextMsg();
        String name = mEtMyPurseWithdrawalName.getText().toString().trim();
        String account = mEtMyPurseWithdrawalAccount.getText().toString().trim();
        // Checks run in the order amount, name, account. Only the first empty one is reported, and
        // the request is not sent.
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请输入提现账户");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("transferMoney", price);
        // currencyType is the constant 2 on every withdrawal.
        params.put("currencyType", 2);
        params.put("transferType", mTransferType);
        params.put("realName", name);
        params.put("account", account);
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.doPost(UrlConstants.appWalletWithdraw, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (!(object instanceof BaseModel)) return;
                BaseModel model = (BaseModel) object;
                if (model.getCode() == 0) {
                    // On success the server's own message is shown before the dialog closes.
                    ToastUtil.show(model.getMsg());
                    dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_my_purse_withdrawal;
    }
}
