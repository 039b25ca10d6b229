/*
 * Lists videos for picking one, each row showing the video's title, with the currently playing
 * video's row in yellow and every other row in white. The playing video is matched by comparing
 * each video's id with nowPlayId, ignoring case.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app57.R;
import com.selnevo.app57.entity.MVideo;

import java.util.ArrayList;

public class ChooseVideoListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;

	public ArrayList<MVideo> getVideos() {
		if(videos==null)
			videos = new ArrayList<MVideo>();
		return videos;
	}
	/**
	 * Keeps the passed list itself rather than a copy, and stores an empty list for null. It
	 * redraws at once.
	 */
	public void setVideos(ArrayList<MVideo> videos) {
		this.videos = videos==null?new ArrayList<MVideo>():videos;
		notifyDataSetChanged();
	}
	public String getNowPlayId() {
		if(nowPlayId == null)
			nowPlayId = "";
		return nowPlayId;
	}
	/**
	 * This setter does not call notifyDataSetChanged, so rows already on screen keep their old
	 * colours until the list is redrawn some other way.
	 */
	public void setNowPlayId(String nowPlayId) {
		this.nowPlayId = nowPlayId == null?"":nowPlayId;
	}
	ArrayList<MVideo> videos = new ArrayList<MVideo>();
	String nowPlayId = "";

	public ChooseVideoListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public MVideo getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MVideo video = videos.get(position);
		convertView = inflater.inflate(R.layout.single_textview, null);
		TextView tv = (TextView)convertView.findViewById(R.id.movie_name);
		// A null or empty play id stays as the empty string, so it matches only a video whose id
		// is also empty.
		if(video.getId().equalsIgnoreCase(nowPlayId)){
			tv.setTextColor(Color.YELLOW);
		}else{
			tv.setTextColor(Color.WHITE);
		}
		tv.setText(video.getT());
		return convertView;
	}

}
