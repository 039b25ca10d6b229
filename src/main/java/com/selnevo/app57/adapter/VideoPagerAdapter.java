/*
 * Supplies banner pages, each an image loaded from a bean's thumbnail. Tapping a page opens a
 * screen chosen by the bean's numeric class. setBeans replaces the data and refreshes it, and the
 * overridden notifyDataSetChanged and getItemPosition together make the pager rebuild its existing
 * pages after each refresh.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnevo.app57.R;
import com.selnevo.app57.activity.NewsViewActivity;
import com.selnevo.app57.activity.PictureReadActivity;
import com.selnevo.app57.activity.VideoActivity;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.VideoBannerBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
	Context context;
	private int mChildCount = 0;
	ArrayList<VideoBannerBean> beans = new ArrayList<VideoBannerBean>();
	public VideoPagerAdapter(Context c) {
		context=c;
	}
	/**
	 * An empty list is ignored and the previous beans stay in place.
	 */
	public void setBeans(ArrayList<VideoBannerBean> beans) {
		if (beans.size()>0) {
			this.beans = beans;
			notifyDataSetChanged();
		}
	}
	public ArrayList<VideoBannerBean> getBeans() {
		return beans;
	}
	@Override
	public void notifyDataSetChanged() {
		// Records how many pages to report as changed. getItemPosition then returns POSITION_NONE
		// for that many calls, so each current page is destroyed and recreated, and after that it
		// falls back to the default answer.
		mChildCount=getCount();
		super.notifyDataSetChanged();
	}
	public int getItemPosition(Object object) {
		if ( mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	public int getCount() {
		return beans.size();
	}
	/**
	 * The page object returned by instantiateItem is the ImageView itself, so identity with the
	 * view is the match.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	public Object instantiateItem(ViewGroup container, int position) {
		final VideoBannerBean bean=beans.get(position);
		ImageView imageView=new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picasso.with(context).load(bean.getThumb()).placeholder(R.drawable.new_loading).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The class string is parsed as an integer, so a non-numeric value throws
				// NumberFormatException. Values that match no case do nothing.
				switch (Integer.valueOf(bean.getClasses())) {
					case DIYItem.DIY_ITEM_NUM_NEWS:
						Intent newWebviewIntent=new Intent(context,NewsViewActivity.class);
						newWebviewIntent.putExtra("newsID", bean.getLink());
						newWebviewIntent.putExtra("classes", bean.getTitle());
						context.startActivity(newWebviewIntent);
						break;
					case DIYItem.DIY_ITEM_NUM_PICS:
						Intent picIntent=new Intent(context,PictureReadActivity.class);
						picIntent.putExtra("picid", bean.getLink());
						picIntent.putExtra("picName", bean.getTitle());
						picIntent.putExtra("classes", bean.getClasses());
						context.startActivity(picIntent);
						break;
					case DIYItem.DIY_ITEM_NUM_VIDEOS:
						Intent videoIntent=new Intent(context,VideoActivity.class);
						videoIntent.putExtra("ids", bean.getLink());
						videoIntent.putExtra("classes", bean.getClasses());
						context.startActivity(videoIntent);
						break;
					// Both of these classes open the web view screen with the link as a URL rather
					// than as a news ID.
					case DIYItem.DIY_ITEM_NUM_TAOBAO:case DIYItem.DIY_ITEM_NUM_WEIBO:
						Intent webviewIntent=new Intent(context,NewsViewActivity.class);
						webviewIntent.putExtra("url", bean.getLink());
						webviewIntent.putExtra("show", false);
						context.startActivity(webviewIntent);
						break;

					default:
						break;
				}
			}
		});
		// Page size is 300 by 200 density-independent pixels converted to pixels, for example 600
		// by 400 at density 2.0.
		container.addView(imageView, (int)(300*context.getResources().getDisplayMetrics().density), (int)(200*context.getResources().getDisplayMetrics().density));
		return imageView;
	}
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
