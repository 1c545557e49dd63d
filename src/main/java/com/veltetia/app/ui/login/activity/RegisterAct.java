/*
 * Registers a new account by phone or resets a forgotten password on one screen, choosing the mode
 * from the TAG_FORM_TYPE extra (0 registers, 1 resets). The code button runs checkPhone, which
 * asks the server whether the number is registered; if that suits the mode it calls sendCode, and
 * a sent code starts the 60-second countdown. The confirm button runs checkCode, which checks the
 * fields locally and then has the server verify the code. In reset mode a valid code leads to
 * editPassword. In register mode it leads to WeChat authorization when no union id was passed, or
 * else straight to checkUnionId, then register, then getUserInfo, which opens ImprovePersonalAct.
 * WeChat results reach the activity through an observer that posts them to LoginHandler, and
 * isUserInfoPending links a failed profile load to the next button press.
 */
package com.veltetia.app.ui.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLButton;
import com.orhanobut.logger.Logger;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.my.activity.PrivacyPolicyAct;
import com.veltetia.app.utils.CountDownTimerUrils.MyCountDownTimerMillisecondListener;
import com.veltetia.app.utils.CountDownTimerUrils.MyCountDownTimerUtil;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.PackageInfoUtils;
import com.veltetia.app.utils.RegexUtil;
import com.veltetia.app.utils.SharedPreUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseDoubleModel;
import com.veltetia.app.utils.okgoUtils.BaseStringModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.utils.wxUtils.observable.WechatObserver;
import com.veltetia.app.utils.wxUtils.util.WechatHelper;
import com.veltetia.app.utils.wxUtils.util.WechatInfoSPHelper;
import com.veltetia.app.widget.MyPhoneCodeView;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

public class RegisterAct extends BaseActivity implements View.OnClickListener {
    private MyToolBarView mMtbRegisterTitle;
    private MySelectClickView mMscRegisterAcc;
    private MyPhoneCodeView mMpcRegisterCode;
    private TextView mTvRegisterCode;
    private MySelectClickView mMscRegisterPwd;
    private MySelectClickView mMscRegisterPwd2;
    private BLButton mBtRegisterRegister;

