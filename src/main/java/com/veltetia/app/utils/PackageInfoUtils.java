package com.veltetia.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Reads this app's package info.
 */
public class PackageInfoUtils {

    /**
     * The installed versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 ask for the basic package info only.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
