/*
 * Stand-in for the Weibo share SDK's listener of the "install Weibo" prompt.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
