/*
 * Binds a list of MPicture entries to list rows and inserts a banner ad row at every tenth
 * position after the first. getCount and the index mapping shared by getItem and getView together
 * decide which positions are ads and which picture each other position shows. Picture rows load a
 * scaled image with Picasso. On a tap they record the picture in history and open
 * PictureReadActivity with its id, title and classes. setData swaps in the caller's list and
 * addData appends to the current one.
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
import com.selnevo.app57.activity.PictureReadActivity;
import com.selnevo.app57.entity.MPicture;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MPictureListviewAdapter extends BaseContentAdapter{
	ArrayList<MPicture> pictures = new ArrayList<MPicture>();
	LayoutInflater inflater;
	Context context;

	public MPictureListviewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		// Adds one ad row for every nine pictures after the first: 10 pictures give 10 + 9/9 = 11
		// rows, with the ad at position 10. An empty list gives 0 + (-1)/9 = 0, because Java
		// integer division truncates toward zero.
		return pictures.size()+(pictures.size()-1)/9;
	}

	@Override
	public Object getItem(int position) {
		// Subtracts the ad rows that come before a position, so 11 maps to 11 - 1 = 10 and 21 maps
		// to 21 - 2 = 19. An ad position such as 10 yields index 9.
		return pictures.get(position >= 10 ? position - position / 10 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// Holder stored in their tag.
		if (convertView == null) {
			hold = new Holder();
			convertView = inflater.inflate(R.layout.mpic_list_item, null);
			hold.imageView = (ImageView) convertView.findViewById(R.id.left_image);
			hold.imageTitle = (TextView) convertView.findViewById(R.id.pic_content);
			hold.listAdView = (LinearLayout)convertView.findViewById(R.id.list_ads);
			hold.mnewsItemLayout = (RelativeLayout) convertView.findViewById(R.id.news_item);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		
		// Ad rows are positions 10, 20, 30 and so on; position 0 is excluded because 0 % 10 is
		// also 0.
		if (position !=0 && position%10 == 0) {
			if (!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")) {
				// A banner is added only when the show_list_ad string resource is not "0". The
				// cast requires the adapter's context to be an Activity.
				new AdUtil(hold.listAdView,(Activity)context).addBanner();
			}
			hold.listAdView.setVisibility(View.VISIBLE);
			hold.mnewsItemLayout.setVisibility(View.GONE);
			// Drops any listener this recycled row kept from when it showed a picture.
			convertView.setOnClickListener(null);
		} else {
			
			hold.listAdView.setVisibility(View.GONE);
			hold.mnewsItemLayout.setVisibility(View.VISIBLE);
			final MPicture mPicture = pictures.get(position >= 10 ? position - position / 10 : position);
			hold.imageTitle.setText(mPicture.getT());
			int width = SelriTraApplication.screenwidth-Utils.DipToPixels(context, 6);//宽度为屏幕宽度减去6dp
			// Dividing before multiplying rounds down: with screenwidth 1080 and a 30dp conversion
			// of 90, (1080 - 90) / 5 * 3 = 594.
			int heigh = (SelriTraApplication.screenwidth-Utils.DipToPixels(context, 30))/5*3;//设置固定宽等比例的高度,并且四周间隔15dp,最后对宽和高向下取整
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,heigh);
			hold.imageView.setLayoutParams(params);
			if (mPicture.getUrl() != null && !mPicture.getUrl().equalsIgnoreCase("")) {
				Picasso
				.with(context)
				.load(mPicture.getUrl())
				.placeholder(R.drawable.new_loading)
				.resize(width, heigh)
				.centerCrop()
				.into(hold.imageView);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The history entry is written on every tap, before the activity starts.
					SelriTraApplication.application.manager.addMPictureHistory(mPicture, "history");
					Intent intent = new Intent(context,PictureReadActivity.class);
					intent.putExtra("picid", mPicture.getId());
					intent.putExtra("picName", mPicture.getT());
					intent.putExtra("classes", mPicture.getClasses());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public ArrayList<MPicture> getData() {
		if (pictures == null) {
			pictures = new ArrayList<MPicture>();
		}
		return pictures;
	}

	@Override
	public void setData(ArrayList<?> data) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up after the next notifyDataSetChanged.
		pictures = data == null ? new ArrayList<MPicture>() : (ArrayList<MPicture>)data;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		ArrayList<?> list = data == null ? new ArrayList<MPicture>() : data;
		pictures.addAll((ArrayList<MPicture>)list);
		notifyDataSetChanged();
	}

	class Holder {
		TextView imageTitle;
		ImageView imageView;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
	}

}
