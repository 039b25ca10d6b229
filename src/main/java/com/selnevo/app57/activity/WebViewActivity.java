/*
 * Shows the "url" extra in a portrait WebView titled with the "classes" extra, with back, forward
 * and reload buttons and a progress view shown while a page loads. Every navigation is routed
 * through NetUtil.loadUrl, and a failed load is replaced by a bundled error page. Downloads the
 * page starts are queued with the system DownloadManager and their ids are kept in downloadIds. A
 * receiver registered in onCreate and removed in onDestroy opens each of those downloads, once
 * finished, as a package archive.
 */
package com.selnevo.app57.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.util.NetUtil;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {
	WebView mWebView;
	ImageView mBackImageView;
	ImageView mPreImageView;
	ImageView mRefImageView;
	TextView mTitleTextView;
	View progress;
	
	/**
	 * Assigned only when a download starts, and the receiver uses it to query the finished
	 * download.
	 */
	DownloadManager manager;
	/**
	 * Ids of downloads queued from this screen, so the receiver ignores completion broadcasts for
	 * any other download.
	 */
	ArrayList<Long> downloadIds = new ArrayList<Long>();
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is used when the broadcast carries no download id.
			long extraID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(downloadIds.contains(extraID)){
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(extraID);
				Cursor c = manager.query(query);
				if(c.getCount() > 0){
					if(c.moveToFirst()){
						Intent intentInstall = new Intent();
						intentInstall.setAction(Intent.ACTION_VIEW);
						// COLUMN_LOCAL_URI gives the stored file's URI, which is passed on with
						// the package-archive MIME type.
						intentInstall.setDataAndType(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), "application/vnd.android.package-archive");
						startActivity(intentInstall);
					}
				}
				// The cursor is closed whether or not a row was found.
				c.close();
			}
			
		}
	};
	WebViewClient client = new WebViewClient(){
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (progress != null) {
				if(progress.getVisibility() == View.VISIBLE){
					progress.setVisibility(View.GONE);
				}
			}
			// Progress is hidden first, and then the bundled asset error.html replaces the failed
			// page in the same view.
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			NetUtil.loadUrl(mWebView, url);
			
			// Returning true tells the WebView the navigation is handled here, so each link goes
			// through NetUtil.loadUrl instead of the default load.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if (progress != null) {
				if(progress.getVisibility() == View.VISIBLE){
					progress.setVisibility(View.GONE);
				}
			}	
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			if (progress != null) {
				if(progress.getVisibility() == View.GONE){
					progress.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_view_layout);

		mWebView = (WebView) findViewById(R.id.my_web);
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mPreImageView = (ImageView) findViewById(R.id.btn_pre);
		mRefImageView = (ImageView) findViewById(R.id.btn_ref);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		
		progress = findViewById(R.id.progressBar);
		mTitleTextView.setText(getIntent().getStringExtra("classes"));
		
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mWebView.canGoBack())
					mWebView.goBack();
			}
		});
		mPreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mWebView.canGoForward())
					mWebView.goForward();
			}
		});
		mRefImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWebView.reload();
			}
		});
		
		mWebView.setWebViewClient(client);
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				Toast.makeText(WebViewActivity.this, R.string.start, Toast.LENGTH_SHORT).show();
				DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
				down.setShowRunningNotification(true);
				down.setVisibleInDownloadsUi(false);
				// The file name is everything after the URL's last "/"; for a URL ending
				// "/files/app.apk" the file is "app.apk" in the app's external files directory.
				down.setDestinationInExternalFilesDir(WebViewActivity.this, null, url.substring(url.lastIndexOf("/")+1));
				long id = manager.enqueue(down);
				// Recorded so the completion receiver recognises this download when it finishes.
				downloadIds.add(id);
			}
		});
		
		NetUtil.initWebView(mWebView);
		NetUtil.loadUrl(mWebView, getIntent().getStringExtra("url"));
		
		SelriTraApplication.getGaTracker().set("&cd","webview页面");	
		
		// Registered last in onCreate and paired with unregisterReceiver in onDestroy, so
		// completions are handled only while this screen exists.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The WebView is cleared and destroyed after the receiver is unregistered.
		mWebView.removeAllViews();
		mWebView.destroy();
	}
}
