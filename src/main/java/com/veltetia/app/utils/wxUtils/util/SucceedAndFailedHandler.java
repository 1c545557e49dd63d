package com.veltetia.app.utils.wxUtils.util;

/**
 * Success hands over an untyped Object, so callers must cast it themselves.
 */
public interface SucceedAndFailedHandler {
	/**
	 * on succeed.
	 */
	void onSuccess(Object t);

	/**
	 * on failed.
	 */
	void onFailure(int errorCode);

}
