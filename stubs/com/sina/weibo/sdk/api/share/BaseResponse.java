/*
 * Stand-in for the Weibo share SDK's response to a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String transaction;
}
