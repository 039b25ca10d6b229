/*
 * Feeds a news list in which every tenth position, starting at 10, is an ad banner row and all
 * other positions map to news items. Positions are turned into list indexes by subtracting the
 * number of ad rows before them, and getCount adds room for those ad rows. News rows load a
 * thumbnail, choose between two layouts depending on whether the item has content text, and open a
 * detail screen on tap. The screen type is chosen by string resources. The data methods override
 * BaseContentAdapter, which lets list screens replace or append pages of items.
 */
package com.selnevo.app57.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.NewsViewActivity;
import com.selnevo.app57.activity.NewsViewNativeActivity;
import com.selnevo.app57.entity.MNew;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MNewListviewAdapter extends BaseContentAdapter {

	Context context;
	LayoutInflater inflater;

	public MNewListviewAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context); 
	}

	ArrayList<MNew> news = new ArrayList<MNew>();

	// every tenth row is an ad banner
	@Override
	public int getCount() {
		// Adds one ad row per nine items after the first. With 10 items the count is 10 + 9/9 =
		// 11, so position 10 is an ad. With 0 items, (0 - 1) / 9 is 0 under integer division, so
		// the count stays 0.
		return news.size() + (news.size()-1)/9 ;
	}

	@Override
	public Object getItem(int position) {
		// Skips the ad rows before the position. For example, position 11 maps to 11 - 1 = 10, and
		// position 21 maps to 21 - 2 = 19.
		return news.get(position>= 10?position - position/10 :position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class Holder{
		ImageView leftImageView;
		TextView newsTitle;
		TextView newsContent;
		TextView newsTime;
		TextView newsDate;
		LinearLayout listAdView;
		RelativeLayout mnewsItemLayout;
		RelativeLayout newsViewTimeLayout;
		TextView newsViewTimeTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mnew_list_item, null);
			holder.leftImageView =(ImageView)convertView.findViewById(R.id.left_image);
			holder.newsTitle = (TextView)convertView.findViewById(R.id.new_title);
			holder.newsContent = (TextView)convertView.findViewById(R.id.new_content);
			holder.newsTime = (TextView)convertView.findViewById(R.id.news_time);
			holder.newsDate = (TextView)convertView.findViewById(R.id.news_date);
			holder.listAdView = (LinearLayout)convertView.findViewById(R.id.list_ads);
			holder.mnewsItemLayout = (RelativeLayout)convertView.findViewById(R.id.news_item);
			holder.newsViewTimeLayout = (RelativeLayout)convertView.findViewById(R.id.news_view_time);
			holder.newsViewTimeTextView = (TextView)convertView.findViewById(R.id.news_view_time_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Ad rows need context to be an Activity for the cast. When the show_list_ad resource is
		// "0", no banner is added but the empty container is still shown.
		if(position!=0 &&  position%10==0){
			if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")){
				new AdUtil(holder.listAdView, (Activity)context).addBanner();
			}
			holder.listAdView.setVisibility(View.VISIBLE);
			holder.mnewsItemLayout.setVisibility(View.GONE);
			// Removes the news click handler that a recycled row may still carry.
			convertView.setOnClickListener(null);

		}else{
			final MNew mNew = news.get(position>=10?position - position/10:position);
			holder.listAdView.setVisibility(View.GONE);
			holder.mnewsItemLayout.setVisibility(View.VISIBLE);
			// The thumbnail is resized to 100 by 53 dp, converted to pixels, and centre-cropped,
			// with a placeholder shown while it loads.
			if(mNew.getP()!=null && !mNew.getP().equalsIgnoreCase("")){
				int wight = Utils.DipToPixels(context, 100);
				int height = Utils.DipToPixels(context, 53);
				if(mNew.getP()!=null && !mNew.getP().equalsIgnoreCase("")){
					Picasso.with(context)
					.load(mNew.getP()) 
					.resize(wight, height)
					.centerCrop()
					.placeholder(R.drawable.new_loading)
					.into(holder.leftImageView);
				}
			}
			// Items without content text get a title of up to two lines, the date in the lower
			// slot, and the view count from getShow. Items with content text get a one-line title
			// and the date in the time slot, and the view count is hidden.
			if(TextUtils.isEmpty(mNew.getN())){
				holder.newsTitle.setSingleLine(false);
				holder.newsTitle.setMaxLines(2);
				holder.newsTime.setVisibility(View.GONE);
				holder.newsDate.setVisibility(View.VISIBLE);
				// Keeps only the part of the date before its last space, so getDate is expected to
				// contain a space.
				holder.newsDate.setText(mNew.getDate().substring(0, mNew.getDate().lastIndexOf(" ")));
				holder.newsViewTimeLayout.setVisibility(View.VISIBLE);
				holder.newsViewTimeTextView.setText(mNew.getShow());
			}else{
				holder.newsTitle.setMaxLines(1);
				holder.newsTitle.setSingleLine(true);
				holder.newsTime.setVisibility(View.VISIBLE);
				holder.newsDate.setVisibility(View.GONE);
				holder.newsViewTimeLayout.setVisibility(View.GONE);
				holder.newsTime.setText(mNew.getDate().substring(0, mNew.getDate().lastIndexOf(" ")));
			}
			holder.newsContent.setText(mNew.getN());
			holder.newsTitle.setText(mNew.getT());

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The item is written to history before the screen type is checked, so it is
					// recorded even when type 3 opens nothing.
					SelriTraApplication.application.manager.addMNewHistory(mNew,"history");
					Intent intent = null;
					
					// The news_show_type resource must hold a number, or Integer.valueOf throws.
					// Type 1, and any unlisted type, opens NewsViewActivity. Type 2 opens
					// NewsViewNativeActivity when getField1 is empty or 0, and NewsViewActivity
					// otherwise.
					switch (Integer.valueOf(context.getString(R.string.news_show_type))) {
					case 1:
						intent = new Intent(context,NewsViewActivity.class);

						break;
					case 2:
						if(Integer.valueOf((TextUtils.isEmpty(mNew.getField1())?"0":mNew.getField1())) == 0){
							intent =  new Intent(context,NewsViewNativeActivity.class);
						}else{
							intent = new Intent(context,NewsViewActivity.class);
						}
						break;
					case 3:
						return;
					default:
						intent = new Intent(context,NewsViewActivity.class);
						break;
					}
					intent.putExtra("newsID", mNew.getId());
					intent.putExtra("classes", mNew.getT());
					intent.putExtra("trueClasses", mNew.getClasses());
					intent.putExtra("fromurl",mNew.getFromurl());
					context.startActivity(intent);
				}
			});
			
		}




		return convertView;
	}

	@Override
	public ArrayList<MNew> getData() {
		if(news == null)
			news = new ArrayList<MNew>();
		return news;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> news) {
		// Keeps the passed list itself, unchecked, as the backing data, so a later addData appends
		// into that same list object.
		this.news = news==null?new ArrayList<MNew>():(ArrayList<MNew>) news;
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> news) {
		// A null page appends nothing but still redraws.
		this.news.addAll(news==null?new ArrayList<MNew>():(ArrayList<MNew>) news);
		notifyDataSetChanged();
	}

}
