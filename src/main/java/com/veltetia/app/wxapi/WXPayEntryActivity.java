package com.veltetia.app.wxapi;

/**
 * Where the WeChat app returns its payment answers (the SDK requires this class name); they are
 * handed on to WechatHelper as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
