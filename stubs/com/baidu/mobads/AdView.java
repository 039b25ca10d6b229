/*
 * Stand-in for Baidu's mobile ad banner (no ad service here): an empty view that reports to
 * its listener that no ad came.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private static String appSid;
	private static String appSec;

	public AdView(Context context) {
		super(context);
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public void setListener(AdViewListener listener) {
		listener.onAdFailed("no ad service for " + appSid + "/" + appSec);
	}
}
