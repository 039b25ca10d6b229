/*
 * Sets up app-wide state when the process starts and keeps a few small stores in the "setupTime"
 * preferences. onCreate publishes itself in the static application field, builds the DataManager,
 * records the screen size, and sets up the comment SDK, the Picasso singleton and the analytics
 * tracker. It also copies server bases and keys into Constant, fills the tab table and creates the
 * download folders. Anything that formats a Constant URL or reads these statics must run after
 * onCreate.
 */
package com.selnevo.app57;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.Tracker;
import com.selnevo.app57.db.DataManager;
import com.selnevo.app57.entity.DIYItem;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.selritra.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelriTraApplication extends Application {
	public static SelriTraApplication application;
	public static CyanSdk cyanSdk;
	public static String commentId;
	public static boolean isCheck;
	/**
	 * Maps a tab type to {off drawable, on drawable, label string}; it is filled in onCreate.
	 */
	public static HashMap<String, int[]> bottomPicMap = new HashMap<String, int[]>();
	public static int screenwidth;
	public static int screenheight;
	public static String userId;
	public static String channerId;
	public static String appId;
	public static String requestId;
	/** Picasso's memory cache, cleared from the right menu. */
	public static LruCache pictureCache;

	private static Tracker tracker;

	public DataManager manager;
	public SharedPreferences setupTime;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		manager = new DataManager(this);
		setupTime = getSharedPreferences("setupTime", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		cyanSdk = CyanSdk.getInstance(this);
		pictureCache = new LruCache(this);
		// setSingletonInstance throws if a Picasso singleton already exists, so this must come
		// before any other Picasso use.
		Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(pictureCache).build());
		tracker = new Tracker(getString(R.string.app_name));

		Constant.BASE_URL_HEAD = getString(R.string.base_url_head);
		Constant.BASE_NATIVE_URL_HEAD = getString(R.string.base_native_url_head);
		Constant.BASE_URL_STRING = getString(R.string.base_url_sting);
		Constant.WEIXINKEY = getString(R.string.weixin_api_key);
		Constant.WEIBOKEY = getString(R.string.weibo_api_key);

		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_NEWS, new int[] { R.drawable.tab_news_off, R.drawable.tab_news_on, R.string.news });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_PICS, new int[] { R.drawable.tab_pic_off, R.drawable.tab_pic_on, R.string.pic });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_VIDEOS, new int[] { R.drawable.tab_video_off, R.drawable.tab_video_on, R.string.video });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_PART, new int[] { R.drawable.tab_part_off, R.drawable.tab_part_on, R.string.part });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_TAOBAO, new int[] { R.drawable.tab_taobao_off, R.drawable.tab_taobao_on, R.string.taobao });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_WEIBO, new int[] { R.drawable.tab_weibo_off, R.drawable.tab_weibo_on, R.string.weibo_web });
		bottomPicMap.put(DIYItem.DIY_ITEM_TYPE_DIY_NEWS, new int[] { R.drawable.tab_diy_off, R.drawable.tab_diy_on, R.string.diy_news });

		// mkdirs also makes the parent folder; its result is ignored, so a folder that cannot be
		// made goes unreported.
		new File(Constant.DOWNLOAD_PIC_PATH).mkdirs();
		new File(Constant.DOWNLOAD_MEDIA_PATH).mkdirs();
		new File(Constant.DOWNLOAD_PACKAGE_PATH).mkdirs();
	}

	public static Tracker getGaTracker() {
		return tracker;
	}

	/** Starts the floating ad icon (launched more than 10 times). */
	public static void startIconService() {
		Utils.startFloatADService(application, application.getPackageName(), null);
	}

	public static void setShowIcon(boolean show) {
		Utils.setShowIcon(show);
	}

	public void addSetupTime() {
		// Reads the count, adds one and writes it back; a missing count counts as 0, so the first
		// call stores 1.
		setupTime.edit().putInt("setuptime", setupTime.getInt("setuptime", 0) + 1).commit();
	}

	public String getSaoHis() {
		return setupTime.getString("saoHis", "");
	}

	public void setSaoHisSp(String saoHis) {
		setupTime.edit().putString("saoHis", saoHis).commit();
	}

	/** Search words, newest first, joined by new lines in the preferences. */
	public ArrayList<String> getSearchHis() {
		String his = setupTime.getString("searchHis", "");
		// An empty string would split into one empty word, so it becomes an empty list;
		// Arrays.asList is wrapped in an ArrayList so callers can remove and insert.
		return his.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(his.split("\n")));
	}

	public void addSearchHistory(String keyword) {
		ArrayList<String> his = getSearchHis();
		// Removing first moves a repeated word to the front instead of storing it twice: [a, b, c]
		// plus b gives [b, a, c]. The list has no size limit, and a word holding a new line is
		// read back as two words.
		his.remove(keyword);
		his.add(0, keyword);
		setupTime.edit().putString("searchHis", android.text.TextUtils.join("\n", his)).commit();
	}

	public void clearnSearchHis() {
		setupTime.edit().remove("searchHis").commit();
	}
}
