/*
 * Places Baidu ads in an activity and records ad clicks. initAd registers the baidu_ad_key string
 * resource with the SDK. addBanner puts a banner view into adGroup, and every banner shares one
 * listener. addPoster loads an interstitial ad and shows it itself. A click on either kind of ad
 * stores a tag on the application's tracker under "&cd", built from a fixed prefix, the app name
 * and AD_TYPE_STRING.
 */
package com.selnevo.app57.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;

import org.json.JSONObject;

public class AdUtil {
	Activity context;
	LinearLayout adGroup;
	public static final String AD_TYPE_STRING = "BAIDU";
	/**
	 * addBanner needs this constructor, because it is the only one that sets adGroup; with the
	 * other constructor adGroup stays null.
	 */
	public AdUtil(LinearLayout adGroup, Activity ctx) {
		this.adGroup = adGroup;
		this.context = ctx;
	}
	public AdUtil(Activity ctx) {
		this.context = ctx;
	}
	public void initAd() {
		AdView.setAppSid(context, context.getString(R.string.baidu_ad_key));
		AdView.setAppSec(context, context.getString(R.string.baidu_ad_key));
	}
	public void showOffer() {
	}
	
	/**
	 * One instance serves every banner from addBanner. Only onAdClick has a body; the other
	 * callbacks do nothing.
	 */
	AdViewListener adViewListener=new AdViewListener() {
		
		public void onAdSwitch() {
		}
		
		public void onAdShow(JSONObject info) {
		}
		
		public void onAdReady(AdView adView) {
		}
		
		public void onAdFailed(String reason) {
		}
		
		public void onAdClick(JSONObject info) {
			SelriTraApplication.getGaTracker().set("&cd", "广告点击事件_"+context.getString(R.string.app_name)+"_"+AD_TYPE_STRING );
		}

		public void onVideoStart() {
		}

		public void onVideoFinish() {
		}

		public void onVideoClickAd() {
		}

		public void onVideoClickClose() {
		}

		public void onVideoClickReplay() {
		}

		public void onVideoError() {
		}
		
	};
	/**
	 * Each call adds one more banner to adGroup, and returning this lets calls be chained.
	 */
	public AdUtil addBanner() {
		AdView baiduAdView = new AdView(context);
		baiduAdView.setListener(adViewListener);
		adGroup.addView(baiduAdView);
		return this;
	}
	public void addPoster() {
		// This is final so that the anonymous listener can call showAd on it once loading ends.
		final InterstitialAd interAd = new InterstitialAd(context);
		interAd.setListener(new InterstitialAdListener() {
			public void onAdReady() {
				// The interstitial is shown as soon as it is ready, so the caller of addPoster
				// does not show it.
				interAd.showAd(context);
			}

			public void onAdPresent() {
			}

			public void onAdFailed(String arg0) {
			}

			public void onAdDismissed() {
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				SelriTraApplication.getGaTracker().set("&cd", "广告点击事件_"+context.getString(R.string.app_name)+"_"+ AD_TYPE_STRING);
			}
		});
		interAd.loadAd();
		
	}
}
