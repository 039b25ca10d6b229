/*
 * Shows ad entries in a scrolling list. Each row's layout, view ids, strings and drawable are
 * looked up by name through ResourceUtils at runtime. setBeans supplies the data, and getView
 * binds one AdBean per row. Rows whose is_ad value is "1" show fixed placeholder text and a
 * placeholder image and ignore taps. Other rows show the app name, description and icon, and on a
 * tap send a local broadcast carrying the bean's download URL.
 */
package com.selritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.bean.AdBean;
import com.selritra.utils.AdUtilsNew;
import com.selritra.utils.ResourceUtils;
import com.selritra.wedgit.FloatBigADActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Starts empty, so getCount returns 0 until setBeans supplies a non-empty list.
	 */
	ArrayList<AdBean> beans = new ArrayList<AdBean>();
	LayoutInflater inflater;
	AdUtilsNew utilsNew;
	public AdListAdapter(Context context,AdUtilsNew utilsNew) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.utilsNew = utilsNew;
	}

	public void setBeans(ArrayList<AdBean> beans) {
		// A null or empty list keeps the current data, but the list is still told to refresh.
		if(beans != null && beans.size() > 0){
			this.beans = beans;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdBean bean = beans.get(position);
		Holder holder = null;
		// Inflate and look up child views only for a new row; a recycled row reuses the Holder
		// stored in its tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(ResourceUtils.getIdByName(context, "layout", "mf_ad_item"), null);
			holder.appDesc = (TextView) convertView.findViewById(ResourceUtils.getIdByName(context, "id", "mf_app_desc"));
			holder.appName = (TextView) convertView.findViewById(ResourceUtils.getIdByName(context, "id", "mf_app_name"));
			holder.appIcon = (ImageView) convertView.findViewById(ResourceUtils.getIdByName(context, "id", "mf_app_icon"));
			holder.appDown = (ImageView) convertView.findViewById(ResourceUtils.getIdByName(context, "id", "mf_down_app"));
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Any case of "1" counts, so "1" shows the placeholder title for both text fields and the
		// placeholder drawable.
		if(bean.getmIsAdString().equalsIgnoreCase("1")){
			holder.appName.setText(context.getString(ResourceUtils.getIdByName(context, "string", "mf_no_title")));
			holder.appDesc.setText(context.getString(ResourceUtils.getIdByName(context, "string", "mf_no_title")));
			Picasso.with(context).load(ResourceUtils.getIdByName(context,"drawable", "mf_icon_picture")).into(holder.appIcon);
			// The listener is cleared because a recycled row may still carry the download listener
			// from a previous bean.
			convertView.setOnClickListener(null);
		}else{
			holder.appName.setText(bean.getmAppNameString());
			holder.appDesc.setText(bean.getmAppDesString());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, ResourceUtils.getIdByName(context, "string", "mf_download_now"), Toast.LENGTH_SHORT).show();
					// Only receivers registered with LocalBroadcastManager for this action get the
					// "down_url" extra.
					Intent in = new Intent(FloatBigADActivity.DOWNLOAD_FILE_URL_STRING);
						in.putExtra("down_url", bean.getmAppDownString());
						LocalBroadcastManager.getInstance(context).sendBroadcast(in);
				}
			});

			// When the icon URL is null no load starts, and the ImageView keeps whatever drawable
			// it already had.
			if(bean.getmIconString() != null){
				Picasso.with(context).load(bean.getmIconString()).into(holder.appIcon);
			}

		}
		
		return convertView;
	}
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls.
	 */
	class Holder{
		TextView appName;
		TextView appDesc;
		ImageView appIcon;
		ImageView appDown;
		
	}
	

}
