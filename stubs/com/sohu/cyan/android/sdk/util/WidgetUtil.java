/*
 * Stand-in for the Changyan SDK's WidgetUtil.
 */
package com.sohu.cyan.android.sdk.util;

import android.content.Context;

public class WidgetUtil {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
