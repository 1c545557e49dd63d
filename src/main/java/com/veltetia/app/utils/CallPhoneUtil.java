/*
 * Opens the phone dialer with a number after checking its format and asking for the call
 * permission. toCallPhone stores the number, shows a toast and stops on a bad format, then
 * checkPermission subscribes to the permission result and, when it is granted, goCall starts a
 * dial intent.
 */
package com.veltetia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CallPhoneUtil {

    private Activity mActivity;
    private String phone;

    public CallPhoneUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 跳转到拨号界面
     */
    public void toCallPhone(String phone) {
        this.phone = phone;
        if (!RegexUtil.isMobileNumber(phone)) {
            ToastUtil.show("手机号错误");
            return;
        }
        checkPermission();
    }

    private void goCall() {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL with a tel: URI fills in the dialer, but the user still places the call;
            // a failure to start the activity is caught and printed.
            intent.setData(Uri.parse("tel:" + phone));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is passed on to PermissionsUtils.
        PermissionsUtils.onActivityResult(requestCode);
    }

    private void checkPermission() {
        PermissionsObserver<Boolean> observer = new PermissionsObserver<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    goCall();
                }
            }
        };
        PermissionsUtils.checkCallPhone(mActivity).subscribe(observer);
    }

    public void onDestroy() {
        if (phone != null) {
            phone = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }
}
