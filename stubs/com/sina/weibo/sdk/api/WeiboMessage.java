/*
 * Stand-in for the Weibo share SDK's WeiboMessage.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
