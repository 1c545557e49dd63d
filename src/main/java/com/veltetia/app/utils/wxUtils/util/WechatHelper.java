/*
 * Runs WeChat sign-in and payment through one shared SDK handle. Sign-in goes authorizeByWechat,
 * then WeChat's answer through handleIntent to onResp, then getAccessToken, then getUserInfo,
 * which saves the profile. Every step reports failure to the observers, and only the last reports
 * success. Payment goes from paymentWechat to the pay answer in onResp. All results reach
 * observers as plain ints on one observable, so auth states and pay codes share a channel and
 * observers tell them apart by value.
 */
package com.veltetia.app.utils.wxUtils.util;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltetia.app.utils.GlobalConfig;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.utils.wxUtils.model.WXAccessTokenInfo;
import com.veltetia.app.utils.wxUtils.observable.WechatObservable;
import com.veltetia.app.utils.wxUtils.observable.WechatObserver;

/**
 * WeChat sign-in and payment through the WeChat SDK. Sign-in sends an auth request to the WeChat
 * app; its answer arrives in WXEntryActivity, whose code is turned into a token and the user's info
 * through WeChat's sign-in API (at the address the backend setting gives), stored in
 * WechatInfoSPHelper, and then the observers hear {@link #STATE_AUTH_SUCCESS} or
 * {@link #STATE_AUTH_FAILED}. Payment answers are WeChat's own codes (0 paid, -1 failed, -2
 * cancelled).
 */
public class WechatHelper {
    public static final String APP_ID = "wx_veltetia_app";
    public static final String APP_SECRET = "wx_veltetia_secret";
    public static final int STATE_AUTH_SUCCESS = 166;
    public static final int STATE_AUTH_FAILED = 167;

    private static WechatHelper instance;
    private final WechatObservable observable = new WechatObservable();
    private final IWXAPI api;

    /**
     * The constructor is private so that getInstance is the only way in. The SDK handle is built
     * with the application context and registered with the app id once per process.
     */
    private WechatHelper() {
        api = WXAPIFactory.createWXAPI(GlobalConfig.getAppContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment do not build two
     * helpers and register twice.
     */
    public static synchronized WechatHelper getInstance() {
        if (instance == null) {
            instance = new WechatHelper();
        }
        return instance;
    }

    public void addWechatObserver(WechatObserver observer) {
        observable.addObserver(observer);
    }

    public void removeWechatObserver(WechatObserver observer) {
        observable.deleteObserver(observer);
    }

    public void authorizeByWechat() {
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for profile access, which the later user-info request needs.
        req.scope = "snsapi_userinfo";
        req.state = "veltetia_login";
        api.sendReq(req);
    }

    /**
     * orderInfo is the backend's JSON with WeChat's pay fields.
     */
    public void paymentWechat(String orderInfo) {
        PayReq req = new PayReq();
        try {
            // A missing field makes get return null and the getAsString call throw, and a null or
            // unparsable orderInfo also throws. All of these end in ERR_COMM for observers, and
            // nothing is sent.
            JsonObject json = new Gson().fromJson(orderInfo, JsonObject.class);
            req.appId = APP_ID;
            req.partnerId = json.get("partnerid").getAsString();
            req.prepayId = json.get("prepayid").getAsString();
            req.packageValue = json.get("package").getAsString();
            req.nonceStr = json.get("noncestr").getAsString();
            req.timeStamp = json.get("timestamp").getAsString();
            req.sign = json.get("sign").getAsString();
        } catch (Exception e) {
            observable.sendStateChange(BaseResp.ErrCode.ERR_COMM);
            return;
        }
        // When sendReq returns false, the SDK did not hand the request on to WeChat. Observers
        // then get ERR_COMM instead of waiting for an answer that will not come.
        if (!api.sendReq(req)) {
            observable.sendStateChange(BaseResp.ErrCode.ERR_COMM);
        }
    }

    /**
     * Called with the intent WeChat delivers; the SDK parses it and calls the given handler back.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /**
     * WeChat's answer to an auth or pay request, handed on by WXEntryActivity.
     */
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Only a successful auth answer carries a code worth exchanging, so cancel, denial and
            // any other code all collapse to STATE_AUTH_FAILED. Every other answer type, payment
            // included, passes its errCode through unchanged, for example -2 for a cancelled
            // payment.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                getAccessToken(((SendAuth.Resp) resp).code);
            } else {
                observable.sendStateChange(STATE_AUTH_FAILED);
            }
        } else {
            observable.sendStateChange(resp.errCode);
        }
    }

    private void getAccessToken(String code) {
        HttpParams params = new HttpParams();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", code);
        // The code from the auth answer is exchanged here for an access token and an openid, which
        // getUserInfo then uses.
        params.put("grant_type", "authorization_code");
        new HttpRequest(GlobalConfig.getAppContext()).requestStringGet("sns/oauth2/access_token", null, params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                WXAccessTokenInfo info = new Gson().fromJson(object.toString(), WXAccessTokenInfo.class);
                // An error reply parses without access_token, so it counts as failure instead of
                // being passed on to the user-info request.
                if (info == null || info.access_token == null) {
                    observable.sendStateChange(STATE_AUTH_FAILED);
                } else {
                    getUserInfo(info);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                observable.sendStateChange(STATE_AUTH_FAILED);
            }
        });
    }

    private void getUserInfo(WXAccessTokenInfo token) {
        HttpParams params = new HttpParams();
        params.put("access_token", token.access_token);
        params.put("openid", token.openid);
        new HttpRequest(GlobalConfig.getAppContext()).requestStringGet("sns/userinfo", null, params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                JsonObject user = new Gson().fromJson(object.toString(), JsonObject.class);
                // unionid is required because it is the key stored for the account. Nickname,
                // image and sex fall back to "", "" and 0 when they are absent.
                if (user == null || !user.has("unionid")) {
                    observable.sendStateChange(STATE_AUTH_FAILED);
                    return;
                }
                WechatInfoSPHelper.setWechatUserInfo(user.get("unionid").getAsString(),
                        user.has("nickname") ? user.get("nickname").getAsString() : "",
                        user.has("headimgurl") ? user.get("headimgurl").getAsString() : "",
                        user.has("sex") ? user.get("sex").getAsInt() : 0);
                // Success is sent only after the profile is handed to WechatInfoSPHelper, so
                // observers can read it from there at once.
                observable.sendStateChange(STATE_AUTH_SUCCESS);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                observable.sendStateChange(STATE_AUTH_FAILED);
            }
        });
    }
}
