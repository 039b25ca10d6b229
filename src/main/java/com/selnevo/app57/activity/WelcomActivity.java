/*
 * Shows a splash layout while a background thread waits three seconds and then posts to a
 * main-thread Handler, which opens BoardActivity with a push animation. Meanwhile onCreate copies
 * keys and URL prefixes from string resources into static Constant fields. It also compares the
 * installed version name with the one saved in the setupTime preferences and reports a
 * first-install, daily-open or update screen name to analytics. Finally it calls addSetupTime and
 * resets LeftMenuFragment.showCountMap.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.fragment.LeftMenuFragment;
import com.selnevo.app57.util.Utils;

import java.util.HashMap;

public class WelcomActivity extends BaseActivity {
	SharedPreferences.Editor editor;

	/**
	 * Created on the main thread, so handleMessage runs there and may start activities; the
	 * message contents are ignored.
	 */
	private final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(WelcomActivity.this,BoardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_in, R.anim.push_out);
		}
	};

	/**
	 * Started once in onCreate, since a Thread object cannot be started a second time.
	 */
	Thread startTh = new Thread(new Runnable() {

		@Override
		public void run() {
			// The 3000 ms passed to Utils.RealSleep sets the splash delay before BoardActivity
			// opens.
			Utils.RealSleep(3000L);

			Message msg = new Message();
			msgHandler.sendMessage(msg);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_layout);

		startTh.start();

		// The thread is already running, but its three-second wait means these assignments finish
		// well before the handler launches BoardActivity.
		Constant.MOBI_ID = SelriTraApplication.application.getString(R.string.mobi_id);
		Constant.ADMOB_ID = SelriTraApplication.application.getString(R.string.admob_id);
		Constant.ADMOB_POSTER_ID = SelriTraApplication.application.getString(R.string.admob_poster_id);
		Constant.BASE_URL_HEAD = SelriTraApplication.application.getString(R.string.base_url_head);
		Constant.BASE_NATIVE_URL_HEAD = SelriTraApplication.application.getString(R.string.base_native_url_head);
		Constant.BASE_URL_STRING = SelriTraApplication.application.getString(R.string.base_url_sting);
		Constant.WEIXINKEY = SelriTraApplication.application.getString(R.string.weixin_api_key);
		Constant.WEIBOKEY = SelriTraApplication.application.getString(R.string.weibo_api_key);

		SelriTraApplication.getGaTracker().set("&cd","启动页面");
		
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// No saved versionName means a first run, so the current version is saved and reported
			// as a new install.
			if(SelriTraApplication.application.setupTime.getString("versionName", null) == null){
				editor = SelriTraApplication.application.setupTime.edit();
				editor.putString("versionName", versionName);
				editor.commit();
				SelriTraApplication.getGaTracker().set("&cd","新增_" + getString(R.string.app_name)+ "_" + versionName + "_BAIDU");	
			}else{
				if(versionName.equalsIgnoreCase(SelriTraApplication.application.setupTime.getString("versionName", null))){
					Time now = new Time();
					now.setToNow();
					// format3339(true) yields the date only, so for an unchanged version the
					// old-user label is reported at most once per day, tracked through OpenTime.
					if(!now.format3339(true).equalsIgnoreCase(SelriTraApplication.application.setupTime.getString("OpenTime", null))){
						editor = SelriTraApplication.application.setupTime.edit();
						editor.putString("OpenTime", now.format3339(true));
						editor.commit();
						SelriTraApplication.getGaTracker().set("&cd","老用户_" + getString(R.string.app_name)+ "_" + versionName + "_BAIDU_"+SelriTraApplication.application.setupTime.getInt("setuptime", 0));	
					}
				}else{
					// This holds whenever this branch runs, since the outer test already found the
					// versions different; the new version is saved and updataTime is incremented.
					if(!versionName.equalsIgnoreCase(SelriTraApplication.application.setupTime.getString("versionName", null))){
						editor = SelriTraApplication.application.setupTime.edit();
						editor.putString("versionName", versionName);
						editor.putInt("updataTime", SelriTraApplication.application.setupTime.getInt("updataTime", 0) + 1);
						editor.commit();
						// updataTime is read after the commit, so the reported count includes this
						// update; a second update reports 2.
						SelriTraApplication.getGaTracker().set("&cd","更新_" + getString(R.string.app_name)+ "_" + versionName + "_BAIDU_"+SelriTraApplication.application.setupTime.getInt("updataTime", 0));
					}
					
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs on every launch, whichever branch above ran and even when the version lookup fails.
		SelriTraApplication.application.addSetupTime();
		
		// A fresh map on each creation of this screen discards counts left from an earlier start.
		LeftMenuFragment.showCountMap = new HashMap<String, Integer>();
	}
}
