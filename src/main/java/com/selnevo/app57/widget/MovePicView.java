/*
 * A draggable picture card in a stack. The user drags it with a finger, a fast release throws it
 * off screen with a short animation, and a near-still release runs the click listener. findViews
 * must run before the setters, the picture data comes from tags tag_first to tag_third that the
 * button handlers read at click time, and init must run before fling. After the throw, the
 * listener built by setListener reorders groupLayout's children and re-centres this card, so
 * setGroupLayout and setListener must both be called before the first fast release.
 */
package com.selnevo.app57.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.MovePicContentActivity;
import com.selnevo.app57.util.Utils;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.squareup.picasso.Picasso;

public class MovePicView extends RelativeLayout {
	View.OnClickListener clickListener;
	public static int viewWidth;
	public static  int viewHeight;
	
	ViewGroup groupLayout;
	ImageView gifIcon;
	int lastX, lastY;
	int touchStartX,touchStartY,touchEndX,touchEndY;
	long touchTime;
	Scroller mScroller;
	int mTouchSlop;
	int mMinimumVelocity;
	int  mMaximumVelocity;
	Animation.AnimationListener listener;
	
	ImageView picImageView;
	TextView picTextView;
	
	ImageView cangImageView;
	
	RelativeLayout sharePic,commentPic,cangPic;
	
	
	Context context;

