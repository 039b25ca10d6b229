/*
 * Stand-in for the Changyan SDK's sign-in screen (no sign-in service here): it signs in a user of
 * the platform asked for (2 Weibo, 3 QQ, 11 Sohu) and answers RESULT_OK.
 */
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sohu.cyan.android.sdk.api.CyanSdk;

public class OAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int platform = getIntent().getIntExtra("platform_id", 0);
		String name = platform == 2 ? "微博用户" : platform == 3 ? "QQ用户" : "搜狐用户";
		CyanSdk.getInstance(this).signIn("token-" + platform + "-" + System.currentTimeMillis(), name + platform, "");
		setResult(RESULT_OK);
		finish();
	}
}
