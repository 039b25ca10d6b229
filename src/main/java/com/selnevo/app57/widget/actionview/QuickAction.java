package com.selnevo.app57.widget.actionview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A row of actions that pops up under a view; a tap on one reports it and closes the row. */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final LinearLayout mTrack;
	private final PopupWindow mWindow;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setBackgroundColor(Color.DKGRAY);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = mTrack.getChildCount();
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(30, 15, 30, 15);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onItemClick(QuickAction.this, pos, action.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	/** With the track animated the row grows in from the anchor; without, it just shows. */
	public void mAnimateTrack(boolean animateTrack) {
		mWindow.setAnimationStyle(animateTrack ? android.R.style.Animation_Dialog : 0);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
