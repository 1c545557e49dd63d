/*
 * Callback that returns one result of any type, typed as Object.
 */
package com.veltetia.app.Interface;

/**
 * 带回结果的回调
 */
public interface OnResultClickListener {
	void onResult(final Object resultObject);
}
