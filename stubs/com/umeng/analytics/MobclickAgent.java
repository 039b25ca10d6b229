/*
 * Stand-in for Umeng's MobclickAgent (no analytics service here): it only logs what it is told.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void openActivityDurationTrack(boolean track) {
		Log.d(TAG, "duration track " + track);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}
}
