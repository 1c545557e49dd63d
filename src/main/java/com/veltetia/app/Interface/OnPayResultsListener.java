/*
 * Payment result callback, with a separate method for success, for cancellation and for failure.
 */
package com.veltetia.app.Interface;

/**
 * @Describe:支付结果
 */
public interface OnPayResultsListener {
    void OnPaySuccess();

    void onPayCancel();

    void onPayFailure();
}
