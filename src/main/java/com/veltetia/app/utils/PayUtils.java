/*
 * Starts a WeChat or Alipay payment for a prepared order string and reports success, failure or
 * cancellation to a listener on PayHandler's thread. For WeChat, an observer registered with
 * WechatHelper receives state codes and posts them to the handler. For Alipay, the blocking payV2
 * call runs on a new thread and posts the result map with code 1001. PayHandler turns both into
 * listener calls, and onDestroy unregisters the observer and drops the references so results
 * arriving afterwards call nothing.
 */
package com.veltetia.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.veltetia.app.Interface.OnPayResultsListener;
import com.veltetia.app.utils.wxUtils.observable.WechatObserver;
import com.veltetia.app.utils.wxUtils.util.WechatHelper;

import java.util.Map;

public class PayUtils {

    private Activity mActivity;
    private WechatAuthObserver mWechatAuthObserver;
    private OnPayResultsListener mListener;
    private PayHandler mHandler;

    public PayUtils(Activity activity, OnPayResultsListener listener) {
        mActivity = activity;
        mListener = listener;
        // A no-argument Handler binds to the current thread's Looper, so PayUtils must be created
        // on a thread that has one; listener calls then run on that thread.
        if (mHandler == null) {
            mHandler = new PayHandler();
        }
    }

    /**
     * @Param payType 支付方式
     * @Param orderInfo 支付数据
     */
    public void toPayType(int payType, String orderInfo) {
        // Any code other than 2 or 3 only shows a toast; the listener is not called.
        switch (payType) {
            case 2://微信支付
                PaymentWechat(orderInfo);
                break;
            case 3://支付宝
                toAliPay(orderInfo);
                break;
            default:
                ToastUtil.show("支付方式错误!");
                break;
        }
    }

    /**
     * 释放对象
     */
    public void onDestroy() {
        if (mWechatAuthObserver != null) {
            WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
        }
        // PayHandler checks mListener before every call, so once this is null a late result
        // reaches nobody.
        if (mHandler != null) {
            mHandler = null;
        }
        if (mListener != null) {
            mListener = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    private void toAliPay(String orderInfo) {
        // Recreated if onDestroy cleared it, so the instance can still start a payment.
        if (mHandler == null) {
            mHandler = new PayHandler();
        }
        // Kept for the payment thread, since onDestroy may clear the fields while Alipay is open.
        final PayHandler handler = mHandler;
        final Activity activity = mActivity;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends; the returned map is passed to the
                // handler unchanged.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // 1001 selects the Alipay branch of PayHandler and stays apart from the WeChat
                // state codes 0, -1 and -2.
                msg.what = 1001;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param orderInfo
     */
    private void PaymentWechat(String orderInfo) {
        if (mWechatAuthObserver == null) {
            mWechatAuthObserver = new WechatAuthObserver();
        }
        if (mHandler == null) {
            mHandler = new PayHandler();
        }
        // Registered before the payment starts so the state change is not missed; PayHandler later
        // removes this same instance.
        WechatHelper.getInstance().addWechatObserver(mWechatAuthObserver);
        WechatHelper.getInstance().paymentWechat(orderInfo);
    }

    private class WechatAuthObserver extends WechatObserver {
        @Override
        public void handleStateChange(int state) {
            // The state becomes the message type: 0, -1 and -2 map to success, failure and cancel,
            // and any other value matches no case and is dropped.
            mHandler.sendEmptyMessage(state);
        }
    }

    /**
     * 支付宝 支付结果
     */
    class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * Only the three known keys are read; a null map leaves every field null, which PayHandler
         * then reports as failure.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("resultStatus={").append(resultStatus).append("};memo={").append(memo)
                    .append("};result={").append(result).append("}");
            return sb.toString();
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

    //支付专属handler
    class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://支付成功
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    if (mListener != null) mListener.OnPaySuccess();
                    break;
                case -1://支付失败
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    if (mListener != null) mListener.onPayFailure();
                    break;
                case -2://支付取消
                    WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                    if (mListener != null) mListener.onPayCancel();
                    break;
                case 1001://支付宝支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // 9000 is treated as paid and 6001 as cancelled; every other status, a missing
                    // one included, goes to onPayFailure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (mListener != null) mListener.OnPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (mListener != null) mListener.onPayCancel();
                    } else {
                        WechatHelper.getInstance().removeWechatObserver(mWechatAuthObserver);
                        if (mListener != null) mListener.onPayFailure();
                    }
                    break;
            }
        }
    }
}
