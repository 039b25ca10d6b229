/*
 * Handles callbacks from the push library. After a successful bind it stores the app, user,
 * channel and request ids in static fields of SelriTraApplication. It then reports them to the
 * server on a pool thread and tags the device with the topic id. A tapped notification opens
 * QuitActivity with values from the custom JSON and the title, and an unbind either resumes or
 * restarts push work.
 */
package com.selnevo.app57.reciver;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.QuitActivity;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.util.ThreadPoolUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPushReciver extends FrontiaPushMessageReceiver {
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// errorCode is not checked; a non-null userId alone decides that the bind is treated as
		// successful.
		if(userId!=null){
			SelriTraApplication.userId = userId;
			SelriTraApplication.channerId = channelId;
			SelriTraApplication.requestId = requestId;
			SelriTraApplication.appId = appid;
			// Network access is moved off the receiver's main thread; the reply is discarded and
			// failures are only logged inside doGetStrings.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// The arguments fill the numbered placeholders of
					// Constant.ADD_BAIDU_CLOUD_INFO in this order. The static fields are read when
					// the task runs, so a later bind before then would send the newer ids.
					String url = MessageFormat.format(
							Constant.ADD_BAIDU_CLOUD_INFO,
							Constant.BASE_URL_STRING,
							SelriTraApplication.application
									.getString(R.string.topic_id),
							SelriTraApplication.appId,
							SelriTraApplication.channerId,
							SelriTraApplication.userId);
					HttpClients.doGetStrings(url);
				}
			});
			// 以topic_id作为Tag区分客户端
			List<String> tags = new ArrayList<String>();
			tags.add(SelriTraApplication.application.getString(R.string.topic_id));
			// Tagging with topic_id lets pushes be targeted to the clients of this topic.
			PushManager.setTags(SelriTraApplication.application, tags);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {

	}

	/**
	 * 状态栏消息被点击时执行的方法
	 * 
	 * @param customContentString 自定义参数
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Intent intent = new Intent(context, QuitActivity.class);
		// Only "type" and "ids" are copied, and absent or JSON-null keys are skipped. Malformed
		// JSON is logged and the activity still starts without them.
		if (customContentString != null && customContentString != "") {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("type")) {
					intent.putExtra("type",
							customJson.getString("type"));
				}
				if (!customJson.isNull("ids")) {
					intent.putExtra("ids",
							customJson.getString("ids"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These extras are always set, so QuitActivity can tell a push launch from others and gets
		// the notification title as "classes".
		intent.putExtra("quit", false);
		intent.putExtra("from", QuitActivity.FROM_PUSH_STRING);
		intent.putExtra("classes", title);
		// A receiver context is not an Activity, so starting an activity from it needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int error, String request) {
		// If push is disabled it is resumed. Otherwise debug mode is turned off and work is
		// restarted with the API key from the string resources.
		if (!PushManager.isPushEnabled(SelriTraApplication.application)) {
			PushManager.resumeWork(SelriTraApplication.application);
		} else {
			PushSettings.enableDebugMode(context, false);
			PushManager.startWork(context, 0,
					context.getString(R.string.baidu_api_key));
		}
	}

}
