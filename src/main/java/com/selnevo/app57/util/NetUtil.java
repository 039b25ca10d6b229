/*
 * Keeps one lazily made instance that checks connectivity through the application context. Static
 * helpers set up a WebView and load a URL only while a network is available; otherwise they show a
 * no_network toast.
 */
package com.selnevo.app57.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;

public class NetUtil {
	private Context context;
	private static NetUtil instance;
	
	private NetUtil(Context context){
		this.context=context;
	}
	public static NetUtil getInstance(Context context){
		// The context argument is replaced by SelriTraApplication.application, so the instance
		// never holds a caller's Activity.
		if (null==instance) {
			context=SelriTraApplication.application;
			instance = new NetUtil(context);
		}
		return instance;
	}
	
	public boolean checkNetwork(){
		boolean flag=false;
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network, and otherwise returns that network's
		// isAvailable result.
		if (con.getActiveNetworkInfo()!=null) {
			flag = con.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	} 
	
	public static void initWebView(WebView wb){
		wb.getSettings().setPluginState(WebSettings.PluginState.ON);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setAppCacheEnabled(true);
		// App cache files are kept in the application's cache directory.
		wb.getSettings().setAppCachePath(SelriTraApplication.application.getCacheDir().getAbsolutePath());
		wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setSupportZoom(true);
	}
	
	public static void loadUrl(WebView view,String url){
		if (NetUtil.getInstance(SelriTraApplication.application).checkNetwork()) {
			if (!url.startsWith("oauth")&&!url.startsWith("http")) {
				url="http://"+url;
			}
			view.loadUrl(url);
		}else {
			Toast.makeText(SelriTraApplication.application, SelriTraApplication.application.getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
}
