/*
 * Binds a feed of MPart items into list rows and puts a banner ad row at every tenth position
 * after the first, so list positions and data indices differ. Each content row sizes its main
 * image from the item's stored height scaled to screen width, loads images with Picasso, and wires
 * favourite, like, open, comment and share taps. Favourite and like state live in the
 * application's history manager, which is read on bind and again on each tap. The context must be
 * an Activity, since the ad, comment and share code cast it.
 */
package com.selnevo.app57.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.PictureReadActivity;
import com.selnevo.app57.entity.MPart;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.util.Utils;
import com.selnevo.app57.widget.RoundImageView;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;

public class MpartListAdapter extends BaseContentAdapter {
	/**
	 * Holds the items in data order; ad rows are not stored here and are only worked out from the
	 * position.
	 */
	ArrayList<MPart> parts = new ArrayList<MPart>();
	Context context;
	LayoutInflater inflater;

	public MpartListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Adds one ad slot per full block of nine items past the first. 10 parts give 10 + 9/9 =
		// 11 rows, with the ad at 10, and 9 parts give 9 rows. An empty list gives 0, because Java
		// truncates (-1)/9 to 0.
		return parts.size() + (parts.size() - 1) / 9;
	}

	@Override
	public Object getItem(int position) {
		// Skips the ad rows before the position: 15 maps to 15 - 1 = 14 and 25 maps to 25 - 2 =
		// 23. Positions below 10 map unchanged, and an ad position such as 10 maps to index 9.
		return parts.get(position >= 10 ? position - position/10 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Views are looked up once per inflated row and cached in the Holder tag. Recycled rows
		// reuse them, so each branch below must reset any visibility or image it changes.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_part_item_layout, null);
			holder.bigImageView = (ImageView) convertView
					.findViewById(R.id.big_image_view);
			holder.cangImageView = (ImageView) convertView
					.findViewById(R.id.heart_image);
			holder.commenTextView = (TextView) convertView
					.findViewById(R.id.comment_num_text);
			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.comment_layout);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.dingNumTextView = (TextView) convertView
					.findViewById(R.id.good_num_text);
			holder.headImageView = (RoundImageView) convertView
					.findViewById(R.id.head_image_view);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.user_name_text);
			holder.shareImageView = (ImageView) convertView
					.findViewById(R.id.share_image);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.user_time_text);
			holder.zanLayout = (RelativeLayout) convertView
					.findViewById(R.id.zan_layout);
			holder.gifIcon = (ImageView) convertView
					.findViewById(R.id.gif_icon);
			holder.picTypeTuji = (ImageView) convertView
					.findViewById(R.id.image_type_array);
			holder.picTypeLong = (ImageView) convertView
					.findViewById(R.id.image_type_long);
			holder.goodPartImage = (ImageView) convertView
					.findViewById(R.id.good_part_image);
			holder.listAdView = (LinearLayout) convertView
					.findViewById(R.id.list_ads);
			holder.mnewsItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position != 0 && (position % 10 == 0)) {
			
			// The banner is filled unless the show_list_ad string resource equals "0"; the ad
			// container is shown either way.
			if(!context.getString(R.string.show_list_ad).equalsIgnoreCase("0")){
				new AdUtil(holder.listAdView, (Activity)context).addBanner();
			}
			
			holder.listAdView.setVisibility(View.VISIBLE);
			holder.mnewsItemLayout.setVisibility(View.GONE);
		} else {
			holder.listAdView.setVisibility(View.GONE);
			holder.mnewsItemLayout.setVisibility(View.VISIBLE);
			
			final MPart mPart = parts.get(position >= 10 ? position - position/10 : position);
			holder.timeTextView.setText(mPart.getDate());
			holder.contentTextView.setText(mPart.getT());
			holder.nameTextView.setText(mPart.getForm());
			holder.dingNumTextView.setText(mPart.getDing());
			holder.commenTextView.setText(mPart.getCollect());
			// This is the scale from a 320-unit-wide layout to the real screen; for example, 720
			// px wide gives 2.25.
			float bit = (float) SelriTraApplication.screenwidth / 320;
			int realHight = 0;
			// field3 holds the image height in 320-wide units, and an empty value means 1 unit. A
			// non-integer string makes Integer.valueOf throw. For example, "200" on a 720 px
			// screen gives (int)(200 * 2.25) = 450.
			if (TextUtils.isEmpty(mPart.getField3())) {
				realHight = (int) (1 * bit);
			} else {
				realHight = (int) (Integer.valueOf(mPart.getField3()) * bit);
			}
			int mMaxHight = SelriTraApplication.screenheight
					- Utils.DipToPixels(context, 70);
			int mMinHight = Utils.DipToPixels(context, 25);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bigImageView
					.getLayoutParams();
			layoutParams.width = SelriTraApplication.screenwidth;
			// The view height is clamped between 25 dp and the screen height less 70 dp, and
			// taller images also get the long-picture badge. realHight itself stays unclamped, so
			// Picasso resizes to the full height and centerCrop trims the result to the view.
			if (realHight > mMaxHight) {
				layoutParams.height = mMaxHight;
				holder.picTypeLong.setVisibility(View.VISIBLE);
				holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
			} else if (realHight < mMinHight) {
				// A zero height becomes 1 for the resize and the gif offset below, while the view
				// itself takes the minimum height on a white background.
				if (realHight == 0) {
					realHight = 1;
				}
				layoutParams.height = mMinHight;
				holder.bigImageView.setBackgroundColor(Color.WHITE);
				holder.picTypeLong.setVisibility(View.GONE);
			} else {
				layoutParams.height = realHight;
				holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
				holder.picTypeLong.setVisibility(View.GONE);
			}
			holder.bigImageView.setLayoutParams(layoutParams);
			// field1 "2" marks an animated item. Its badge is centred on the screen width and on
			// realHight; for example, with 30 dp equal to 90 px, (720 - 90) / 2 = 315 px left
			// margin.
			if (mPart.getField1().equalsIgnoreCase("2")) {
				holder.gifIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) holder.gifIcon.getLayoutParams();
				gifParams.leftMargin = (SelriTraApplication.screenwidth - Utils.DipToPixels(context, 30)) / 2;
				gifParams.topMargin = (realHight - Utils.DipToPixels(context, 30)) / 2;
				holder.gifIcon.setLayoutParams(gifParams);
			} else {
				holder.gifIcon.setVisibility(View.GONE);
			}
			// field2 holds image addresses joined by '^'; more than one piece shows the album
			// badge.
			if (!TextUtils.isEmpty(mPart.getField2())) {
				if (mPart.getField2().split("\\^").length > 1) {
					holder.picTypeTuji.setVisibility(View.VISIBLE);
				} else {
					holder.picTypeTuji.setVisibility(View.GONE);
				}

			} else {
				holder.picTypeTuji.setVisibility(View.GONE);
			}
			// Both image URLs get the same host substitution and a size suffix, 480 for the main
			// image and 100 for the avatar.
			Picasso.with(context)
					.load(mPart.getP().replace("app.qlogo.cn", "t3.qlogo.cn")
							+ "/480")
					.resize(SelriTraApplication.screenwidth, realHight)
					.centerCrop().into(holder.bigImageView);
			Picasso.with(context)
					.load(mPart.getFromurl().replace("app.qlogo.cn", "t3.qlogo.cn") + "/100").resize(Utils.DipToPixels(context, 50), Utils.DipToPixels(context, 50))
					.centerCrop()
					.into(holder.headImageView);
			// The heart shows whether a "favrate" history record exists for this id. The tap
			// re-queries the store and flips both the record and the icon.
			if (SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(), "favrate") != null) {
				holder.cangImageView
						.setImageResource(R.drawable.heart_part_icon_down);
			} else {
				holder.cangImageView.setImageResource(R.drawable.heart_part_icon);
			}
			holder.cangImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(), "favrate") != null) {
						SelriTraApplication.application.manager.delMPartHistory(mPart, "favrate");
						holder.cangImageView.setImageResource(R.drawable.heart_part_icon);
					} else {
						SelriTraApplication.application.manager.addMPartHistory(mPart, "favrate");
						holder.cangImageView.setImageResource(R.drawable.heart_part_icon_down);
					}
				}
			});
			// Like state is the "nomal" record's is_ding flag, compared as the string "true".
			// Other rows have the tint cleared, which matters once rows are recycled.
			if (SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(), "nomal").getIs_ding().equalsIgnoreCase("true")) {
				holder.goodPartImage.setColorFilter(context.getResources().getColor(R.color.main_bottom));
			} else {
				holder.goodPartImage.setColorFilter(0);
			}
			holder.zanLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only "true" and "false" are handled; any other stored value makes the tap do
					// nothing.
					if (SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(), "nomal").getIs_ding().equalsIgnoreCase("true")) {
						Toast.makeText(context, R.string.ding_already,
								Toast.LENGTH_SHORT).show();
					} else if (SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(), "nomal").getIs_ding().equalsIgnoreCase( "false")) {
						// The like is a GET sent off the UI thread and its response is not read.
						// The count, flag and tint below are updated without waiting for it.
						ThreadPoolUtils.execute(new Runnable() {
							@Override
							public void run() {
								String params = MessageFormat.format(Constant.ADD_ITIONAL_OPERATION, Constant.BASE_URL_STRING, "6","2", mPart.getId(), "");
								HttpClients.doGetBytes(params);
							}
						});
						Toast.makeText(context, R.string.ding_success,
								Toast.LENGTH_SHORT).show();
						// The new count comes from the displayed text, so "12" becomes "13". It is
						// also written to the item so a rebind shows it.
						mPart.setDing(Integer.valueOf(holder.dingNumTextView.getText().toString()) + 1 + "");
						holder.dingNumTextView.setText(Integer.valueOf(holder.dingNumTextView.getText().toString()) + 1 + "");
						SelriTraApplication.application.manager.updataMPartHistoryIsDing( "true", mPart.getId());
						holder.goodPartImage.setColorFilter(context.getResources().getColor(R.color.main_bottom));
					}
				}
			});
			holder.bigImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening an item records it in "history". Only field1 "2" or "3" opens
					// PictureReadActivity, passing the id, title and class.
					if (!TextUtils.isEmpty(mPart.getField1())) {
						SelriTraApplication.application.manager
								.addMPartHistory(mPart, "history");
						if (mPart.getField1().equalsIgnoreCase("2")
								|| mPart.getField1().equalsIgnoreCase("3")) {
							Intent intent = new Intent(
									context, PictureReadActivity.class);
							intent.putExtra("partId", mPart.getId());
							intent.putExtra("partName", mPart.getT());
							intent.putExtra("classes", mPart.getClasses());
							context.startActivity(intent);
						} else if (mPart.getField1().equalsIgnoreCase("10")) {
						}
					}
				}

			});
			holder.commentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The comment topic is looked up by "6_" plus the item id. On success the
					// comment list opens with the topic id and hot comments, and the item id is
					// stored in commentId.
					SelriTraApplication.cyanSdk.loadTopic("6_" + mPart.getId(), "", "", null,0, 5,
							new CyanRequestListener<TopicLoadResp>() {
								@Override
								public void onRequestFailed(CyanException arg0) {
								}

								@Override
								public void onRequestSucceeded(TopicLoadResp data) {
									CommentUtil.gotoCommentListActivity(
											(Activity) context, data.topic_id,
											mPart.getT(), data.hots);
									SelriTraApplication.commentId = mPart.getId();
								}

							});
				}
			});
			holder.shareImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The share popup gets the title, a detail page address built from the id, the
					// 480 image address, the activity's new_content view as anchor, and a
					// main-looper Handler.
					MenuUtils.getinstenes().initPopuWindows((Activity) context, mPart.getT(), 
									Constant.BASE_URL_HEAD + "/m/detail/partdetails.aspx?id=" + mPart.getId(), 
									mPart.getP().replace("app.qlogo.cn","t3.qlogo.cn")+ "/480", 
									((Activity) context).findViewById(R.id.new_content),
									new Handler(context.getMainLooper()));
					
				}
			});
		}
		return convertView;
	}

	class Holder {
		public ImageView bigImageView;
		public RelativeLayout mnewsItemLayout;
		public TextView contentTextView;
		public RelativeLayout commentLayout;
		public RelativeLayout zanLayout;
		public ImageView shareImageView;
		public ImageView cangImageView;
		public TextView commenTextView;
		public RoundImageView headImageView;
		public TextView nameTextView;
		public TextView timeTextView;
		public TextView dingNumTextView;
		public ImageView gifIcon;
		public ImageView picTypeTuji;
		public ImageView picTypeLong;
		public ImageView goodPartImage;
		public LinearLayout listAdView;
	}

	@Override
	public ArrayList<MPart> getData() {
		if (parts == null) {
			parts = new ArrayList<MPart>();
		}
		return parts;
	}

	@Override
	public void setData(ArrayList<?> data) {
		// A null argument becomes an empty list. The cast is unchecked, so elements that are not
		// MPart fail only when getView reads them.
		if (data == null) {
			data = new ArrayList<MPart>();
		}
		this.parts = (ArrayList<MPart>) data;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		if (data == null) {
			data = new ArrayList<MPart>();
		}
		// Appends in place, so a caller still holding the list from getData sees the new items.
		this.parts.addAll((ArrayList<MPart>) data);
		notifyDataSetChanged();
	}

}
