/*
 * Renders a news article's content items as list rows and puts a banner-ad row after every nine
 * content rows. Call setNews first: it stores the article, takes its item list and collects the
 * URLs of picture items, and getView later passes these URLs and the article to the picture
 * viewer. getCount and getView use the same position mapping, in which each nonzero multiple of
 * ten is an ad row.
 */
package com.selnevo.app57.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.PictureReadActivity;
import com.selnevo.app57.entity.MNewContent;
import com.selnevo.app57.entity.MNewContentItem;
import com.selnevo.app57.util.AdUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class NewsViewNativeAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	MNewContent mNew;
	ArrayList<MNewContentItem> list=new ArrayList<MNewContentItem>();
	
	public NewsViewNativeAdapter(Context c) {
		context=c;
		inflater= LayoutInflater.from(context);
	}

	/**
	 * A null article is replaced by an empty one. Picture items are those whose classe is "p",
	 * compared ignoring case.
	 */
	public void setNews(MNewContent mNew) {
		if(mNew==null) mNew=new MNewContent();
		this.mNew= mNew;
		list=mNew.getContentsArrayList();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getClasse().equalsIgnoreCase("p"))
				picUrList.add(list.get(i).getContent());
		}
	}

	/**
	 * Adds one ad row for each full nine items after the first. With 10 items this gives 10 + 9/9
	 * = 11 rows, with the ad at position 10. An empty list gives 0 + (-1)/9 = 0, because integer
	 * division truncates toward zero.
	 */
	public int getCount() {
		return list.size()+(list.size()-1)/9;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	ArrayList<String> picUrList=new ArrayList<String>();

	@SuppressLint("InflateParams")public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=inflater.inflate(R.layout.content_item, null);
		//插入集锦广告
		if(position==0||position%10!=0)
		{
			view.findViewById(R.id.list_ads).setVisibility(View.GONE);
			view.findViewById(R.id.news_item).setVisibility(View.VISIBLE);
			
			// Subtracts the number of ad rows that come before this position, so position 11 reads
			// item 10 and position 21 reads item 19.
			final MNewContentItem item=list.get(position<10?position:position-position/10);
			TextView textView=(TextView) view.findViewById(R.id.textView1);
			ImageView imageView=(ImageView) view.findViewById(R.id.imageView1);
			ImageView gifIcon = (ImageView) view.findViewById(R.id.gif_icon);
			if(item.getClasse().equalsIgnoreCase("p"))
			{
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				if(item.getContent().toLowerCase().endsWith("gif")){
					gifIcon.setVisibility(View.VISIBLE);
				}
				else{
					gifIcon.setVisibility(View.GONE);
				}
				Picasso.with(context).load(item.getContent()).transform(new Transformation() {//调整图片到屏幕宽度
					
					@Override
					public String key() {
						return "square()";
					}
					
					@Override
					public Bitmap transform(Bitmap source) {
						int targetWidth = source.getWidth();
						int targetHeight = source.getHeight();
                        
						// Scales both sides by the same ratio so the image fills the screen width
						// and keeps its shape. A 540x300 source on a 1080-wide screen gets ratio
						// 2.0 and becomes 1080x600.
						float scale_ratio=(float)SelriTraApplication.screenwidth/targetWidth;
						Matrix matrix=new Matrix();
						matrix.postScale(scale_ratio, scale_ratio);
						Bitmap bitmap=Bitmap.createBitmap(source, 0, 0, targetWidth,targetHeight, matrix, true);
						// Picasso expects a transformation that returns a new bitmap to recycle
						// the source itself.
						if (bitmap != source) {
							source.recycle();
						}
						return bitmap;
					}
				}).placeholder(R.drawable.image_pictureloading).into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intentPIC=new Intent(context,PictureReadActivity.class);
						intentPIC.putExtra("picUrls",picUrList);
						// Finds the first URL equal to this item's content, ignoring case. If none
						// matches, no position extra is sent.
						for(int i=0;i<picUrList.size();i++){
							if(picUrList.get(i).equalsIgnoreCase(item.getContent()))
							{
								intentPIC.putExtra("position", i);
								break;
							}
						}
						intentPIC.putExtra("news", mNew);
						context.startActivity(intentPIC);
					}
				});
			}else if(item.getClasse().equalsIgnoreCase("t")){
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				gifIcon.setVisibility(View.GONE);
				String contentString=item.getContent().trim();
				// Text items that are blank after trimming, and video items below, get an empty
				// placeholder View instead of a row.
				if(contentString.length()>0){
					textView.setText("    "+contentString);
				}else {
					return new View(context);
				}
			}else if(item.getClasse().equalsIgnoreCase("v")){
				return new View(context);
			}
		} else {
			// The banner is added only when the show_list_ad string resource is not "0". The cast
			// requires the adapter's context to be an Activity.
			if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0"))new AdUtil((LinearLayout)view.findViewById(R.id.list_ads),(Activity) context).addBanner();
			view.findViewById(R.id.list_ads).setVisibility(View.VISIBLE);
			view.findViewById(R.id.news_item).setVisibility(View.GONE);
		}
		return view;
	}

}