    /**
     * Read in getBundle and used to pick labels in initView and branches in checkPhone and
     * checkCode; the labels treat any non-zero value as reset, but the switch statements act only
     * on 0 and 1.
     */
    private int mTagFormType;// 0 注册   1找回密码    TAG_FORM_TYPE
    /**
     * Only tested for emptiness in checkCode to decide whether WeChat authorization runs first;
     * the union id actually sent to the server always comes from WechatInfoSPHelper.
     */
    private String mTagUnionId;// 微信登录unionid TAG_UNION_ID
    private CheckBox mCbRegisterProtocol;
    private MyCountDownTimerUtil myCountDownTimerUtil;
    /**
     * Created with the activity, so WeChat state messages are handled on the looper of the thread
     * that built the activity.
     */
    private LoginHandler mHandler = new LoginHandler();
    /**
     * Set when getUserInfo starts a profile load and cleared when the load succeeds or when
     * register starts; while it is true, the confirm button retries the load.
     */
    private boolean isUserInfoPending=false;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Bundle.getInt returns 0 for a missing key, so a launch without TAG_FORM_TYPE behaves as
        // registration.
        mTagFormType = bundle.getInt("TAG_FORM_TYPE");
        mTagUnionId = bundle.getString("TAG_UNION_ID", "");
    }

    @Override
    protected void initView() {
        setFitsSystemWindows(false);//使布局覆盖状态栏
        setStatusBarDarkFont(false);
        mMtbRegisterTitle = findViewById(R.id.mtb_register_title);
        mMtbRegisterTitle.setBarIvLeftSrc(R.mipmap.arrow_left_white_back);
        mMtbRegisterTitle.setOnIvLeftClickListener(this);
        mMscRegisterAcc = findViewById(R.id.msc_register_acc);
        mMpcRegisterCode = findViewById(R.id.mpc_register_code);
        mTvRegisterCode = findViewById(R.id.tv_register_code);
        mTvRegisterCode.setOnClickListener(this);
        mMscRegisterPwd = findViewById(R.id.msc_register_pwd);
        mMscRegisterPwd2 = findViewById(R.id.msc_register_pwd2);
        mBtRegisterRegister = findViewById(R.id.bt_register_register);
        mBtRegisterRegister.setOnClickListener(this);

        mMtbRegisterTitle.setBarTitleText(mTagFormType == 0 ? "注册" : "找回密码");
        mBtRegisterRegister.setText(mTagFormType == 0 ? "立即注册" : "确认找回");
        // The protocol checkbox is looked up only in register mode, so mCbRegisterProtocol stays
        // null when resetting; each later use sits behind a mode check (the consent check in
        // checkCode, and showTipDialog, which only that check calls).
        if (mTagFormType == 0) {
            mCbRegisterProtocol = findViewById(R.id.cb_register_protocol);
            mCbRegisterProtocol.setVisibility(View.VISIBLE);
            //定义超链接
            SpannableString spanString = new SpannableString(" 隐私政策 ");
            // Tapping the policy link also ticks the box, so opening the policy counts as consent.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mCbRegisterProtocol.setChecked(true);
                    toClass(PrivacyPolicyAct.class);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置文本颜色
                    ds.setColor(Color.WHITE);
                    //加粗
                    ds.setFakeBoldText(true);
                }
            },0, spanString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字
            mCbRegisterProtocol.setText("已阅读并同意");
            // append keeps the ClickableSpan, and the LinkMovementMethod set next is what lets the
            // span receive taps inside the checkbox text.
            mCbRegisterProtocol.append(spanString);
            //设置点击事件
            mCbRegisterProtocol.setMovementMethod(LinkMovementMethod. getInstance());
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_register;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Left icon of the custom toolbar, whose click listener is this activity.
            case R.id._barIvLeft://返回
                finish();
                break;
            case R.id.tv_register_code://验证码
               checkPhone();
                break;
            case R.id.bt_register_register://确定
                // isUserInfoPending is true only while a profile load started by getUserInfo has not yet
                // succeeded. This includes the load that follows a successful registration. If
                // that load never succeeded, pressing the button again retries the load instead of
                // registering the same phone a second time.
                if (mTagFormType == 0&&isUserInfoPending) {//注册
                    getUserInfo();
                }else {
                    checkCode();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callback no longer writes to the code button after the
        // activity is gone.
        if (myCountDownTimerUtil != null) {
            myCountDownTimerUtil.cancle();
            myCountDownTimerUtil = null;
        }
        // The observer exists only if WeChatAuth ran; removing it here covers the case where
        // neither auth result arrived before the screen closed.
        if (mWechatAuthObserver != null) {
            WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
        }
    }

    /**
     * The server's data field tells whether the number is registered: registration needs 0 and
     * reset needs 1 before a code is sent. For example, in register mode a reply with data 1 shows
     * "手机号已注册" and sends nothing. A non-zero reply code or a request failure shows nothing.
     */
    private void checkPhone() {
        String Account = mMscRegisterAcc.getEditTextMsg();
        if (!RegexUtil.isMobileNumber(Account)) {
            ToastUtil.show("请输入正确手机号");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", Account);
        new HttpRequest(this).doGet(UrlConstants.appCheckPhone, "", params, BaseDoubleModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseDoubleModel) {
                    BaseDoubleModel m = (BaseDoubleModel) o;
                    if (m.getCode() == 0) {
                        switch (mTagFormType){
                            case 0:
                                if (m.getData()==0) {
                                    sendCode();
                                }else {
                                    ToastUtil.show("手机号已注册");
                                }
                                break;
                            case 1:
                                if (m.getData()==1) {
                                    sendCode();
                                }else {
                                    ToastUtil.show("用户未注册");
                                }
                                break;
                        }

                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Reads and checks the phone field again rather than reusing checkPhone's value, so the number
     * sent is whatever the field holds when the check reply arrives.
     */
    private void sendCode() {
        String Account = mMscRegisterAcc.getEditTextMsg();
        if (!RegexUtil.isMobileNumber(Account)) {
            ToastUtil.show("请输入正确手机号");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", Account);
        new HttpRequest(this).doGet(UrlConstants.appPhoneCode, "", params, BaseStringModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseStringModel) {
                    BaseStringModel m = (BaseStringModel) o;
                    if (m.getCode() == 0) {
                        // The countdown starts only after the server accepts the send request, so
                        // a failed send leaves the button usable.
                        startCountdown();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. Phone format comes
     * first, then a non-empty code, a non-empty password, the 6–16 length rule, matching
     * passwords, and in register mode the consent box. Only when all pass is the code sent to the
     * server.
     */
    private void checkCode() {
        String Account = mMscRegisterAcc.getEditTextMsg();
        String Code = mMpcRegisterCode.getPhoneCode();
        String Pwd = mMscRegisterPwd.getEditTextMsg();
        String Pwd2 = mMscRegisterPwd2.getEditTextMsg();
        if (!RegexUtil.isMobileNumber(Account)) {
            ToastUtil.show("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(Code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(Pwd)) {
            ToastUtil.show("请输入密码");
            return;
        }
        if (!RegexUtil.isPwdLength(Pwd)) {
            ToastUtil.show("请输入6至16位密码");
            return;
        }
        if (!Pwd.equals(Pwd2)) {
            ToastUtil.show("两次密码不一致，请重新输入");
            return;
        }
        // Consent is checked last, so the policy dialog appears only once everything else is
        // valid; agreeing in it does not resume the request, and the button must be pressed again.
        if (mTagFormType==0&&!mCbRegisterProtocol.isChecked()) {
            showTipDialog();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", Account);
        params.put("code", Code);
        new HttpRequest(this).doPost(UrlConstants.appCheckCode, "", params, BaseDoubleModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseDoubleModel) {
                    BaseDoubleModel m = (BaseDoubleModel) o;
                    if (m.getCode() == 0) {
                        // data 1 means the code is valid; any other value shows the server's
                        // message and stops the flow.
                        if (m.getData()==1) {
                            switch (mTagFormType){
                                case 0:
                                    // Without a union id from the caller, WeChat authorization
                                    // must run first; its success handler then calls checkUnionId
                                    // as well.
                                    if (StringUtil.isEmpty(mTagUnionId)) {
                                        WeChatAuth();
                                    }else {
                                        checkUnionId();
                                    }
                                    break;
                                case 1:
                                    editPassword();
                                    break;
                            }
                        }else {
                            ToastUtil.show(m.getMsg());
                        }

                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Any running timer is cancelled first, so each successful send restarts the count at 60
     * seconds. After that block the field is always null, so the inner branch always runs.
     */
    private void startCountdown() {
        if (myCountDownTimerUtil != null) {
            myCountDownTimerUtil.cancle();
            myCountDownTimerUtil = null;
        }
        if (myCountDownTimerUtil == null) {
            // 60000 ms total with a 1000 ms tick; the listener receives the milliseconds
            // remaining.
            myCountDownTimerUtil = new MyCountDownTimerUtil(60000, 1000, new MyCountDownTimerMillisecondListener() {
                @Override
                public void OnTimeListener(long millisecond) {
                    // For example, 59000 ms left shows "59s" with the button disabled; once under
                    // 1000 ms the button is enabled, the timer released and the text becomes
                    // "重新获取".
                    mTvRegisterCode.setText(millisecond / 1000 + "s");
                    mTvRegisterCode.setEnabled(millisecond < 1000);//当剩余一秒的时候将按钮设置为可用状态
                    if (millisecond < 1000) {
                        myCountDownTimerUtil.cancle();
                        myCountDownTimerUtil = null;
                        mTvRegisterCode.setText("重新获取");
                    } else {
                        mTvRegisterCode.setText(millisecond / 1000 + "s");
                    }
                }
            });
            myCountDownTimerUtil.start();
        }
    }

    /**
     * Sends the union id stored by WechatInfoSPHelper; reply code 0 moves on to register, and any
     * other code shows the server's message.
     */
    private void checkUnionId() {
        HttpParams params = new HttpParams();
        params.put("unionId", WechatInfoSPHelper.getWechatUnionid());
        new HttpRequest(this).doGet(UrlConstants.appCheckUnionId, "", params, BaseDoubleModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseDoubleModel) {
                    BaseDoubleModel m = (BaseDoubleModel) o;
                    if (m.getCode() == 0) {
                        register();
                    }else{
                        ToastUtil.show(m.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Clears the pending flag first, so a new registration attempt starts without a leftover retry
     * state. The WeChat nickname, avatar and sex stored earlier are sent along with the phone and
     * password.
     */
    private void register() {
        isUserInfoPending=false;
        String Account = mMscRegisterAcc.getEditTextMsg();
        String Pwd = mMscRegisterPwd.getEditTextMsg();
        HttpParams params = new HttpParams();
        params.put("phone", Account);
        params.put("password",Pwd);
        params.put("unionId",WechatInfoSPHelper.getWechatUnionid());
        params.put("namez",WechatInfoSPHelper.getWechatUserNickname());
        params.put("photo",WechatInfoSPHelper.getWechatUserHeadImgUrl());
        params.put("sex",DataTypeUtil.getInt(WechatInfoSPHelper.getWechatUserSex(),1));
        new HttpRequest(this).doPost(UrlConstants.appRegister, "", params, BaseStringModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseStringModel) {
                    BaseStringModel m = (BaseStringModel) o;
                    if (m.getCode() == 0) {
                       // The token from the reply is kept in the UserData singleton before the
                       // profile load starts.
                       UserData.Instantiate().setToKen(m.getData());
                      getUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * The flag is raised before the request and lowered only when the reply code is 0, so a failed
     * or rejected load leaves it set. Pressing confirm again then calls this method instead of
     * checkCode.
     */
    private void getUserInfo() {
        isUserInfoPending=true;
        UserData.Instantiate().loadUserInfo(new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof UserInfoModel) {
                    UserInfoModel m= (UserInfoModel) o;
                    if (m.getCode()== 0) {
                        isUserInfoPending=false;
                        // After the profile loads, the user moves on to ImprovePersonalAct and
                        // this screen closes so back does not return to it.
                        toClass(ImprovePersonalAct.class);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Sends the verification code again with the new password; a reply code of 0 closes the screen
     * without a message, and any other result leaves it open silently.
     */
    private void editPassword() {
        String Account = mMscRegisterAcc.getEditTextMsg();
        String Code = mMpcRegisterCode.getPhoneCode();
        String Pwd = mMscRegisterPwd.getEditTextMsg();
        HttpParams params = new HttpParams();
        params.put("phone", Account);
        params.put("password",Pwd);
        params.put("code", Code);
        new HttpRequest(this).doPost(UrlConstants.appEditPassword, "", params, BaseStringModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseStringModel) {
                    BaseStringModel m = (BaseStringModel) o;
                    if (m.getCode() == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private WechatAuthObserver mWechatAuthObserver;

    /**
     * One observer instance is created and reused across attempts; LoginHandler removes it after a
     * success or failure state.
     */
    private void WeChatAuth() {
        if (mWechatAuthObserver == null)
            mWechatAuthObserver = new WechatAuthObserver();
        WechatHelper.getInstance().addWechatObserver(mWechatAuthObserver);
        WechatHelper.getInstance().authorizeByWechat();
    }

    private void wechatAuthError() {
        ToastUtil.show("微信校验失败");
    }

    /**
     * The union id is logged and then checked with the server, continuing registration the same
     * way as when the caller supplied one.
     */
    private void wechatAuthSuccess() {
        Logger.d("UnionId :" + WechatInfoSPHelper.getWechatUnionid());
        checkUnionId();
    }

    /**
     * Shown when registration is attempted without consent. Its policy link opens the policy page
     * without ticking the box.
     */
    private void showTipDialog() {
        SpannableString spanString = new SpannableString(" 隐私政策 ");
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toClass(PrivacyPolicyAct.class);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本颜色
                ds.setColor(Color.BLUE);
                //加粗
                ds.setFakeBoldText(true);
            }
        },0, spanString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Not cancelable, so the user must pick a button: "退出" closes the whole screen, and "同意"
        // ticks the box and saves the app version code under TAG_VERSION_APP in the USERDATA
        // preferences.
        DynamicTipDialog dialog=new DynamicTipDialog();
        dialog.setCancelable(false);
        dialog.setTitle("隐私政策")
                .setShowTitle(true)
                .setText("请你务必审慎阅读、充分理解")
                .addSpannableString(spanString)
                .addText("各条款,包括但不限于:为了向你提供位置定位等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。")
                .setTextSize(R.dimen.sp_14)
                .setTextGravity(Gravity.LEFT)
                .setLeftBtn("退出")
                .setRightBtn("同意")
                .setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dynamic_tip_leftbtn://取消
                        finish();
                        break;
                    case R.id.tv_dynamic_tip_rightbtn://确定
                        mCbRegisterProtocol.setChecked(true);
                        SharedPreUtil.Instantiate(SharedPreUtil.USERDATA).setValue("TAG_VERSION_APP", PackageInfoUtils.getVersionCode(RegisterAct.this));
                        break;
                }
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Forwards each WeChat state as the message's what value, so the activity handles it through
     * mHandler instead of inside the observer callback.
     */
    private class WechatAuthObserver extends WechatObserver {

        @Override
        public void handleStateChange(int state) {
            mHandler.sendEmptyMessage(state);
        }
    }

    /**
     * Acts only on the auth failed and auth success states and ignores any other. Both cases
     * remove the observer before acting, so later state changes no longer reach this screen.
     */
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WechatHelper.STATE_AUTH_FAILED://微信校验失败
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    wechatAuthError();
                    break;
                case WechatHelper.STATE_AUTH_SUCCESS://微信校验成功
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    wechatAuthSuccess();
                    break;
            }
        }
    }
}
