/*
 * Shows a comment thread as one list. When hot comments exist, the rows are a hot header, the hot
 * comments, a new-comments header, then the regular comments; without them there is only the new
 * header and the regular comments. Each comment row shows author, avatar, score, date, first reply
 * and like count, and a tap opens a popup to reply or like through the comment SDK. setComments
 * and addComments also broadcast locally whether the regular list is empty, using
 * MyCommentListActivity's constants.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.MyCommentListActivity;
import com.selnevo.app57.activity.MyEditCommentActivity;
import com.selnevo.app57.widget.actionview.ActionItem;
import com.selnevo.app57.widget.actionview.QuickAction;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCommentListAdapter extends BaseAdapter {
	/**
	 * These ids are matched in the popup callback: ID_ZAN means support and ID_HUI means reply.
	 */
	private static final int ID_ZAN = 1;
	private static final int ID_HUI = 2;

	ArrayList<Comment> comments = new ArrayList<Comment>();
	ArrayList<Comment> hotComments = new ArrayList<Comment>();
	Context context;
	LayoutInflater inflater;
	/**
	 * Formats create_time as month-day and 24-hour time, without the year.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
	long topicId;
	/**
	 * Both popup items are built once per adapter and added to every popup it shows.
	 */
	ActionItem addItem = new ActionItem(ID_HUI, SelriTraApplication.application.getString(R.string.reply), null);
	ActionItem acceptItem = new ActionItem(ID_ZAN, SelriTraApplication.application.getString(R.string.support), null);

	public MyCommentListAdapter(Context context, long topicId) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.topicId = topicId;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		// Null or empty input keeps the current list and skips the refresh, yet the size broadcast
		// below is still sent.
		if (comments != null && comments.size() > 0) {
			this.comments = comments;
			notifyDataSetChanged();
		}

		// Sent on every call with action "comment_size". It reports whether the held list is
		// empty, not the argument.
		Intent intent = new Intent("comment_size");
		if (this.comments.size() == 0) {
			intent.putExtra("size", MyCommentListActivity.COMMENT_LIST_NULL);
		} else {
			intent.putExtra("size", MyCommentListActivity.COMMENT_LIST_NOT_NULL);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void addComments(ArrayList<Comment> comments) {
		// Appends to the held list in place; null or empty input changes nothing but still
		// triggers the broadcast.
		if (comments != null && comments.size() > 0) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}

		Intent intent = new Intent("comment_size");
		if (this.comments.size() == 0) {
			intent.putExtra("size", MyCommentListActivity.COMMENT_LIST_NULL);
		} else {
			intent.putExtra("size", MyCommentListActivity.COMMENT_LIST_NOT_NULL);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(ArrayList<Comment> hotComments) {
		// Replaced only by a non-empty list. No refresh is requested here, so the rows change on
		// the next notifyDataSetChanged.
		if (hotComments != null && hotComments.size() > 0) {
			this.hotComments = hotComments;
		}
	}

	@Override
	public int getCount() {
		// Header rows are counted in. With no hot comments the count is comments + 1; otherwise it
		// is comments + hot + 2, so 3 hot and 5 regular give 10 rows.
		return hotComments.size() == 0 ? comments.size()+1 : comments.size() + hotComments.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.comment_list_item_layout,
					null);
			holder.userHeadImageView = (ImageView) convertView
					.findViewById(R.id.user_head);
			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userDateTextView = (TextView) convertView
					.findViewById(R.id.user_date);
			holder.userScoreRatingBar = (RatingBar) convertView
					.findViewById(R.id.user_score);
			holder.commentContentTextView = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.commentHotLayout = (RelativeLayout) convertView
					.findViewById(R.id.hot_coment);
			holder.commentCountentLayout = (RelativeLayout) convertView
					.findViewById(R.id.comment_content_layout);
			holder.commentNewLayout = (RelativeLayout) convertView
					.findViewById(R.id.new_coment);

			holder.commentOtherContentTextView = (TextView) convertView
					.findViewById(R.id.comment_content_other);
			holder.goodNumberTextView = (TextView) convertView.findViewById(R.id.good_num_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every branch sets all three layouts' visibility, because a recycled row may come from
		// any row type.
		Comment comment;
		if (hotComments.size() == 0) {
			if (position == 0) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.VISIBLE);
			} else {
				holder.commentCountentLayout.setVisibility(View.VISIBLE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.GONE);
				comment = comments.get(position - 1);
				setHolderView(holder, comment);
			}
		} else if (hotComments.size() > 0) {
			if (position == 0) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.VISIBLE);
				holder.commentNewLayout.setVisibility(View.GONE);
			} else if (position == hotComments.size() + 1) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.VISIBLE);
			} else {
				if (position == hotComments.size() + 1) {

				} else {
					holder.commentCountentLayout.setVisibility(View.VISIBLE);
					holder.commentHotLayout.setVisibility(View.GONE);
					holder.commentNewLayout.setVisibility(View.GONE);
					// Hot comments sit at positions 1 to h, so position p maps to hot index p - 1.
					// Regular comments start after the second header at h + 2, so with h = 3,
					// position 6 maps to regular index 6 - 3 - 2 = 1.
					if (position < hotComments.size() + 1) {
						comment = hotComments.get(position - 1);
					} else if (position > hotComments.size() + 1) {
						comment = comments
								.get(position - hotComments.size() - 2);
					}else{
						comment = null;
					}
					setHolderView(holder, comment);
				}

			}
		}
		return convertView;
	}

	private void setHolderView(Holder holder, final Comment comment) {
		// Returns without touching the views when the comment is null.
		if(comment==null){
			return;
		}
		holder.userScoreRatingBar.setRating(comment.score);
		holder.userNameTextView.setText(comment.passport.nickname);
		// The avatar comes from profile_url, then img_url, then the bundled icon_user drawable.
		if (!TextUtils.isEmpty(comment.passport.profile_url)) {
			Picasso.with(context).load(comment.passport.profile_url)
					.into(holder.userHeadImageView);
		} else if (!TextUtils.isEmpty(comment.passport.img_url)) {
			Picasso.with(context).load(comment.passport.img_url)
					.into(holder.userHeadImageView);
		} else {
			Picasso.with(context).load(R.drawable.icon_user)
					.into(holder.userHeadImageView);
		}
		holder.commentContentTextView.setText(comment.content);
		// Only the first nested reply is shown, as "nickname : content".
		if (comment.comments != null && comment.comments.size() > 0) {
			holder.commentOtherContentTextView.setVisibility(View.VISIBLE);
			holder.commentOtherContentTextView.setText(comment.comments.get(0).passport.nickname
					+ " : " + comment.comments.get(0).content);
		} else {
			holder.commentOtherContentTextView.setVisibility(View.GONE);
		}
		// create_time is passed to Date as milliseconds since the epoch.
		holder.userDateTextView.setText(format.format(new Date(
				comment.create_time)));
		holder.goodNumberTextView.setText(comment.support_count + "");
		// A new listener is attached on every bind, so the popup acts on the comment this row
		// currently shows.
		holder.commentCountentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final QuickAction mQuickAction = new QuickAction(context);
				mQuickAction.addActionItem(addItem);
				mQuickAction.addActionItem(acceptItem);
				mQuickAction.mAnimateTrack(false);
				mQuickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

							@Override
							public void onItemClick(final QuickAction source,
									final int pos, final int actionId) {
								if (actionId == ID_HUI) {
									Intent intent = new Intent(context,
											MyEditCommentActivity.class);
									// The reply screen gets the topic id, the target comment id
									// and its author's nickname.
									intent.putExtra("topic_id", topicId);
									intent.putExtra("reply_id", comment.comment_id);
									intent.putExtra("reply_nick",
											comment.passport.nickname);
									context.startActivity(intent);

								} else if (actionId == ID_ZAN) {
									// Likes the comment within the adapter's topic. On success the
									// local support_count goes up by one and notifyDataSetChanged
									// redraws the count; on failure a toast is shown.
									SelriTraApplication.cyanSdk.commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING,
											 new CyanRequestListener<CommentActionResp>() {
												 @Override
												public void onRequestFailed(CyanException e) {
													Toast.makeText(context, R.string.support_faild, Toast.LENGTH_SHORT).show();
												} 
						
												 @Override
												public void onRequestSucceeded(
														CommentActionResp data) {
														 Toast.makeText(context, R.string.support_success, Toast.LENGTH_SHORT).show();
														 comment.support_count = comment.support_count + 1;
														 notifyDataSetChanged();
												} 
										  });
								}
							}
						});
				// The popup is anchored to the tapped row.
				mQuickAction.show(v);
			}
		});
	}

	/**
	 * Caches the views, stored in each inflated row's tag.
	 */
	class Holder {
		public TextView commentContentTextView;
		public RelativeLayout commentCountentLayout;
		public ImageView userHeadImageView;
		public TextView userNameTextView;
		public TextView userDateTextView;
		public RelativeLayout commentHotLayout;
		public RelativeLayout commentNewLayout;
		public TextView commentOtherContentTextView;
		public TextView goodNumberTextView;
		public RatingBar userScoreRatingBar;
	}
}
