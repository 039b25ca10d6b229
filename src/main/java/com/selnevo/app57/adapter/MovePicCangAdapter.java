/*
 * Shows NewsPicture entries one per row, with a thumbnail and the picture description and no ad
 * rows. Tapping a row that has an image URL opens MovePicContentActivity with the picture's id,
 * the part of that id after its first underscore, its URL and its description. setData replaces
 * the list and addData appends to it, and both treat null as an empty list.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app57.R;
import com.selnevo.app57.activity.MovePicContentActivity;
import com.selnevo.app57.entity.NewsPicture;
import com.selnevo.app57.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovePicCangAdapter extends BaseContentAdapter {

	ArrayList<NewsPicture> newsPictures = new ArrayList<NewsPicture>();
	LayoutInflater inflater;
	Context context;

	public MovePicCangAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return newsPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return newsPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The entry is fetched before any inflation, so position must be below the list size.
		final NewsPicture newsPicture=newsPictures.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mnew_list_item, null);
			holder.leftImageView = (ImageView) convertView.findViewById(R.id.left_image);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.newsContent = (TextView) convertView.findViewById(R.id.new_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The 100dp by 53dp thumbnail load is skipped when the URL is null or empty.
		if (!TextUtils.isEmpty(newsPicture.getPicUrl())) {
			int widht = Utils.DipToPixels(context, 100);
			int height = Utils.DipToPixels(context, 53);
			Picasso.with(context).load(newsPicture.getPicUrl()).resize(widht, height).centerCrop().placeholder(R.drawable.new_loading).into(holder.leftImageView);
		}
		holder.newsTitle.setText(newsPicture.getPicDesc());
		// Title and content both show the description.
		holder.newsContent.setText(newsPicture.getPicDesc());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows without an image URL ignore taps.
				if (!TextUtils.isEmpty(newsPicture.getPicUrl())) {
					Intent intent = new Intent(context,MovePicContentActivity.class);
					// Takes the text after the first underscore, so "a_15" gives "15". With no
					// underscore, indexOf returns -1, the substring starts at 0, and the whole id
					// is passed.
					intent.putExtra("pic_id_head", newsPicture.getPicId().substring(newsPicture.getPicId().indexOf("_")+1, newsPicture.getPicId().length()));
					intent.putExtra("pic_id", newsPicture.getPicId());
					intent.putExtra("pic_url", newsPicture.getPicUrl());
					intent.putExtra("pic_desc", newsPicture.getPicDesc());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	@Override
	public ArrayList<NewsPicture> getData() {
		if (newsPictures == null) {
			newsPictures = new ArrayList<NewsPicture>();
		}
		return newsPictures;
	}

	@Override
	public void setData(ArrayList<?> data) {
		// Keeps the caller's list reference, so the caller's later edits to it become visible on
		// the next refresh.
		newsPictures = data == null ? new ArrayList<NewsPicture>() : (ArrayList<NewsPicture>) data;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		ArrayList<?> list = data == null ? new ArrayList<NewsPicture>() : data;
		// A null argument appends nothing but still triggers a refresh.
		newsPictures.addAll((ArrayList<NewsPicture>) list);
		notifyDataSetChanged();
	}

	class Holder {
		ImageView leftImageView;
		TextView newsTitle;
		TextView newsContent;
	}

}
