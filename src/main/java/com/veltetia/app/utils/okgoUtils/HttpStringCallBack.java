/*
 * Delivers HttpRequest's replies, parsed or raw, and its failure codes.
 */
package com.veltetia.app.utils.okgoUtils;

/**
 * 请求回调接口
 */
public interface HttpStringCallBack {
    void onSuccess(Object body);

    void onFailure(int code, String msg);
}
