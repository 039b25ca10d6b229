/*
 * Shows unfinished downloads with progress bars, a percentage and a status label, and lets each
 * row pause or resume its download or delete it. A tap updates the video's state through the
 * application's manager and sends a broadcast through DownloadReciver, which starts or stops the
 * actual transfer. The adapter owns its list and copies incoming data into it. fileNameString
 * marks which waiting item is the one being transferred now.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.DownloadingVideo;
import com.selnevo.app57.reciver.DownloadReciver;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

	
	/**
	 * Name of the video being transferred right now. Only the two-argument setter changes it; the
	 * one-argument setter keeps the earlier value.
	 */
	String fileNameString;
	
	ArrayList<DownloadingVideo> downloadingVideos = new ArrayList<DownloadingVideo>();
	Context context;
	LayoutInflater inflater;
	
	public DownloadAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	public boolean isDel() {
		return del;
	}
	/**
	 * Does not redraw, so the delete buttons only appear or hide after the next
	 * notifyDataSetChanged.
	 */
	public void setDel(boolean del) {
		this.del = del;
	}
	private boolean del;
	public ArrayList<DownloadingVideo> getDownloadingVideos() {
		return downloadingVideos;
	}
	/**
	 * Copies the entries into the adapter's own list instead of keeping the caller's list, so
	 * later changes to the argument do not reach the adapter. The argument must not be null,
	 * because addAll throws on null.
	 */
	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos) {
		this.downloadingVideos.clear();
		this.downloadingVideos.addAll(downloadingVideos);
		notifyDataSetChanged();
	}
	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos, String fileName) {
		this.downloadingVideos.clear();
		this.downloadingVideos.addAll(downloadingVideos);
		this.fileNameString = fileName;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return downloadingVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadingVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class Holder{
		ImageView videoDownState;
		TextView videoName;
		TextView videoParent;
		TextView videoCurrent;
		ProgressBar videoProgressBar;
		TextView videoSpeed;
		Button button;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadingVideo video = downloadingVideos.get(position);
		Holder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.downloading_item, null);
			holder = new Holder();
			holder.videoCurrent = (TextView)convertView.findViewById(R.id.video_current);
			holder.videoDownState = (ImageView)convertView.findViewById(R.id.download_state);
			holder.videoName = (TextView)convertView.findViewById(R.id.video_name);
			holder.videoParent =  (TextView)convertView.findViewById(R.id.video_parent);
			holder.videoProgressBar = (ProgressBar)convertView.findViewById(R.id.video_pro);
			holder.videoSpeed = (TextView)convertView.findViewById(R.id.video_speed);
			holder.button = (Button)convertView.findViewById(R.id.choose_del);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// The main bar shows the confirmed count (getDownCount), and the secondary bar shows the
		// count reached in the current run (getDownNowCount), both measured against getCount.
		holder.videoProgressBar.setMax(video.getCount());
		holder.videoProgressBar.setProgress(video.getDownCount());
		holder.videoProgressBar.setSecondaryProgress(video.getDownNowCount());
		final Holder itemHolder = holder;
		// Takes the larger of the two counts, so the percentage never falls behind either bar.
		int nowDownLoad = 0;
		if(video.getDownNowCount() > video.getDownCount()){
			nowDownLoad = video.getDownNowCount();
		}else {
			nowDownLoad = video.getDownCount();
		}
		// Integer percentage substituted for $var. For example, 37 done of 120 gives 3700 / 120 =
		// 30.
		holder.videoCurrent.setText(SelriTraApplication.application.getString(R.string.download_current).replace("$var", (nowDownLoad*100/video.getCount()) +""));
		holder.videoParent.setText(video.getVideoParent());
		holder.videoName.setText(video.getVideoNamme());

		// A getDownNow value of 1 means the item is queued to download. Among queued items, only
		// the one whose name equals fileNameString (ignoring case) is labelled as downloading, and
		// the rest are labelled as waiting. Any other value shows the paused label and icon.
		if(video.getDownNow()==1){
			if(fileNameString!=null && fileNameString.equalsIgnoreCase(video.getVideoNamme())){
				holder.videoSpeed.setText("正在下载");
			}else{
				holder.videoSpeed.setText("等待下载");
			}
			holder.videoDownState.setImageResource(R.drawable.downloading_down);
		}else{
			holder.videoSpeed.setText("已暂停");
			holder.videoDownState.setImageResource(R.drawable.downloding_cancle);
		}
		if(del){
			holder.button.setVisibility(View.VISIBLE);
		}else{
			holder.button.setVisibility(View.GONE);
		}
		// Toggles the item. Pausing sets its flag to 0, saves the confirmed count as the resume
		// count in the store and on this object, then broadcasts a stop for the video name.
		// Resuming sets the flag back to 1 and broadcasts a download request that passes
		// getDownNowCount as the point to resume from.
		holder.videoDownState.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(video.getDownNow()==1){
					SelriTraApplication.application.manager.updataDownVideoDownNowById(0, video.getDownloadId());
					System.out.println(video.getDownCount());
					SelriTraApplication.application.manager.updataDownVideoDownNowCount(video.getDownCount(), video.getDownloadId());
					video.setDownNowCount(video.getDownCount());
					DownloadReciver.sendStopDownBoard(context,  video.getVideoNamme());

				}else{
					SelriTraApplication.application.manager.updataDownVideoDownNowById(1, video.getDownloadId());
					System.out.println(video.getDownNowCount());
					itemHolder.videoProgressBar.setSecondaryProgress(video.getDownNowCount());
					DownloadReciver.sendDownLoadVideoBoard(context, video.getDownloadId(), video.getVideoPic(), video.getVideoNamme(), video.getVideoUrl(), video.getVideoParent(), false, video.getDownNowCount());
				}
			}

		});
		// Deletes the record through the manager and stops any transfer of it. The list held here
		// is not changed, so the row stays until new data is passed to a setter.
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelriTraApplication.application.manager.delDownloadingVideo(video.getDownloadId());
				DownloadReciver.sendStopDownBoard(context, video.getVideoNamme());
			}
		});
		return convertView;
	}

}
