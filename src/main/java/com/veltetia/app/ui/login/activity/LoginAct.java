/*
 * Drives the sign-in screen, where both login paths end in loadLogin. Phone login checks its input
 * and posts the phone and password. WeChat login registers an observer with the WechatHelper
 * singleton, which forwards each state code through LoginHandler; on auth success it posts the
 * stored WeChat unionId instead. A successful post stores the returned token, then loads the user
 * profile before opening MainActivity and closing this screen, while code -102 offers
 * registration. The observer is removed on an auth success or failure result and again in
 * onDestroy.
 */
package com.veltetia.app.ui.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLButton;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.ActivityCollector;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.utils.RegexUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.BaseStringModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.utils.wxUtils.observable.WechatObserver;
import com.veltetia.app.utils.wxUtils.util.WechatHelper;
import com.veltetia.app.utils.wxUtils.util.WechatInfoSPHelper;
import com.veltetia.app.widget.MySelectClickView;

/**
 * 用户登录界面
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {

    private MySelectClickView mMscLoginAcc;
    private MySelectClickView mMscLoginPwd;
    private TextView mTvLoginForget;
    private TextView mTvLoginRegister;
    private BLButton mBtLoginLogin;
    private ImageView mIvLoginWx;

    private WechatAuthObserver mWechatAuthObserver;//微信登录验证结果回调
    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity; observer callbacks are routed through it so the follow-up work runs on that
     * thread.
     */
    private LoginHandler mHandler = new LoginHandler();


    // Overrode ==========================================================================================
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_login;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void initView() {
        setFitsSystemWindows(false);
        setStatusBarDarkFont(false);
        mMscLoginAcc = findViewById(R.id.msc_login_acc);
        mMscLoginPwd = findViewById(R.id.msc_login_pwd);
        mTvLoginForget = findViewById(R.id.tv_login_forget);
        mTvLoginForget.setOnClickListener(this);

        mTvLoginRegister = findViewById(R.id.tv_login_register);
        mTvLoginRegister.setOnClickListener(this);

        mBtLoginLogin = findViewById(R.id.bt_login_login);
        mBtLoginLogin.setOnClickListener(this);

        mIvLoginWx = findViewById(R.id.iv_login_wx);
        mIvLoginWx.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // One Bundle is shared by every branch, but only the two RegisterAct branches fill it:
        // TAG_FORM_TYPE 1 opens the screen in forgot-password mode, 0 in register mode.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_login_forget://忘记密码

                bundle.putInt("TAG_FORM_TYPE", 1);
                toClass(RegisterAct.class, bundle);
                break;
            case R.id.tv_login_register://注册
                bundle.putInt("TAG_FORM_TYPE", 0);
                toClass(RegisterAct.class, bundle);
                break;
            case R.id.bt_login_login://登录
                // Type 1 selects phone and password login, which reads and validates the two input
                // views.
                loadLogin(1);

                break;
            case R.id.iv_login_wx://微信登录
                // The WeChat path does not call loadLogin directly; it waits for an auth result
                // delivered through LoginHandler.
                WeChatAuth();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //移除指定类型的Activity
        ActivityCollector.removeTheSpecifiedActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is only created once the WeChat button has been tapped, so it can still be
        // null here.
        if (mWechatAuthObserver != null) {
            WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
        }
    }

    // #########################################################################################
    // Custom Method
    // #########################################################################################

    /**
     * 显示提示弹窗
     */
    private void showTipDialog() {
        new DynamicTipDialog()
                .setShowTitle(true)
                .setTitle("提示")
                .setText("用户不存在，是否注册？")
                .setLeftBtn("返回")
                .setRightBtn("注册")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the right button opens registration; any other click in the dialog
                        // does nothing here.
                        if (view.getId() == R.id.tv_dynamic_tip_rightbtn) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("TAG_FORM_TYPE", 0);
                            // Passes the locally stored WeChat unionId to the register screen.
                            // After a phone-login -102 this is whatever value was last stored, not
                            // one tied to the typed phone number.
                            bundle.putString("TAG_UNION_ID", WechatInfoSPHelper.getWechatUnionid());
                            toClass(RegisterAct.class, bundle);
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 登录请求
     * 1 账密登录，2 微信登录
     */
    private void loadLogin(int loginType) {
        HttpParams params = new HttpParams();
        params.put("loginType", loginType);
        // Checks run in order: empty phone, phone format, empty password. The first failure shows
        // a toast and returns before any request is built or sent.
        if (loginType == 1) {
            String accStr = mMscLoginAcc.getEditTextMsg();
            String pwdStr = mMscLoginPwd.getEditTextMsg();
            if (TextUtils.isEmpty(accStr)) {
                ToastUtil.show("请输入手机号");
                return;
            }
            if (!RegexUtil.isMobileNumber(accStr)) {
                ToastUtil.show("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(pwdStr)) {
                ToastUtil.show("请输入密码");
                return;
            }
            params.put("phone", accStr);
            params.put("password", pwdStr);
        } else {
            // The WeChat path sends only the unionId saved by the authorization step, so it relies
            // on that step having stored it.
            params.put("unionId", WechatInfoSPHelper.getWechatUnionid());
        }

        // The response is parsed as BaseStringModel. Code -102 is tested before code 0, and any
        // other code or a network failure leaves the screen unchanged with no message.
        new HttpRequest(this).doPost(UrlConstants.appLogin, "", params, BaseStringModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    if (((BaseModel) object).getCode() == -102) {
                        //code -102 表示用户不存在，提示注册
                        showTipDialog();
                        return;
                    }
                }
                if (object instanceof BaseStringModel) {
                    if (((BaseStringModel) object).getCode() == 0) {
                        //登录成功
                        UserData.Instantiate().setToKen(((BaseStringModel) object).getData());
                        //提取用户信息
                        UserData.Instantiate().loadUserInfo(new HttpStringCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object instanceof UserInfoModel) {
                                    if (((UserInfoModel) object).getCode() == 0) {
                                        Bundle bundle = new Bundle();
                                        // Page index 2 asks MainActivity to open on that tab.
                                        bundle.putInt("TAG_PAGE_INDEX", 2);
                                        toClass(MainActivity.class, bundle);
                                        // This screen is finished only after the profile loads
                                        // with code 0. If that request fails, the token is already
                                        // saved but the user stays on this screen.
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String str) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String str) {

            }
        });
    }

    private void WeChatAuth() {
        if (mWechatAuthObserver == null) {
            mWechatAuthObserver = new WechatAuthObserver();
        }
        // The observer is added before authorizeByWechat is called, so a result reported during
        // authorization still reaches it.
        WechatHelper.getInstance().addWechatObserver(mWechatAuthObserver);
        WechatHelper.getInstance().authorizeByWechat();
    }

    private void wechatAuthError() {
        ToastUtil.show("微信校验失败");
    }

    private void wechatAuthSuccess() {
        //登录请求
        loadLogin(2);
    }

    private class WechatAuthObserver extends WechatObserver {
        @Override
        public void handleStateChange(int stateCode) {
            // The WeChat state code becomes msg.what, which lets LoginHandler switch on the same
            // constants WechatHelper uses.
            mHandler.sendEmptyMessage(stateCode);
        }
    }

    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WechatHelper.STATE_AUTH_SUCCESS://微信授权成功
                    // The observer is removed before acting on the result, so later state changes
                    // cannot start a second login. States other than success and failure are
                    // ignored and leave the observer registered.
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    wechatAuthSuccess();
                    break;
                case WechatHelper.STATE_AUTH_FAILED://微信授权失败
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    // A failed authorization only shows a toast; the user can tap the WeChat
                    // button again, which registers the same observer instance.
                    wechatAuthError();
                    break;
            }
        }
    }


}
