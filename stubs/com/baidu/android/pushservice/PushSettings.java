/*
 * Stand-in for Baidu's push settings.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushSettings {
	/**
	 * Only logs the flag here, while Baidu's SDK switches its own debug logging with it.
	 */
	public static void enableDebugMode(Context context, boolean debug) {
		Log.d("PushSettings", "debug " + debug);
	}
}
