/*
 * Result callback that delivers a typed result on success or an int error code on failure.
 */
package com.veltetia.app.utils.wxUtils.util;

public interface MyCallBack<T> {
	void onSuccess(T result);
	void onFailure(int errorCode);
}
