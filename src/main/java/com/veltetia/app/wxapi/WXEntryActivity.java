/*
 * Receives replies from the WeChat app. Each incoming intent, whether it starts the activity or
 * arrives later, goes to WechatHelper with this activity as the event handler. The activity then
 * finishes at once, and WechatHelper receives the responses through onResp.
 */
package com.veltetia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.veltetia.app.utils.wxUtils.util.WechatHelper;

/**
 * Where the WeChat app returns its answers (the SDK requires this class name); they are handed on
 * to WechatHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatHelper.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this reply and not the first
        // one.
        setIntent(intent);
        WechatHelper.getInstance().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatHelper.getInstance().onResp(resp);
    }
}
