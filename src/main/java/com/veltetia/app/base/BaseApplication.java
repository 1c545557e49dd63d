/*
 * Sets up app-wide services once at process start, before any activity runs: it stores the
 * application context in GlobalConfig, lets Logger print only in debug builds, gives OkGo an
 * OkHttp client with a logging interceptor and 15-second connect, read and write timeouts, then
 * initialises Tiny.
 */
package com.veltetia.app.base;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.veltetia.app.BuildConfig;
import com.veltetia.app.utils.GlobalConfig;
import com.veltetia.app.utils.okgoUtils.LoggingInterceptor;
import com.zxy.tiny.Tiny;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's start: what every screen needs before it runs.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.setAppContext(this);
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // The same answer for every priority and tag, so a release build prints no Logger
                // output at all.
                return BuildConfig.DEBUG;
            }
        });
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The built client replaces OkGo's default, so every request sent through OkGo gets these
        // timeouts and the logging interceptor.
        OkGo.getInstance().init(this).setOkHttpClient(client);
        Tiny.getInstance().init(this);
    }
}
