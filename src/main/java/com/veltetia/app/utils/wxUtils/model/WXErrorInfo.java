/*
 * Holds an error code and its message, with no validation.
 */
package com.veltetia.app.utils.wxUtils.model;

public class WXErrorInfo {

	/**
	 * 错误信息
	 */
	public String errmsg;

	/**
	 * 错误码
	 */
	public int errcode;

}
