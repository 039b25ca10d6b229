/*
 * Stand-in for Baidu's push service (no push server here): binding gives this device stable
 * ids made from its Android id and the api key, and every answer reaches the app's push
 * receiver as the broadcast the service would send.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	private static boolean enabled;
	private static String apiKey;
	private static int requests;

	public static void startWork(Context context, int loginType, String key) {
		enabled = true;
		apiKey = key;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent bind = receive(context, "method_bind");
		bind.putExtra("app_id", String.valueOf(Math.abs(key.hashCode())));
		bind.putExtra("user_id", String.valueOf(Math.abs((device + key).hashCode())));
		bind.putExtra("channel_id", String.valueOf(Math.abs((key + device).hashCode())));
		context.sendBroadcast(bind);
	}

	public static void setTags(Context context, List<String> tags) {
		Intent set = receive(context, "method_set_tags");
		set.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
		context.sendBroadcast(set);
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	public static void resumeWork(Context context) {
		if (apiKey != null) startWork(context, 0, apiKey);
	}

	private static Intent receive(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("error_code", 0);
		intent.putExtra("request_id", String.valueOf(++requests));
		return intent;
	}
}
