/*
 * Stand-in for the Weibo share SDK (no Weibo app here): a share is taken and answered at once,
 * as Weibo does, by starting the sharing activity again with the result, which the activity
 * hands to handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	private static final String ERR_CODE = "_weibo_resp_errcode";
	private static final String TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return appKey != null;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			@Override
			public boolean sendRequest(SendMessageToWeiboRequest request) {
				if (!(context instanceof Activity)) return false;
				Intent answer = new Intent(context, context.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				answer.putExtra(ERR_CODE, WBConstants.ErrorCode.ERR_OK);
				answer.putExtra(TRANSACTION, request.transaction);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra(ERR_CODE)) return false;
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
				response.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
