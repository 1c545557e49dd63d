/*
 * Collects a real name and ID number and submits them through UserData.loadEditUserInfo, returning
 * RESULT_OK to the caller when the server replies with code 0. Saved values are shown only as
 * hints, and loadEditUserInfo falls back to them when a field is left blank, so the user can
 * resubmit without retyping. Validation runs in the order name, ID presence, ID format, and stops
 * at the first failure with a toast.
 */
package com.veltetia.app.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.utils.RegexUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;

public class RealNameAuthAct extends BaseActivity implements View.OnClickListener {

    private EditText mEtRealNameAuthName;
    private EditText mEtRealNameAuthId;
    private TextView mTvRealNameAuthComplete;

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);
        setBarTitleText("实名认证");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);
        setBarLineColor(R.color.color_F2F3F8);

        mEtRealNameAuthName = findViewById(R.id.et_real_name_auth_name);
        mEtRealNameAuthId = findViewById(R.id.et_real_name_auth_id);
        mTvRealNameAuthComplete = findViewById(R.id.tv_real_name_auth_complete);
        mTvRealNameAuthComplete.setOnClickListener(this);

        setUserdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_real_name_auth_complete:
                loadEditUserInfo();
                break;
        }
    }

    /**
     * 把已保存的姓名和身份证号设为输入提示
     */
    private void setUserdata() {
        UserData userData = UserData.Instantiate();
        // Hints are not text, so the fields stay empty and the fallback in loadEditUserInfo
        // supplies the saved value on submit.
        if (!TextUtils.isEmpty(userData.getValueS("realName"))) {
            mEtRealNameAuthName.setHint(userData.getValueS("realName"));
        }
        if (!TextUtils.isEmpty(userData.getValueS("idNo"))) {
            mEtRealNameAuthId.setHint(userData.getValueS("idNo"));
        }
    }

    private void loadEditUserInfo() {
        String realName = mEtRealNameAuthName.getText().toString().trim();
        String idNo = mEtRealNameAuthId.getText().toString().trim();


        // A blank field means keep the saved value; for example a user who only retypes the name
        // still submits the stored idNo.
        if (StringUtil.isEmpty(realName)) {
            realName = UserData.Instantiate().getValueS("realName");
        }

        if (StringUtil.isEmpty(idNo)) {
            idNo = UserData.Instantiate().getValueS("idNo");
        }

        if (StringUtil.isEmpty(realName)) {
            ToastUtil.show("请输入真实姓名");
            return;
        }

        if (StringUtil.isEmpty(idNo)) {
            ToastUtil.show("请输入身份证号");
            return;
        }

        // The format check also applies to a saved idNo used as the fallback, so a stored value in
        // a bad format blocks submission.
        if (!RegexUtil.isIdentityNumber(idNo)) {
            ToastUtil.show("身份证号格式有误");
            return;
        }

        HttpParams HParams = new HttpParams();

        if (!StringUtil.isEmpty(realName)) {
            HParams.put("realName", realName);
        }

        if (!StringUtil.isEmpty(idNo)) {
            HParams.put("idNo", idNo);
        }

        UserData.Instantiate().loadEditUserInfo(HParams, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object module) {
                if (module instanceof UserInfoModel) {
                    int code = ((UserInfoModel) module).getCode();
                    // Only code 0 closes the page; any other code or a failed request leaves the
                    // form open with no message from this class.
                    if (code == 0) {
                        Intent intent = new Intent();
                        // RESULT_OK with an empty intent tells the caller the submission was
                        // accepted.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_real_name_auth;
    }

}
