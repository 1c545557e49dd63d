/*
 * Stores and reads the signed-in WeChat profile as four strings in a private preferences file.
 * setWechatUserInfo writes them in one edit, the getters return "" before any write, and
 * clearValue empties the file.
 */
package com.veltetia.app.utils.wxUtils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.utils.GlobalConfig;

/**
 * Keeps the WeChat account that authorised the app (unionid, nickname, head image, sex) in its own
 * preferences file, apart from the user's data.
 */
public class WechatInfoSPHelper {
    /**
     * The file name carries UrlConstants.HirerId, so each value of it keeps its own profile.
     */
    private static final String FILE = "WECHAT_" + UrlConstants.HirerId;
    private static final String UNIONID = "unionid";
    private static final String NICKNAME = "nickname";
    private static final String HEAD_IMG_URL = "headimgurl";
    private static final String SEX = "sex";

    private static SharedPreferences prefs() {
        return GlobalConfig.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setWechatUserInfo(String unionid, String nickname, String headImgUrl, int sex) {
        // apply makes all four values visible in memory together and writes them to disk later.
        // Sex is stored as text, so getWechatUserSex returns, for example, "1".
        prefs().edit().putString(UNIONID, unionid).putString(NICKNAME, nickname)
                .putString(HEAD_IMG_URL, headImgUrl).putString(SEX, String.valueOf(sex)).apply();
    }

    public static String getWechatUnionid() {
        return prefs().getString(UNIONID, "");
    }

    public static String getWechatUserNickname() {
        return prefs().getString(NICKNAME, "");
    }

    public static String getWechatUserHeadImgUrl() {
        return prefs().getString(HEAD_IMG_URL, "");
    }

    public static String getWechatUserSex() {
        return prefs().getString(SEX, "");
    }

    public static void clearValue() {
        prefs().edit().clear().apply();
    }
}
