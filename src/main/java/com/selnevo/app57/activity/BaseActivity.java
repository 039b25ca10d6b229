/*
 * Base screen for the app's activities. It gives subclasses helpers to set the title text and its
 * side margins and to show toasts, sends a Google Analytics app-view hit on each start, and
 * reports resume and pause to Umeng's MobclickAgent. The title helpers look up R.id.title_text, so
 * the layout set by the subclass must contain that view.
 */
package com.selnevo.app57.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	
	TextView mTitleTextView;

	/**
	 * Caches the looked-up view in mTitleTextView, which setTitleTextviewMargin then relies on.
	 */
	public void setTitleTextView(int titleString) {
		mTitleTextView = (TextView)findViewById(R.id.title_text);
		mTitleTextView.setText(titleString);
	}

	public void setTitleTextView(String titleString) {
		mTitleTextView = (TextView)findViewById(R.id.title_text);
		mTitleTextView.setText(titleString);
	}
	
	/**
	 * 改变标题距离左右间隔，-1表示不变
	 * 
	 */
	public void setTitleTextviewMargin(int left,int right){
		// Needs a prior setTitleTextView call to assign mTitleTextView, and the title's parent
		// must be a RelativeLayout for this cast to hold.
		RelativeLayout.LayoutParams mtitleParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
		if(left != -1){
			mtitleParams.leftMargin = left;
		}
		if(right != -1){
			mtitleParams.rightMargin= right;
		}
		mTitleTextView.setLayoutParams(mtitleParams);
	}

	/**
	 * Posted through runOnUiThread so workers may call it; a non-null string is shown and stringId
	 * is then ignored.
	 */
	public void makeShortToast(final int stringId,final String string){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(string != null){
					Toast.makeText(BaseActivity.this, string, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BaseActivity.this, stringId, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Unlike makeShortToast, this shows the toast on the calling thread, so call it from the UI
	 * thread.
	 */
	public void makeLongToast(final int stringId,final String string){
		if(string != null){
			Toast.makeText(this, string, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		SelriTraApplication.getGaTracker().send(MapBuilder.createAppView().build());
		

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
	
	
	

}
