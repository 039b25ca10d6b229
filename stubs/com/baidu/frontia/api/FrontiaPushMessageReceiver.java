/*
 * Stand-in for Baidu's push receiver: it turns the push service's broadcasts (bind, tags,
 * messages, notification clicks) into the callbacks the app overrides.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Only bind, set-tags, message and click broadcasts are dispatched here, so onUnbind,
	 * onDelTags and onListTags never run, unlike Baidu's receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String requestId = intent.getStringExtra("request_id");
		int error = intent.getIntExtra("error_code", 0);
		if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("extra_extra_custom_content"));
		} else if (PushManager.ACTION_CLICK.equals(intent.getAction())) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"), intent.getStringExtra("notification_content"),
					intent.getStringExtra("extra_extra_custom_content"));
		} else if ("method_bind".equals(intent.getStringExtra("method"))) {
			onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), requestId);
		} else if ("method_set_tags".equals(intent.getStringExtra("method"))) {
			// The failed tags are always an empty list here, where Baidu's receiver passes the
			// tags that could not be set.
			onSetTags(context, error, intent.getStringArrayListExtra("success_tags"), new ArrayList<String>(), requestId);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
