/*
 * Main screen hosting a left and a right sliding menu around a content area whose bottom tab bar
 * is built only after TopicTask returns its topics. Menu open and close, tab switches and login
 * results go out as local broadcasts on LEFT_MENU_BROAD_STRING, told apart by the "action" extra.
 * A local receiver takes "classes" and "close" extras to retitle the screen or shut the left menu.
 * Startup also starts ads and Baidu push, may trigger a version check and the icon service based
 * on the stored setup count, and shares Weibo results as toasts. Back exits only on a second press
 * within three seconds with both menus shut.
 */
package com.selnevo.app57.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.fragment.ContentFragment;
import com.selnevo.app57.fragment.LeftMenuFragment;
import com.selnevo.app57.fragment.RightMenuFragment;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.task.TopicTask;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.selnevo.app57.widget.myslidingmenu.SlidingFragmentActivity;
import com.selnevo.app57.widget.myslidingmenu.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BoardActivity extends SlidingFragmentActivity implements IWeiboHandler.Response{

	/**
	 * Action of every broadcast this class sends; the "action" extra carries one of the three
	 * constants below.
	 */
	public static final String LEFT_MENU_BROAD_STRING = "left_menu_broad_string";
	public static final String USER_LOGIN_SUCCESS = "user_login_success";
	public static final String SHOW_LEFT_STRING = "show_left_string";
	public static final String SHOW_COUNT_STRING = "show_count_string";

	

	protected SlidingMenu mSlidingMenu;
	protected LeftMenuFragment mLeftMenuFragment;
	protected RightMenuFragment mRightMenuFragment;

	LinearLayout mBottomLayout;
	TextView mTitleTextView;
	FragmentTransaction transaction;
	TopicTask mTopicTask;
	ContentFragment[] mContentFragments;
	/**
	 * Time of the last back press that showed the quit hint; 0 until then, so the first press
	 * always shows the hint.
	 */
	long clickTime =0;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // 从第三方到微博，回调onNewIntent时，通过该方法处理回调数据
		MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ads are set up before the menus and content views are built.
		AdUtil adUtil = new AdUtil(this);
		adUtil.initAd();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// A sixth of the screen width stays uncovered when a menu opens; a 720 px wide display
		// leaves 120 px.
		mSlidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth()/6);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.4f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened(int current) {
				// Only a reported value of 0 sends open=true, and only a value of 1 sends
				// open=false on close.
				if(current == 0){
					Intent intent = new Intent(LEFT_MENU_BROAD_STRING);
					intent.putExtra("action", SHOW_LEFT_STRING);
					intent.putExtra("open", true);
					LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(intent);
				}
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed(int current) {
				if(current == 1){
					Intent intent = new Intent(LEFT_MENU_BROAD_STRING);
					intent.putExtra("action", SHOW_LEFT_STRING);
					intent.putExtra("open", false);
					LocalBroadcastManager.getInstance(BoardActivity.this).sendBroadcast(intent);
				}
				
			}
		});
		setContentView(R.layout.main_layout);
		setBehindContentView(R.layout.left_menu_frame);
		mSlidingMenu.setSecondaryMenu(R.layout.right_menu_frame);

		mLeftMenuFragment = LeftMenuFragment.newInstance(new Bundle());
		mRightMenuFragment = RightMenuFragment.newInstance(new Bundle());



		// Both menu fragments go in one transaction. It is committed allowing state loss, so it is
		// not refused after state has been saved.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.menu_frame, mLeftMenuFragment);
		transaction.replace(R.id.right_frame, mRightMenuFragment);
		transaction.commitAllowingStateLoss();

		mBottomLayout = (LinearLayout)findViewById(R.id.main_bottom);
		mTitleTextView = (TextView)findViewById(R.id.title_text);

		findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSlidingMenu.isMenuShowing()){
					mSlidingMenu.toggle();
				}else{
					mSlidingMenu.showMenu(true);
				}
			}
		});
		
		findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSlidingMenu.isSecondaryMenuShowing()){
					mSlidingMenu.toggle();
				}else{
					mSlidingMenu.showSecondaryMenu(true);
				}
			}
		});
		// The bottom bar and content fragments are built in the task's listener, so the content
		// area stays empty until the task returns.
		mTopicTask = new TopicTask(listener, this);
		mTopicTask.execute(getString(R.string.topic_id),getString(R.string.diy_item_name),"1");

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(LeftMenuFragment.SHOW_CONTENT_STRING));
		
		PushSettings.enableDebugMode(this, true);		
		PushManager.startWork(this,
				0, 
				getString(R.string.baidu_api_key));
		
		SelriTraApplication.getGaTracker().set("&cd", "首页");
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// A missing setuptime reads as 0, which passes the modulo test, so counts 0, 5, 10
		// qualify. isCheck keeps it to one check per process, and only on a connected Wi-Fi
		// network.
		if(SelriTraApplication.application.setupTime.getInt("setuptime", 0)%5 == 0 &&  !SelriTraApplication.isCheck &&  wifiNetInfo!=null && wifiNetInfo.isConnected()){
			DownloadReciver.sendCheckVersionBoard(this);
			SelriTraApplication.isCheck = true;
		}

		// Starts the icon service only from a setup count of 11 upward.
		if(SelriTraApplication.application.setupTime.getInt("setuptime", 0)>10){
			SelriTraApplication.startIconService();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		SelriTraApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}



	/**
	 * The "classes" extra replaces the title. A true "close" closes the left menu, and only if it
	 * is showing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("classes")){
				mTitleTextView.setText(intent.getStringExtra("classes"));
			}
			if(intent.hasExtra("close")){
				if(mSlidingMenu.isMenuShowing()){
					if(intent.getBooleanExtra("close", true)){
						mSlidingMenu.toggle();
					}
				}
			}
		}
	};

	/**
	 * Stores the fetched topics in the shared manager before building the bottom bar from them.
	 */
	TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {

		@Override
		public void onGetTopic(ArrayList<Topic> result) {
			SelriTraApplication.application.manager.addTopics(result);
			initBottom();
		}
	};
	
	/**
	 * Tells the left menu which content type is now shown, via the "count" extra.
	 */
	private void sendTypeBroad(String type){
		Intent intent = new Intent(LEFT_MENU_BROAD_STRING);
		intent.putExtra("action", SHOW_COUNT_STRING);
		intent.putExtra("count",type);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	//创建底部菜单
	private void initBottom(){
		// Each shown item gets a tab view tagged with its type string, plus a content fragment.
		// bottomPicMap entries hold the unselected icon at index 0, the selected icon at 1 and the
		// label at 2.
		ArrayList<DIYItem> items = DIYItem.parseItemList(this, "content_item", "content",false, true);
		if(items.size()>0){

			mContentFragments = new ContentFragment[items.size()];
			transaction = getSupportFragmentManager().beginTransaction();
			LayoutInflater inflater = LayoutInflater.from(this);
			for(int i =0 ;i<items.size();i++){
				final int j = i;
				DIYItem diyItem = items.get(i);
				final String typeString = diyItem.getTypeString();
				if(diyItem.isShow()){
					View mBottomView = inflater.inflate(R.layout.content_bottom_layout, null);
					ImageView bottomImageView = (ImageView) mBottomView.findViewById(R.id.bottom_image);
					mBottomView.setTag(diyItem.getTypeString());
					// Tab 0 starts with its selected icon, matching the fragment shown at the end
					// of this method.
					if(i == 0){
						bottomImageView.setImageResource(SelriTraApplication.bottomPicMap.get(diyItem.getTypeString())[1]);
					}else{
						bottomImageView.setImageResource(SelriTraApplication.bottomPicMap.get(diyItem.getTypeString())[0]);
					}
					Button button = (Button) mBottomView.findViewById(R.id.button);
					button.setText(SelriTraApplication.bottomPicMap.get(diyItem.getTypeString())[2]);
					mContentFragments[i] = ContentFragment.newInstance(diyItem.getTypeString());
					transaction.add(R.id.content, mContentFragments[i]);
					transaction.attach(mContentFragments[i]);
					transaction.hide(mContentFragments[i]);
					
					mBottomView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A committed transaction cannot be reused, so each tap starts a new
							// one. It shows fragment j with its selected icon and hides and greys
							// out every other tab.
							transaction = getSupportFragmentManager().beginTransaction();

							for(int k = 0 ; k<mContentFragments.length ; k++){
								View view = mBottomLayout.getChildAt(k);

								if(k == j){
									transaction.show(mContentFragments[k]);
									((ImageView)view.findViewById(R.id.bottom_image)).setImageResource(SelriTraApplication.bottomPicMap.get(view.getTag())[1]);
								}else{
									transaction.hide(mContentFragments[k]);
									((ImageView)view.findViewById(R.id.bottom_image)).setImageResource(SelriTraApplication.bottomPicMap.get(view.getTag())[0]);
								}
							}
							transaction.commitAllowingStateLoss();
							sendTypeBroad(typeString);
						}
					});

					mBottomLayout.addView(mBottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
			// All fragments are added hidden in one commit, then a second transaction shows only
			// the first one.
			transaction.commitAllowingStateLoss();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.show(mContentFragments[0]);
			transaction.commitAllowingStateLoss();
			sendTypeBroad(items.get(0).getTypeString());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!mSlidingMenu.isSecondaryMenuShowing() && !mSlidingMenu.isMenuShowing()){


				// Two presses within 3000 ms quit. A press at 10,000 ms sets clickTime; one at
				// 12,000 ms (2,000 ms later) opens QuitActivity, whose CLEAR_TOP flag clears the
				// activities above it.
				if(System.currentTimeMillis() - clickTime < 3000){
					Intent intent = new Intent(this,QuitActivity.class);
					intent.putExtra("quit", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					Toast.makeText(this, R.string.click_quit, Toast.LENGTH_SHORT).show();
					clickTime = System.currentTimeMillis();
				}
			}else{
				// With either menu open, back only toggles the menu and never exits.
				mSlidingMenu.toggle();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the left menu first. On RESULT_OK the login-success toast
		// is skipped for request 1086, but the login broadcast is still sent.
		mLeftMenuFragment.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			//发送登录成功广播
			if(requestCode != 1086){
				Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(LEFT_MENU_BROAD_STRING);
			intent.putExtra("action", USER_LOGIN_SUCCESS);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Reached through handleWeiboResponse in onNewIntent; codes other than OK, cancel and fail
		// show nothing.
		switch (response.errCode) {
		case WBConstants.ErrorCode.ERR_OK://微博客户端分享成功
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
			break;
			
		case WBConstants.ErrorCode.ERR_CANCEL://微博客户端分享取消
			Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG).show();
			break;
			
		case WBConstants.ErrorCode.ERR_FAIL://微博客户端分享失败
			Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}


}
