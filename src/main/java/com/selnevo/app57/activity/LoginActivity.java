/*
 * Opens the sign-in popup from MenuUtils once the screen is laid out, and again on each tap of the
 * sign-in button. A sign-in flow started from that popup reports back through onActivityResult. On
 * RESULT_OK the screen shows a toast, broadcasts the success to the left menu within this process
 * and closes.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.selnevo.app57.R;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.widget.menu.MenuUtils;

/** Sign-in: the sign-in choices of MenuUtils; on success the left menu is told and the screen closes. */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setTitleTextView(R.string.login);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final View anchor = findViewById(R.id.new_content);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuUtils.getinstenes().initLoginPopuWindows(LoginActivity.this, anchor);
			}
		});
		// Posting waits until the anchor is attached to a window, which a popup shown against it
		// needs.
		anchor.post(new Runnable() {
			@Override
			public void run() {
				MenuUtils.getinstenes().initLoginPopuWindows(LoginActivity.this, anchor);
			}
		});
		SelriTraApplication.getGaTracker().set("&cd", "登录页面");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK counts, whatever the request code; other results leave the screen open.
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(BoardActivity.LEFT_MENU_BROAD_STRING);
			intent.putExtra("action", BoardActivity.USER_LOGIN_SUCCESS);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}
	}
}
