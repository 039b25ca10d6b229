/*
 * Shows the app name and the installed version name under a title bar with its right button hidden
 * and its left button closing the screen, then gives the analytics tracker this screen's name.
 */
package com.selnevo.app57.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnevo.app57.R;
import com.selnevo.app57.SelriTraApplication;

/** The app's name and version. */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setTitleTextView(R.string.right_line9);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		// If the package lookup fails, the version view keeps its layout text.
		try {
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SelriTraApplication.getGaTracker().set("&cd", "关于我们页面");
	}
}
