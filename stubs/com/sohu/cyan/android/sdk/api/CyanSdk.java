/*
 * Stand-in for the Sohu Changyan comment SDK's CyanSdk: one instance for the whole app.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

public class CyanSdk {
	private static CyanSdk instance;

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) instance = new CyanSdk();
		return instance;
	}
}
