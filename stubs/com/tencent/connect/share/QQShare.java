/*
 * Stand-in for the QQ share SDK (no QQ app here): a share with a title and a target address is
 * taken and answered complete on the main thread; one without them is answered with an error.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

	/** The last share taken, as the app sent it. */
	public static Bundle lastShare;

	private final QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params.getString(SHARE_TO_QQ_TITLE) == null || params.getString(SHARE_TO_QQ_TARGET_URL) == null) {
					listener.onError(new UiError(-6, "title and target url are needed", token.getAppId()));
				} else {
					lastShare = params;
					listener.onComplete(params);
				}
			}
		});
	}
}