	public MovePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	public MovePicView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops the parent from intercepting any touch, so a scrolling ancestor never takes over a
		// drag on this card.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Anti-aliasing and bitmap filtering are turned on for the children and for this view
		// itself, smoothing the picture while it moves.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		super.draw(canvas);
	}

	public void findViews() {
		picImageView = (ImageView) findViewById(R.id.item_pic);
		picTextView = (TextView)findViewById(R.id.pic_desc);
		cangImageView = (ImageView)findViewById(R.id.imageView2);
		sharePic = (RelativeLayout)findViewById(R.id.share_move);
		commentPic = (RelativeLayout)findViewById(R.id.commet_move);
		cangPic = (RelativeLayout)findViewById(R.id.cang_move);
		gifIcon = (ImageView)findViewById(R.id.gif_icon);
		LayoutParams itemPicParams = (LayoutParams) picImageView
				.getLayoutParams();
		// Width and height are both the screen width minus Utils.DipToPixels(context, 80), giving
		// a square picture; on a 1080-pixel screen where that call returns 240, the image is 840
		// by 840.
		itemPicParams.width = getResources()
				.getDisplayMetrics().widthPixels
				- Utils.DipToPixels(context, 80);
		itemPicParams.height = getResources()
				.getDisplayMetrics().widthPixels
				- Utils.DipToPixels(context, 80);
		picImageView.setLayoutParams(itemPicParams);
	}
	
	/**
	 * 获得分享图片的分类，图片的id，和一些设置分享图片
	 * @param stringClass
	 */
	public void setPicButtonListener(final String stringClass,final String picIdHead){
		sharePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuUtils.getinstenes().
				initPopuWindows((Activity)context,stringClass,Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=" + picIdHead,(String)getTag(R.id.tag_second),
						((Activity)context).findViewById(R.id.new_content),new Handler(context.getMainLooper()));
			}
		});
		
		commentPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen opens only when tag_second, sent as pic_url, is non-empty.
				if(!TextUtils.isEmpty((String)getTag(R.id.tag_second))){
				Intent intent = new Intent(context, MovePicContentActivity.class);
                intent.putExtra("pic_id_head", picIdHead);
				intent.putExtra("pic_id", (String)getTag(R.id.tag_first));
				intent.putExtra("pic_url", (String)getTag(R.id.tag_second));
				intent.putExtra("pic_desc", (String)getTag(R.id.tag_third));
				context.startActivity(intent);
				}
			}
		});
		
		cangPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A stored entry with a non-empty picId counts as collected, so the click removes
				// it and shows the plain icon. Otherwise the click stores id, url and description
				// and shows the _down icon, matching what initCangview shows.
				if(!TextUtils.isEmpty(SelriTraApplication.application.manager.quareNewsPictureById((String)getTag(R.id.tag_first)).getPicId())){
					cangImageView.setImageResource(R.drawable.cang_news_picture);
					SelriTraApplication.application.manager.delNewsPicture((String)getTag(R.id.tag_first));
				}else{
					cangImageView.setImageResource(R.drawable.cang_news_picture_down);
					SelriTraApplication.application.manager.addNewsPicture((String)getTag(R.id.tag_first),(String)getTag(R.id.tag_second),(String)getTag(R.id.tag_third));
				}
				
			}
		});
	}
	
	public void setGroupLayout(ViewGroup groupLayout) {
		this.groupLayout = groupLayout;
	}

	/**
	 * 设置滑出动画结束后的监听事件
	 */
	public void setListener(final AnimationEndListener endListener) {
		this.listener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				// Brings child 0 to the front childCount minus one times, a rotation that moves
				// the topmost child to the bottom: children A, B, C become C, A, B.
				for (int i = 0; i < groupLayout.getChildCount(); i++) {
					if (i != groupLayout.getChildCount() - 1) {
						groupLayout.bringChildToFront(groupLayout
								.getChildAt(0));
					} else {
						// Centres this card in groupLayout; with a 1080-wide group and an 800-wide
						// card, pLeft is 140.
						int pLeft = (groupLayout.getWidth() - getWidth()) / 2;
						int pTop = (groupLayout.getHeight() - getHeight()) / 2;

						int pRight = pLeft + getWidth();
						int pBottom = pTop + getHeight();

						MovePicView.this.layout(pLeft, pTop, pRight, pBottom);
					}
				}
				
				if(endListener != null){
					endListener.AnimationEnd();
				}
				
			}
		};
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener == null ? new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		} : clickListener;
	}


	/**
	 * 设置图片
	 */
	public void setPicUrl(String imageUrl) {
		// The gif badge shows for any url ending in gif in any case, such as a.GIF.
		if(imageUrl.toLowerCase().endsWith("gif")){
			gifIcon.setVisibility(View.VISIBLE);
		}else{
			gifIcon.setVisibility(View.GONE);
		}
		Picasso.with(context).load(imageUrl).resize(picImageView.getLayoutParams().width, picImageView.getLayoutParams().height).centerCrop().placeholder(R.drawable.download_move_pic).into(picImageView);
	}

	/**
	 * 
	 * 设置图片描述
	 */
	public void setPicDesc(String picDesc) {
		picTextView.setText(picDesc);
	}
	
	public void initCangview(){
		// Picks the icon from the stored state: a non-empty picId shows the _down icon.
		if(!TextUtils.isEmpty(SelriTraApplication.application.manager.quareNewsPictureById((String)getTag(R.id.tag_first)).getPicId())){
			cangImageView.setImageResource(R.drawable.cang_news_picture_down);
		}else{
			cangImageView.setImageResource(R.drawable.cang_news_picture);
		}
		
		
	}

	public void init(Context context) {
		// The Scroller is created only here, so fling needs init to have run first.
		mScroller = new Scroller(getContext());

		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 进行拖动的相关设置
	 */
	public void fling(int velocityY, int velocityX,int height,int width) {
		if (getChildCount() > 0) {
			// velocityX is passed before velocityY, the reverse of this method's parameter order,
			// and width and height serve as the Scroller bounds.
			mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY,
					width, height, width, height);
			awakenScrollBars(mScroller.getDuration());
			invalidate();
		}
	}

	VelocityTracker mVelocityTracker;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int mVelocityDuration=1500;
		int viewRight = 0;
		int viewBottom = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view moves during the drag, which would
			// shift coordinates measured relative to it.
			touchStartX = touchEndX = lastX = (int) ev.getRawX();
			touchStartY = touchEndY = lastY = (int) ev.getRawY();
			touchTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int) ev.getRawX();
			int curY = (int) ev.getRawY();

			int deltaX = curX - lastX;
			int deltaY = curY - lastY;

			int left = getLeft() + deltaX;
			int top = getTop() + deltaY;
			int right = getRight() + deltaX;
			int bottom = getBottom() + deltaY;

			layout(left, top, right, bottom);

			lastX = (int) ev.getRawX();
			lastY = (int) ev.getRawY();

			touchStartX -= ev.getRawX();
			touchStartY -= ev.getRawY();

			double speed = Math.sqrt(touchStartX * touchStartX
					+ touchStartY * touchStartY)
					/ (((double) touchTime) / 1000);

			// While the value computed above stays under 1500, the card is raised to the top of
			// groupLayout.
			if (speed < mVelocityDuration) {
				if (groupLayout != null) {
					groupLayout.bringChildToFront(MovePicView.this);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// touchEndX and touchEndY become start minus end, so positive values mean the finger
			// moved left or up.
			touchEndX -= ev.getRawX();
			touchEndY -= ev.getRawY();

			// touchTime turns from a start timestamp into the gesture's duration in milliseconds.
			touchTime = System.currentTimeMillis() - touchTime;
			// Speed is in pixels per second: a 300-pixel throw in 100 ms gives 3000, above the
			// 1500 threshold. A zero duration with any movement gives infinity, which counts as
			// fast.
			double releaseSpeed = Math.sqrt(touchEndX * touchEndX
					+ touchEndY * touchEndY)
					/ (((double) touchTime) / 1000);

			if (releaseSpeed > mVelocityDuration) {
				// 快速滑动时按方向把图片移出屏幕
				if (touchEndX > 0 && touchEndY > 0) {
					// Each branch sends the card off screen in the direction of the throw. A throw
					// where touchEndX or touchEndY is exactly zero matches no branch, so the
					// animation has a zero offset but still runs the end listener.
					viewRight = -getWidth() - getLeft();
					viewBottom = -getHeight() - getTop();
				} else if (touchEndX < 0 && touchEndY > 0) {
					viewRight = getWidth() + getRight();
					viewBottom = -(getHeight() + getTop());
				} else if (touchEndX < 0 && touchEndY < 0) {
					viewRight = getWidth() + getRight();
					viewBottom = getHeight() + getBottom();
				} else if (touchEndX > 0 && touchEndY < 0) {
					viewRight = -(getWidth() + getLeft());
					viewBottom = getHeight() + getBottom();
				}

				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, viewRight, 0, viewBottom);
				translateAnimation.setDuration(200);
				translateAnimation.setAnimationListener(listener);
				startAnimation(translateAnimation);

			} else if (Math
					.sqrt(touchEndX * touchEndX + touchEndY * touchEndY) < 10) {
				// A slow release within 10 pixels of the press counts as a tap.
				if (clickListener != null) {
					clickListener.onClick(MovePicView.this);
				}
			}
			break;
		}
		// Always consumes the event, so the card keeps receiving the rest of the gesture.
		return true;
	}

	public interface AnimationEndListener{
		public void AnimationEnd();
	}
    
}
