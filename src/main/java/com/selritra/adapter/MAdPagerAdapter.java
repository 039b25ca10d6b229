/*
 * Shows ad images as pages in a ViewPager. Each page is a single ImageView that the adapter builds
 * itself and that also serves as the page key. setBeans swaps the list and refreshes. The
 * overridden notifyDataSetChanged and getItemPosition together make the pager drop and rebuild its
 * current pages after a refresh. Tapping a loaded page shows a toast and broadcasts the bean's
 * download URL locally.
 */
package com.selritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selritra.bean.AdBean;
import com.selritra.utils.AdUtilsNew;
import com.selritra.utils.ResourceUtils;
import com.selritra.wedgit.FloatBigADActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MAdPagerAdapter extends PagerAdapter {
	/**
	 * Counts down the getItemPosition calls left that must report POSITION_NONE after the latest
	 * refresh.
	 */
	private int mChildCount = 0;
	ArrayList<AdBean> beans  = new ArrayList<AdBean>();
	Context context;
	AdUtilsNew utilsNew;

	public MAdPagerAdapter(Context context,AdUtilsNew adUtilsNew) {
		super();
		this.context = context;
		utilsNew = adUtilsNew;
	}

	public void setBeans(ArrayList<AdBean> beans) {
		// An empty list is ignored entirely; no refresh is triggered.
		if(beans.size()>0){
			this.beans = beans;
			notifyDataSetChanged();
		}
	}
    public ArrayList<AdBean> getBeans() {
		return beans;
	}

	@Override  
		public void notifyDataSetChanged() {  
		    // Set before super runs, because super calls getItemPosition. With 3 beans, the first
		    // 3 calls return POSITION_NONE and later calls fall back to the default.
		    mChildCount = getCount();  
		    super.notifyDataSetChanged();  
		} 
		// Report every page as changed after a data refresh so the pager rebuilds them
		@Override
		public int getItemPosition(Object object) {
			int position;
			if (mChildCount > 0) {
				position=POSITION_NONE;  
				mChildCount--;  
			} else {
				position=super.getItemPosition(object);
			}
			return position;
		}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity comparison is enough.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdBean bean = beans.get(position);
		ImageView imgView = new ImageView(context);
		// Unlike the list adapter this match is case-sensitive. Such a page is an empty ImageView
		// with no image or click handling.
		if(bean.getmIsAdString().equals("1")){
			// The size is 300 by 200 density-independent pixels converted to pixels; at density
			// 2.0 that is 600 by 400.
			container.addView(imgView,(int)(context.getResources().getDisplayMetrics().density*300), 
					(int)(context.getResources().getDisplayMetrics().density*200));
		}else{
			// The placeholder drawable shows until the icon URL finishes loading.
			Picasso.with(context).load(bean.getmIconString()).placeholder(ResourceUtils.getIdByName(context,"drawable", "mf_icon_picture")).into(imgView);
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Toast.makeText(context, ResourceUtils.getIdByName(context, "string", "mf_download_now"), Toast.LENGTH_SHORT).show();
				    Intent in = new Intent(FloatBigADActivity.DOWNLOAD_FILE_URL_STRING);
					in.putExtra("down_url", bean.getmAppDownString());
					LocalBroadcastManager.getInstance(context).sendBroadcast(in);
				}
			});
			container.addView(imgView,(int)(context.getResources().getDisplayMetrics().density*300), 
					(int)(context.getResources().getDisplayMetrics().density*200));
		
		}
		return imgView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
