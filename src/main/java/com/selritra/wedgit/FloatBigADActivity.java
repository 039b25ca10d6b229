/*
 * Shows the ad screen opened from the floating icon. onCreate builds a list with a ViewPager
 * header of up to five pages plus dot indicators, and a WebView footer. It starts a three-second
 * auto-advance loop through the Handler and fetches the ad configuration on a pool thread, which
 * posts message 1001 back so the main thread fills the views. Local broadcasts refresh either
 * adapter or queue an APK download. A system download-complete receiver opens the installer for
 * downloads this instance queued. Closing, going back or pausing all finish the activity and clear
 * the Utils showing flag.
 */
package com.selritra.wedgit;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selritra.adapter.AdListAdapter;
import com.selritra.adapter.MAdPagerAdapter;
import com.selritra.bean.AdBean;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selritra.utils.AdUtilsNew;
import com.selritra.utils.ResourceUtils;
import com.selritra.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatBigADActivity extends Activity{
	LinearLayout mADviewGroupView;
	WebView mAdWebView;
	/**
	 * Local broadcast actions this activity registers for in onCreate.
	 */
	public static final String GET_SMALL_AD_CONTENT = "get_small_ad_content";
	public static final String GET_BIG_AD_CONTENT = "get_big_ad_content";
	public static final String DOWNLOAD_FILE_URL_STRING = "download_file_url_string";
	
	/**
	 * IDs returned by DownloadManager.enqueue, used so completion broadcasts for other apps'
	 * downloads are ignored.
	 */
	ArrayList<Long> downloadIds = new ArrayList<Long>();
	
	AdUtilsNew adUtilsNew;
	
	DownloadManager manager;
	BroadcastReceiver smallAdReceiver, bigAdReceiver, downloadFileReceiver;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the screen never stays in the background.
		finish();
		Utils.setShowBigAdActivity(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered using the same instances stored in onCreate. Removing message
		// 0 stops the auto-advance loop, which otherwise re-posts itself every three seconds.
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(smallAdReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(bigAdReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadFileReceiver);
		handler.removeMessages(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getIdByName(this, "layout",
				"mf_layout_ad_list"));
		adUtilsNew = new AdUtilsNew(this);
		manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		View mCloseView = findViewById(ResourceUtils.getIdByName(this, "id",
				"mf_close"));
		mCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Utils.setShowBigAdActivity(false);
			}
		});
		mADviewGroupView = (LinearLayout) findViewById(ResourceUtils
				.getIdByName(this, "id", "mf_ad_container"));
		mAdListView = (ListView) findViewById(ResourceUtils.getIdByName(this,
				"id", "mf_ad_list"));
		View footView =
		LayoutInflater.from(FloatBigADActivity.this).inflate(
				ResourceUtils.getIdByName(FloatBigADActivity.this, "layout",
						"mf_webview_layout"), null);
		mAdWebView = (WebView) footView.findViewById(ResourceUtils
				.getIdByName(FloatBigADActivity.this, "id",
						"mf_ad_webview"));
		helpHeart = (ImageView) footView.findViewById(ResourceUtils
				.getIdByName(FloatBigADActivity.this, "id",
						"mf_help_heart"));
		helpHeart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adUtilsNew.showOffer();
			}
		});
		mAdWebView.setWebViewClient(new WebViewClient());
		mAdListView.addFooterView(footView);
		View headView =
		LayoutInflater.from(FloatBigADActivity.this).inflate(
				ResourceUtils.getIdByName(FloatBigADActivity.this, "layout",
						"mf_ad_viewpager"),
				null);
		mViewPager = (ViewPager) headView.findViewById(ResourceUtils
				.getIdByName(FloatBigADActivity.this, "id", "mf_main_pager"));
		point0 = (ImageView) headView.findViewById(ResourceUtils.getIdByName(
				FloatBigADActivity.this, "id", "mf_ad_point_0"));
		point1 = (ImageView) headView.findViewById(ResourceUtils.getIdByName(
				FloatBigADActivity.this, "id", "mf_ad_point_1"));
		point2 = (ImageView) headView.findViewById(ResourceUtils.getIdByName(
				FloatBigADActivity.this, "id", "mf_ad_point_2"));
		point3 = (ImageView) headView.findViewById(ResourceUtils.getIdByName(
				FloatBigADActivity.this, "id", "mf_ad_point_3"));
		point4 = (ImageView) headView.findViewById(ResourceUtils.getIdByName(
				FloatBigADActivity.this, "id", "mf_ad_point_4"));
		// Array order matches pager positions 0 to 4; onPageSelected and the 1001 handler index it
		// directly.
		pagerPointViews = new ImageView[] { point0, point1, point2, point3,
				point4 };
		pagerAdapter = new MAdPagerAdapter(FloatBigADActivity.this,adUtilsNew);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks only the current page's dot. For example, on item 2, dot 2 gets
				// mf_icon_point_down and the rest get mf_icon_point_up.
				for (int i = 0; i < pagerPointViews.length; i++) {
					if (i == mViewPager.getCurrentItem()) {
						pagerPointViews[i].setImageResource(ResourceUtils
								.getIdByName(FloatBigADActivity.this,
										"drawable", "mf_icon_point_down"));
					} else {
						pagerPointViews[i].setImageResource(ResourceUtils
								.getIdByName(FloatBigADActivity.this,
										"drawable", "mf_icon_point_up"));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});
		mAdListView.addHeaderView(headView);
		adapter = new AdListAdapter(FloatBigADActivity.this,adUtilsNew);
		mAdListView.setAdapter(adapter);
		adUtilsNew.showADBanner(mADviewGroupView);
		
		// Each receiver is assigned inline to a field so onDestroy can unregister that exact
		// instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(smallAdReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.notifyDataSetChanged();
			}
		}, new IntentFilter(GET_SMALL_AD_CONTENT));
		LocalBroadcastManager.getInstance(this).registerReceiver(bigAdReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				pagerAdapter.notifyDataSetChanged();
			}
		}, new IntentFilter(GET_BIG_AD_CONTENT));
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadFileReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent must carry a "down_url" extra.
				DownloadManager.Request down = new DownloadManager.Request(Uri.parse(intent.getStringExtra("down_url")));
				down.setAllowedNetworkTypes(
				                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				down.setVisibleInDownloadsUi(false);
                // The file name is the text after the last '/'. For example, ".../a/game.apk"
                // gives "game.apk", saved in the app's external files directory. A URL with no
                // slash gives index -1 + 1 = 0, so the whole string is used.
                down.setDestinationInExternalFilesDir(context, null, intent.getStringExtra("down_url").substring(intent.getStringExtra("down_url").lastIndexOf("/")+1));
                // Records the ID so the completion receiver recognises this download.
                downloadIds.add(manager.enqueue(down));
			}
		}, new IntentFilter(DOWNLOAD_FILE_URL_STRING));
		
		// Registered with the context rather than LocalBroadcastManager because DownloadManager
		// sends its completion broadcast system-wide.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		// The first auto-advance comes after three seconds; each later one is scheduled by the
		// handler itself.
		handler.sendEmptyMessageDelayed(0, 3000);
		
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. The parsed map is stored in the field, and message
				// 1001 moves all view updates onto the handler's thread.
				beanMap= AdBean.parseItemList(HttpClients.doGetBytes(getString(ResourceUtils.getIdByName(FloatBigADActivity.this, "string", "ad_setting_url"))));
				handler.sendEmptyMessage(1001);
			}
		});
	}

	
	
	HashMap<String, ArrayList<AdBean>> beanMap;
	public AdListAdapter adapter;

	ListView mAdListView;
	ImageView helpHeart;

	ViewPager mViewPager;
	MAdPagerAdapter pagerAdapter;

	ImageView point0;
	ImageView point1;
	ImageView point2;
	ImageView point3;
	ImageView point4;
	ImageView[] pagerPointViews;
	
	/**
	 * This handler is created during field initialisation, so it is bound to the thread that
	 * builds the activity. It handles 0 for auto-advance and 1001 for applying the fetched ads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Cycles 0, 1, 2, 3, 4, then back to 0, whatever pagerSize is.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 4 ? 0
						: mViewPager.getCurrentItem() + 1);
				handler.sendEmptyMessageDelayed(0, 3000);
			} else if (msg.what == 1001) {
				// Expects the keys "webItem", "listItem" and "pagerItems". The first web item's
				// getmAppDownString is loaded as the footer URL; an empty list hides the footer
				// web view instead.
				if(beanMap.get("webItem").size()>0){
				mAdWebView
						.loadUrl(beanMap.get("webItem").get(0).getmAppDownString());
				} else {
					mAdWebView.setVisibility(View.GONE);
				}
				// An empty list leaves the list adapter with whatever beans it already had.
				if(beanMap.get("listItem").size()>0){
					adapter.setBeans(beanMap.get("listItem"));
				}
				int pagerSize = beanMap.get("pagerItems")
						.size();
				if (pagerSize > 0) {
					pagerAdapter.setBeans(beanMap.get("pagerItems"));
				} else {
					mViewPager.setVisibility(View.GONE);
				}
				// Shows one dot per page. For pagerSize 3, dots 0 to 2 stay visible and dots 3 and
				// 4 are hidden, because 3 > 2 and 4 > 2.
				for (int i = 0; i < 5; i++) {
					if (i > pagerSize - 1) {
						pagerPointViews[i].setVisibility(View.GONE);
					} else {
						pagerPointViews[i].setVisibility(View.VISIBLE);
					}
				}
			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the flag that openBigWindowActivity in FloatIconView set before starting this
		// screen.
		Utils.setShowBigAdActivity(false);
	}
	
	BroadcastReceiver receiver  = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is returned when the broadcast carries no download ID.
			long extraID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The long is boxed to Long, and contains compares with equals, so values match by
			// number.
			if(downloadIds.contains(extraID)){
				 DownloadManager.Query query = new DownloadManager.Query();
				 query.setFilterById(extraID);
				 Cursor cursor = manager.query(query);  
				 if(cursor.getCount()>0)
				 {
					 // Only a successful download launches the installer. Its local URI is opened
					 // with the APK MIME type so the package installer handles it.
					 if(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
						 Intent i = new Intent();  
						 i.setAction(Intent.ACTION_VIEW);  
						 i.setDataAndType(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), "application/vnd.android.package-archive");  
						 startActivity(i);  
					 }
				 }
				 // The cursor is closed whether or not a row matched.
				 cursor.close();
			}
		}
	};
    

}
