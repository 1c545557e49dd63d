/*
 * Public-field holder for one authorization result: access token, its lifetime in seconds, refresh
 * token, openid and comma-separated scopes.
 */
package com.veltetia.app.utils.wxUtils.model;

public class WXAccessTokenInfo {

	/**
	 * access_token接口调用凭证
	 */
	public String access_token;

	/**
	 * access_token接口调用凭证超时时间，单位（秒）
	 */
	public  int expires_in;

	/**
	 *  用户刷新access_token
	 */
	public String refresh_token;

	/**
	 * 授权用户唯一标识
	 */
	public String openid;

	/**
	 * 用户授权的作用域，使用逗号（,）分隔
	 */
	public String scope;
}
