package com.selnevo.app57.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that zooms (see PhotoViewAttacher). */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) mAttacher.update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	public RectF getDisplayRect() {
		return mAttacher.getDisplayRect();
	}
}
