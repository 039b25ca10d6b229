package com.selnevo.app57.widget.dragsortlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView whose rows can be dragged to another place; the drop listener moves the item. */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	/** Marks the row being dragged. */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private FloatViewManager mFloatViewManager;
	private DropListener mDropListener;
	private boolean mDragEnabled = true;
	private int mFrom = INVALID_POSITION;
	private View mFloatView;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragging() {
		return mFrom != INVALID_POSITION;
	}

	public boolean startDrag(int position) {
		if (!mDragEnabled || position == INVALID_POSITION) return false;
		mFrom = position;
		if (mFloatViewManager != null) mFloatView = mFloatViewManager.onCreateFloatView(position);
		return true;
	}

	/** Ends the drag over the given position; past the ends it drops at the nearest end. */
	public void stopDrag(int to) {
		if (!isDragging()) return;
		if (mFloatViewManager != null) mFloatViewManager.onDestroyFloatView(mFloatView);
		int from = mFrom;
		mFrom = INVALID_POSITION;
		mFloatView = null;
		if (to == INVALID_POSITION) to = getCount() - 1;
		if (mDropListener != null) mDropListener.drop(from, Math.max(0, Math.min(to, getCount() - 1)));
	}
}
