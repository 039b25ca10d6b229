/*
 * Stand-in for the WeChat SDK (no WeChat app here): it takes a share to friends or moments that
 * has a page address and keeps it as the last share sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The last share taken, as the app sent it. */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.equals(appId);
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null || req.message == null || req.message.mediaObject.webpageUrl == null) return false;
				lastReq = req;
				return true;
			}
		};
	}
}
