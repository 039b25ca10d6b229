/*
 * Binds MVideo entries to list rows showing a thumbnail, title, duration, publish text and a
 * grouped view count. It uses the same ad layout as the picture list: a banner row at positions
 * 10, 20 and so on, with getCount and the position-to-index mapping kept in step. Tapping a video
 * row records it in history and opens VideoActivity with the whole video object and its classes.
 * setData refills the existing list in place, and addData appends to it.
 */
package com.selnevo.app57.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.VideoActivity;
import com.selnevo.app57.entity.MVideo;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MVideoListviewAdapter extends BaseContentAdapter {
	ArrayList<MVideo> videos = new ArrayList<MVideo>();
	LayoutInflater inflater;
	Context context;

	public MVideoListviewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// Ten videos give 10 + 9/9 = 11 rows, and an empty list gives 0 because (-1)/9 truncates
		// to 0.
		return videos.size()+(videos.size()-1)/9;
	}

	@Override
	public Object getItem(int position) {

		// Position 11 maps to index 10 and position 21 to index 19; an ad position such as 20
		// yields 18.
		return videos.get(position >= 10 ? position - position / 10 : position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows are inflated and their child views cached in a Holder; recycled rows reuse the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mvideo_list_item, null);
			holder = new Holder();
			holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
			holder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
			holder.videoDuration = (TextView) convertView.findViewById(R.id.video_time);
			holder.videoPublished = (TextView) convertView.findViewById(R.id.video_published);
			holder.videoViewCoun = (TextView) convertView.findViewById(R.id.video_view_count);
			holder.listAdView = (LinearLayout)convertView.findViewById(R.id.list_ads);
			holder.mnewsItemLayout = (RelativeLayout) convertView.findViewById(R.id.news_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (position != 0&&position%10 == 0) {
			if (!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")) {
				// Shown only when show_list_ad is not "0"; the context must be an Activity for the
				// cast to succeed.
				new AdUtil(holder.listAdView,(Activity)context).addBanner();
			}
			holder.listAdView.setVisibility(View.VISIBLE);
			holder.mnewsItemLayout.setVisibility(View.GONE);
			// Clears a listener left over from when this recycled row showed a video.
			convertView.setOnClickListener(null);
		} else {
			
			holder.listAdView.setVisibility(View.GONE);
			holder.mnewsItemLayout.setVisibility(View.VISIBLE);
			final MVideo mVideo = videos.get(position >= 10 ? position - position / 10 : position);
			holder.videoTitle.setText(mVideo.getT());
			holder.videoDuration.setText(mVideo.getDuration());
			holder.videoPublished.setText(mVideo.getPublished());
			
			try {
				NumberFormat nf = NumberFormat.getInstance(Locale.CHINA);
				// The China locale groups digits with commas, so a count of 1234567 is shown as
				// "1,234,567".
				holder.videoViewCoun.setText(nf.format(Long.valueOf(mVideo.getViewCount())));
			} catch (NumberFormatException e) {
				// When the count fails to parse as a long, the row shows "0" instead of failing to
				// bind.
				holder.videoViewCoun.setText("0");
			}
			
			// Loads a 100dp by 55dp center-cropped thumbnail, skipped when the image URL is null
			// or empty.
			if (mVideo.getP() != null && !mVideo.getP().equalsIgnoreCase("")) {
				Picasso.with(context).load(mVideo.getP())
				.resize(Utils.DipToPixels(context, 100), Utils.DipToPixels(context, 55))
				.centerCrop()
				.placeholder(R.drawable.new_loading)
				.into(holder.leftImage);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelriTraApplication.application.manager.addMovieHistory(mVideo, "history");
					Intent intent = new Intent(context,VideoActivity.class);
					// Passes the whole MVideo, which putExtra accepts only if it is Serializable
					// or Parcelable.
					intent.putExtra("video",mVideo);
					intent.putExtra("classes", mVideo.getClasses());
					context.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}

	@Override
	public ArrayList<MVideo> getData() {
		if (videos == null) {
			videos = new ArrayList<MVideo>();
		}
		return videos;
	}

	@Override
	public void setData(ArrayList<?> data) {
		ArrayList<?> list = data == null ? new ArrayList<MVideo>() : data;
		// Clears and refills the current list instead of replacing the reference, so a list
		// already returned by getData sees the new contents.
		videos.clear();
		videos.addAll((ArrayList<MVideo>) list);
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		
		ArrayList<?> list = data == null ? new ArrayList<MVideo>() : data;
		videos.addAll((ArrayList<MVideo>)list);
		notifyDataSetChanged();
	}

	class Holder {
		TextView videoTitle;
		TextView videoDuration;
		TextView videoPublished;
		TextView videoViewCoun;
		ImageView leftImage;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
	}
}
