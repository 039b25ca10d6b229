/*
 * Draws the floating icon, moves it with the finger and treats a nearly stationary touch as a tap.
 * The constructor inflates the icon layout and shows the info view only while the stored
 * first-creation flag is set. It also publishes the icon's declared size into static fields that
 * CustomWindowManager uses for the window size. Touches write positions into the LayoutParams
 * given through setParams, so setParams must be called before the first touch. A tap removes the
 * icon and starts FloatBigADActivity.
 */
package com.selritra.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;
import com.selritra.utils.Utils;

public class FloatIconView extends LinearLayout {
	/**
	 * 图标的宽
	 */
	public static int viewWidth;
	/**
	 * 图标的高
	 */
	public static int viewHeight;
	private float x;
	private float y;
	private float mTouchX;
	private float mTouchY;
	private float mStartX;
	private float mStartY;
	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;

	public FloatIconView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(ResourceUtils.getIdByName(context, "layout", "mf_layout_float_icon"), this);
		View iconView = findViewById(ResourceUtils.getIdByName(context, "id", "mf_icon"));
		View infoView = findViewById(ResourceUtils.getIdByName(context, "id", "mf_info_view"));
		if(infoView!=null){
			if(SharedPerferencesUtils.getIsFirstCreateSuspension(context)){
				infoView.setVisibility(VISIBLE);
			} else {
				infoView.setVisibility(GONE);
			}
		}
		// These are the layout's declared width and height, not measured sizes.
		viewWidth = iconView.getLayoutParams().width;
		viewHeight = iconView.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// frame.top is subtracted so y matches window coordinates below the status bar.
		int statusBarHeight = frame.top;// 获取状态栏高度
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The finger's offset inside the view is subtracted when positioning, so the grabbed
			// point stays under the finger.
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
		// ACTION_DOWN has no break and falls through, so the window is positioned from the first
		// touch.
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 移动距离很小时视为点击
			if (Math.abs(x - mStartX) < 10 && Math.abs(y - mStartY) < 10) {
				openBigWindowActivity();
			}
			break;
		}
		// Consuming every event ensures MOVE and UP keep arriving.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * 更新小浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Gravity switches from the initial RIGHT to LEFT so x counts from the left edge. For
		// example, raw x 300 with touch offset 20 gives params.x 280.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = (int) (x - mTouchX);
		mParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void openBigWindowActivity() {
		// Removing the icon clears CustomWindowManager's reference before the ad screen opens.
		CustomWindowManager.removeSmallWindow(getContext());
		Intent intent = new Intent(getContext(), FloatBigADActivity.class);
		Utils.setShowBigAdActivity(true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		if (Utils.getViewClick() != null) {
			Utils.getViewClick().onViewClick();
		}
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		this.mParams = mParams;
	}
}
