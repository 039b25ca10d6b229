/*
 * Builds bottom popup menus backed by a grid. The login popup starts an OAuth activity, and the
 * share popup passes a title, link and thumbnail to the QQ, WeChat or Weibo SDK. In each popup, an
 * item click looks up the MenuInfo at the clicked position, dismisses the popup and switches on
 * its menuId. The share popup appears only after a background thread has downloaded and shrunk the
 * picture into the bitmap field and posted back through the given Handler. The WeChat and Weibo
 * API objects are created lazily and kept on the instance, which getinstenes creates once and then
 * reuses.
 */
package com.selnevo.app57.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.sohu.cyan.android.sdk.activity.OAuthActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MenuUtils {
	static MenuUtils menuUtils;
	/**
	 * These ids are matched in the click switches. They are not grid positions.
	 */
	public static final int MENU_QQ = 1;
	public static final int MENU_WEIXIN = 2;
	public static final int MENU_WEIXIN_QUAN = 3;
	public static final int MENU_SINA = 4;
	public static final int MENU_SOHU = 5;
	/**
	 * Set on the first getIwxapi call. sendToWX dereferences it, so getIwxapi must succeed on this
	 * instance first.
	 */
	private IWXAPI api;
	/**
	 * Written by the download thread in initPopuWindows before the popup is posted for display,
	 * then read by the share click handler.
	 */
	Bitmap bitmap;
	public static MenuUtils getinstenes() {
		if (menuUtils == null) {
			menuUtils = new MenuUtils();
		}
		return menuUtils;
	}
	/**
	 * The list order is the grid order, so a clicked position indexes straight into this list.
	 */
	public static List<MenuInfo> getShareMenuList() {
		List<MenuInfo> list = new ArrayList<MenuInfo>();
		list.add(new MenuInfo(MENU_QQ, R.drawable.share_qq, R.string.share_qq));
		list.add(new MenuInfo(MENU_WEIXIN, R.drawable.share_weixin,
				R.string.share_weixin));
		list.add(new MenuInfo(MENU_WEIXIN_QUAN, R.drawable.share_quan,
				R.string.share_weixin_quan));
		return list;
	}
	public static List<MenuInfo> getLoginMenuList() {
		List<MenuInfo> list = new ArrayList<MenuInfo>();
		list.add(new MenuInfo(MENU_QQ, R.drawable.share_qq,
				R.string.share_qq));
		list.add(new MenuInfo(MENU_SINA, R.drawable.share_sina, R.string.weibo));
		list.add(new MenuInfo(MENU_SOHU, R.drawable.share_souhu,
				R.string.share_sohu));
		return list;
	}

	public MenuUtils() {   
	}

	/**
	 * Shows the login popup at once at the bottom of contentView. A tap dismisses it and starts
	 * authorization with a platform id chosen by the entry's menuId.
	 */
	public void initLoginPopuWindows(final Activity activity, View contentView) {
		final List<MenuInfo> menulists = getLoginMenuList();
		RelativeLayout menuGridView = (RelativeLayout) View.inflate(activity,
				R.layout.gridview_menu, null);
		final GridView gridView = (GridView) menuGridView
				.findViewById(R.id.gvmenu);
		final PopupWindow popup = new PopupWindow(menuGridView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true); // 获取焦点
		// A non-null background, together with setOutsideTouchable, lets a touch outside the popup
		// dismiss it.
		popup.setBackgroundDrawable(new PaintDrawable());
		// 设置popwindow出现和消失动画
		popup.setAnimationStyle(R.style.menushow);
		popup.setOutsideTouchable(true);
		popup.update();

		gridView.setFocusableInTouchMode(true);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The adapter is built from this same list, so position lines up with menulists.
				final MenuInfo mInfo = menulists.get(position);
				popup.dismiss();
				// Each login menu id maps to a fixed platform id for startAuthorize. An id without
				// a case does nothing.
				switch (mInfo.menuId) {
				case MENU_QQ:
					startAuthorize(3, activity);
					break;
				case MENU_SINA:
					startAuthorize(2, activity);
					break;
				case MENU_SOHU:
					startAuthorize(11, activity);
					break;
				default:
					break;
				}
			}
		});
		MenuAdapter menuAdapter = new MenuAdapter(activity, menulists);
		gridView.setAdapter(menuAdapter);
		popup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		
		
		}

	/**
	 * 初始化分享popuwindows,设置分享数据
	 * 
	 * @param activity
	 *            当前Activity
	 * @param title
	 *            描述
	 * @param url
	 *            分享链接
	 * @param picUrl
	 *            分享图片的url
	 * @param contentView
	 *            popuwindows 显示的view
	 * @param handler
	 *            用于在主线程显示popuwindows
	 */
	public void initPopuWindows(final Activity activity, final String title,
			final String url, final String picUrl, View contentView,
			final Handler handler) {
		final List<MenuInfo> menulists = getShareMenuList();
		RelativeLayout menuGridView = (RelativeLayout) View.inflate(activity,
				R.layout.gridview_menu, null);
		final GridView gridView = (GridView) menuGridView
				.findViewById(R.id.gvmenu);
		final PopupWindow popup = new PopupWindow(menuGridView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true); // 获取焦点
		popup.setBackgroundDrawable(new PaintDrawable());
		// 设置popwindow出现和消失动画
		popup.setAnimationStyle(R.style.menushow);
		popup.setOutsideTouchable(true);
		popup.update();
		// The cancel view sits in the inflated layout beside the grid and only closes the popup.
		View reView = menuGridView.findViewById(R.id.share_cancel);
		reView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		gridView.setFocusableInTouchMode(true);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				final MenuInfo mInfo = menulists.get(position);
				popup.dismiss();
				switch (mInfo.menuId) {
				case MENU_QQ:
					// QQ receives the picture URL itself, not the downloaded bitmap.
					onQQShare(activity, title, url, picUrl); 
					break;
				case MENU_SINA:
					// Wraps picUrl, title and the shrunk thumbnail into a Weibo webpage object,
					// then hands it to initializeWeibo with the clicked view.
					WebpageObject object = getWebpageObj(activity, picUrl, title, bitmap);
					initializeWeibo(activity, view, object);
					break;
				case MENU_WEIXIN:
				case MENU_WEIXIN_QUAN:
					// Both WeChat entries share this path, and the boolean picks the timeline
					// scene only for MENU_WEIXIN_QUAN. Nothing is sent when WeChat is not
					// installed.
					if(getIwxapi(activity))
					sendToWX(activity, url, title, bitmap, mInfo.menuId == MENU_WEIXIN_QUAN);
					break;
				default:
					break;
				}
			}
		});
		// The download blocks on the network, so it runs off the main thread. The adapter is
		// attached and the popup shown inside the posted runnable, after bitmap has been assigned.
		new Thread(){
			@Override
			public void run() {
				Bitmap bitMap = getBitMapFromUrl(picUrl, activity);
				bitmap = small(bitMap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						MenuAdapter menuAdapter = new MenuAdapter(activity,
								menulists);
						gridView.setAdapter(menuAdapter);
						popup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
					}
				});
			}
		}.start();
	
		
	}
	/**
	 * Scales to exactly 150 by 150 pixels whatever the aspect ratio. For example, a 600x300 source
	 * gets factors 0.25 and 0.5. Expects a non-null bitmap with non-zero width and height.
	 */
	public static Bitmap small(Bitmap bitmap){
		//创建操作图片是用的matrix对象   
		Matrix matrix = new Matrix();   
		//缩放图片动作  
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		matrix.postScale((float)150/w,(float)150/h);
		Log.d("wx", "w"+w+"h"+h);
		// Passing true filters the scaled pixels for a smoother thumbnail.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
		return resizeBmp;
	}
	
	/**
	 * 分享到微信
	 * @param context
	 * @param url
	 * @param title
	 * @param bmp
	 * @param isQuan
	 */
	public void sendToWX(Context context,String url,String title,Bitmap bmp,boolean isQuan){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The message title is always the app name, and the caller's title becomes the
		// description.
		msg.title = context.getString(R.string.app_name);
		msg.description = title;
		msg.setThumbImage(bmp);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each request its own transaction id.
		req.transaction = "selritra" + System.currentTimeMillis();
		req.message = msg;
		// Timeline posts to the friends feed, and Session sends to a chat.
		req.scene = isQuan ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// Throws a NullPointerException if getIwxapi has not run on this instance.
		api.sendReq(req);
	}
	/**
	 * Creates and registers the WeChat API once with the app key, so later calls reuse the first
	 * context's instance. It then reports whether the WeChat app is installed.
	 */
	public boolean getIwxapi(Context context){
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, Constant.WEIXINKEY, true);
			api.registerApp(Constant.WEIXINKEY);
		}
		if (!api.isWXAppInstalled()) {
			return false;
		}
		return true;
	}
	// 微博相关
	public IWeiboShareAPI  mWeiboShareAPI = null;

	/**
	 * Sets the app name as the title, uses the caller's title as both description and default
	 * text, and uses url as the action link. A freshly generated GUID identifies each object.
	 */
	private WebpageObject getWebpageObj(Context context,String url,String title,Bitmap bmp) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = context.getString(R.string.app_name);
		mediaObject.description = title;
		// 设置 Bitmap 类型的图片到网页对象里
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = title;
		return mediaObject;
	}

	/**
	 * Registers the app on every call. If Weibo is missing, it only attaches a listener for a
	 * cancelled download and sends nothing. Otherwise it wraps the object in a message and sends
	 * it, which opens Weibo's share screen.
	 */
	private void initializeWeibo(final Context context , final View view , WebpageObject object) {
		
		// 创建微博 SDK 接口实例
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, Constant.WEIBOKEY);
		}
		// 注册到新浪微博
		mWeiboShareAPI.registerApp();
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		if (!isInstalledWeibo) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(context,
							R.string.weibosdk_demo_cancel_download_weibo,
							Toast.LENGTH_SHORT).show();
					// Cancelling the download disables the view that was clicked to share.
					view.setEnabled(false);
				}
			});
		}else{

			// 1. 初始化微博的分享消息
			WeiboMessage weiboMessage = new WeiboMessage();
			
			weiboMessage.mediaObject = object;

			// 2. 初始化从第三方到微博的消息请求
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);

		}
		
	}

	/**
	 * Builds a default-type QQ share bundle: the app name is the title and also the app name
	 * field, title is the summary, and url is the target.
	 */
	private void onQQShare(final Activity activity, String title, String url,String pic) {
		QQAuth qqAuth = QQAuth.createInstance(
				activity.getString(R.string.qq_api_key),
				activity.getApplicationContext());
		QQShare share = new QQShare(activity, qqAuth.getQQToken());
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE,
				activity.getString(R.string.app_name));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		// An image URL is added only when pic starts with "http", so null or local paths are left
		// out.
		if (pic != null && pic.startsWith("http")) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME,activity.getString(R.string.app_name));
		// Success and error each show a toast, and cancelling shows nothing.
		share.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				Toast.makeText(activity, R.string.share_erro,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(activity, R.string.share_success,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Returns the decoded network image when there is one. Falls back to the launcher icon for an
	 * empty path, for a stream that decodes to null, or on an IOException. It does network I/O, so
	 * it must be called off the main thread.
	 */
	public static Bitmap getBitMapFromUrl(String path, Context context) {
		Bitmap mBitmap = null;
		try {
			// TextUtils.isEmpty treats both null and "" as empty, so no connection is attempted
			// for them.
			if (TextUtils.isEmpty(path)) {
				mBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher);
			} else {
				URL myFileUrl = new URL(path); // 建立URL
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection(); // 获得连接
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream(); // 获得InputStream对象
				mBitmap = BitmapFactory.decodeStream(is);
				is.close();
				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.ic_launcher);
				}
			}
		} catch (IOException e) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
			e.printStackTrace();
		}
		return mBitmap; // 返回bitmap
	}
	
	/**
	 * Opens the OAuth activity with the platform id and an authorize endpoint. The result returns
	 * to the activity's onActivityResult under request code 1000.
	 */
	public static void startAuthorize( int platform_id , final Activity activity) {
		Intent intent = new Intent(activity, OAuthActivity.class);
		intent.putExtra("platform_id", platform_id);
		intent.putExtra("url", "http://changyan.sohu.com/api/oauth2/authorize");
		activity.startActivityForResult(intent, 1000);
	}

}
