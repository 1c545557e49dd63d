/*
 * Holds one process-wide Context in a static field; getAppContext returns null until setAppContext
 * has been called.
 */
package com.veltetia.app.utils;

import android.content.Context;

public class GlobalConfig {
    private static Context sContext;

    public static void setAppContext(Context context) {
        sContext = context;
    }

    /**
     * 获取全局上下文
     */
    public static Context getAppContext() {
        return sContext;
    }

}
