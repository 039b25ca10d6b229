/*
 * Shows finished downloads with their name, parent and size on disk, plus an optional delete
 * button on each row. The list is never set from outside: every notifyDataSetChanged call first
 * reloads it from the manager's stored downloaded videos. Toggling delete mode and deleting a row
 * therefore both re-query the store.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.LocalVideo;
import com.selnevo.app57.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownloadedAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	/**
	 * Empty until the first notifyDataSetChanged call fills it from the store.
	 */
	ArrayList<LocalVideo> localVideos = new ArrayList<LocalVideo>();
	private boolean del = false;
	
	/**
	 * Turning delete mode on or off also reloads the list, through the overridden
	 * notifyDataSetChanged.
	 */
	public void setDel(boolean del) {
		this.del = del;
		notifyDataSetChanged();
	}
	
	public boolean isDel() {
		return del;
	}
	
	public ArrayList<LocalVideo> getLocalVideos() {
		return localVideos;
	}


	public DownloadedAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return localVideos.size();
	}

	@Override
	public LocalVideo getItem(int position) {
		return localVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder{
		TextView videoName;
		TextView videoParent;
		TextView videoCurrent;
		Button chooseDel;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocalVideo localVideo = localVideos.get(position);
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.downloaded_item, null);
			holder = new Holder();
			holder.videoName = (TextView)convertView.findViewById(R.id.video_name);
			holder.videoParent = (TextView)convertView.findViewById(R.id.video_parent);
			holder.videoCurrent = (TextView)convertView.findViewById(R.id.video_current);
			holder.chooseDel = (Button)convertView.findViewById(R.id.choose_del);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(del){
			holder.chooseDel.setVisibility(View.VISIBLE);
		}else{
			holder.chooseDel.setVisibility(View.GONE);
		}
		holder.videoName.setText(localVideo.getVideoName());
		holder.videoParent.setText(localVideo.getVideoParent());
		// Size of the folder named after the video inside the download path, divided by 1024 twice
		// and shown with an MB suffix.
		holder.videoCurrent.setText((Utils.getDirSize(new File(Constant.DOWNLOAD_MEDIA_PATH + File.separator + localVideo.getVideoName()))/1024/1024) + "MB");
		
		holder.chooseDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes the record by download id, then reloads the list from the store so the
				// row disappears.
				SelriTraApplication.application.manager.delDownloadedVideo(localVideo.getDownloadId());
				notifyDataSetChanged();
			}
			
		});
		
		return convertView;
	}

	/**
	 * Refills the list before the views are told to redraw, so every redraw shows what is stored
	 * now. Code that edits localVideos directly loses those edits at the next call.
	 */
	@Override
	public void notifyDataSetChanged() {
		localVideos.clear();
		localVideos.addAll(SelriTraApplication.application.manager.queryDownloadedVideos());
		super.notifyDataSetChanged();
	}


}
