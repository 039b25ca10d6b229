/*
 * Shows one picture with its description and its comment thread. The picture URL from the intent
 * is loaded with Picasso and sized to the screen width. A URL ending in "gif" also gets a play
 * button, which asks DownloadReciver for the file; the "down_load_success" broadcast then swaps in
 * an animated GifDrawable read from the download folder. Loading the Cyan topic keyed by the
 * picture id fills the comment list and only then wires the talk and share buttons, and a local
 * broadcast after a sent comment reloads the first comment page. onDestroy unregisters both
 * receivers registered in onCreate.
 */
package com.selnevo.app57.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.MyCommentListAdapter;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 动漫图片内容
 * 
 *
 */
public class MovePicContentActivity extends BaseActivity {
	ImageView picImage;
	GifImageView picGif;// 图片
	ImageView mShareImageView;// 分享
	TextView picDescView;// 图片描述
	ImageView closePicContent;// 关闭显示本页面的图片
	Button mTalkImageView;// 发表评论
	ProgressBar loadGifBar;// 加载gif
	ListView movePicCommentListView;// 评论列表
	MyCommentListAdapter adapter;
	/**
	 * Set only when the topic load succeeds; the comment reload receiver queries with it.
	 */
	long topicId;// 话题id
	EditText editCommentPic;// 填写评论
	String picUrlString;// 图片url
	/**
	 * Last path segment of a gif URL; the download request and the download receiver both use it
	 * to name the same file under the download folder.
	 */
	String picName;// 图片名字
	View headView;// 头视图
	LayoutInflater inflater;
	int nowPage;// 当前评论页
	ImageView playGifView;// 播放gif图片
	ImageView mCangImageView;// 收藏
	private GifDrawable gifDrawable;
	// Picasso keeps its targets weakly; this field keeps the picture's target until it loads.
	private Target picTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.move_pic_content_layout);
		inflater = LayoutInflater.from(this);
		movePicCommentListView = (ListView) findViewById(R.id.move_pic_comment_listview);
		headView = inflater.inflate(R.layout.move_pic_content_head, null);
		mShareImageView = (ImageView) headView.findViewById(R.id.share_pic);
		picImage = (ImageView) headView.findViewById(R.id.pic_image);
		picGif = (GifImageView) headView.findViewById(R.id.pic_gif);
		loadGifBar = (ProgressBar) headView.findViewById(R.id.load_bar);
		mCangImageView = (ImageView) headView.findViewById(R.id.cang_pic);
		playGifView = (ImageView) headView.findViewById(R.id.pic_gif_play);
		closePicContent = (ImageView) headView
				.findViewById(R.id.close_pic_content);
		picDescView = (TextView) headView.findViewById(R.id.pic_desc_text);
		mTalkImageView = (Button) findViewById(R.id.comment_pic);
		editCommentPic = (EditText) findViewById(R.id.edit_pic_comment);
		// As a list header, the picture, description and buttons scroll together with the
		// comments.
		movePicCommentListView.addHeaderView(headView);
		// 首先给图片赋值
		picUrlString = getIntent().getStringExtra("pic_url");
		// Only the URL suffix decides the mode: "a/b.gif" shows the play button and keeps the
		// animated view hidden until the file is downloaded, while any other URL shows the still
		// image view.
		if (picUrlString.endsWith("gif")) {
			picGif.setVisibility(View.GONE);
			playGifView.setVisibility(View.VISIBLE);
			picName = getFileName(picUrlString);

			playGifView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playGifView.setVisibility(View.GONE);
					loadGifBar.setVisibility(View.VISIBLE);
					// Nothing is animated here; the receiver for "down_load_success" reads the
					// saved file, shows the animation and hides the progress bar.
					DownloadReciver.sendDownLoadPicBoard(
							MovePicContentActivity.this, picName, picUrlString);
				}
			});

		} else {
			picImage.setVisibility(View.VISIBLE);
			picGif.setVisibility(View.GONE);
			playGifView.setVisibility(View.GONE);
		}

		// 为收藏的图片设置预设图片
		if (!TextUtils.isEmpty(SelriTraApplication.application.manager
				.quareNewsPictureById(getIntent().getStringExtra("pic_id"))
				.getPicId())) {
			mCangImageView.setImageResource(R.drawable.cang_news_picture_down);
		} else {
			mCangImageView.setImageResource(R.drawable.cang_news_picture);
		}

		mCangImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored state is read again on each click, so the toggle follows the store
				// rather than the icon; the icon is switched first, then the record is deleted or
				// added.
				if (!TextUtils.isEmpty(SelriTraApplication.application.manager
						.quareNewsPictureById(
								getIntent().getStringExtra("pic_id"))
						.getPicId())) {// 清除图片
					mCangImageView.setImageResource(R.drawable.cang_news_picture);
					SelriTraApplication.application.manager
							.delNewsPicture(getIntent().getStringExtra(
									"pic_id"));
				} else {
					mCangImageView
							.setImageResource(R.drawable.cang_news_picture_down);
					SelriTraApplication.application.manager.addNewsPicture(
							getIntent().getStringExtra("pic_id"), getIntent()
									.getStringExtra("pic_url"), getIntent()
									.getStringExtra("pic_desc"));// 加入收藏
				}

			}
		});

		closePicContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MovePicContentActivity.this.finish();
			}
		});

		Picasso.with(this).load(picUrlString).into(picTarget = new Target() {

			@Override
			public void onPrepareLoad(Drawable arg0) {

			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, LoadedFrom arg1) {
				LayoutParams l = (LayoutParams) picImage.getLayoutParams();
				l.width = LayoutParams.FILL_PARENT;

				// Scale factor from bitmap width to screen width, e.g. a 540x300 bitmap on a
				// 1080-pixel-wide screen gives f = 2.0 and a height of 600, keeping the aspect
				// ratio.
				float f = (float) getResources().getDisplayMetrics().widthPixels
						/ (float) bitmap.getWidth();

				l.height = (int) (bitmap.getHeight() * f);
				picImage.setLayoutParams(l);
				// The same LayoutParams object goes to the gif view, so a later animated picture
				// takes the still picture's computed size.
				picGif.setLayoutParams(l);
				// The bitmap is set as background rather than source, so it fills the computed
				// width and height.
				picImage.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bitmap));
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {

			}
		});

		// 获取话题id
		CyanRequestListener<TopicLoadResp> listener = new CyanRequestListener<TopicLoadResp>() {

			@Override
			public void onRequestSucceeded(TopicLoadResp result) {
				// The adapter, talk button and share button all need the topic id, so they are set
				// up here; until this succeeds the list has no adapter and the share view has no
				// click listener.
				topicId = result.topic_id;
				adapter = new MyCommentListAdapter(
						MovePicContentActivity.this, topicId);
				adapter.setHotComments(result.hots);
				adapter.setComments(result.comments);
				movePicCommentListView.setAdapter(adapter);
				CommentUtil.setTalkButtonListener(mTalkImageView,
						MovePicContentActivity.this, topicId, editCommentPic,
						false);
				mShareImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The share link is built from BASE_URL_HEAD and the "pic_id_head" extra,
						// not "pic_id", and the popup is anchored to the new_content view.
						MenuUtils.getinstenes().initPopuWindows(
								MovePicContentActivity.this,
								getIntent().getStringExtra("pic_desc"),
								Constant.BASE_URL_HEAD
										+ "m/detail/newsdetails.aspx?id="
										+ getIntent().getStringExtra(
												"pic_id_head"),
								getIntent().getStringExtra("pic_url"),
								findViewById(R.id.new_content), new Handler(
										getMainLooper()));
					}
				});

			}

			@Override
			public void onRequestFailed(CyanException e) {

			}
		};
		// The topic key is the picture id prefixed with "1_", so the same picture maps to the same
		// comment thread each time.
		SelriTraApplication.cyanSdk.loadTopic(
				"1_" + getIntent().getStringExtra("pic_id"), "", "", null, 10,
				5, listener);

		picDescView.setText(getIntent().getStringExtra("pic_desc"));

		// Registered on the context itself, while the comment receiver goes through
		// LocalBroadcastManager; onDestroy must unregister each through the same API it was
		// registered with.
		registerReceiver(mPictureDownloadReceiver, new IntentFilter(
				"down_load_success"));// 获取图片下载成功回调

		LocalBroadcastManager.getInstance(this).registerReceiver(
				sendCommentSuccessReceiver,
				new IntentFilter(CommentUtil.SEND_COMMENT_SUCCESS));

	}

	/**
	 * get file name from url
	 * 
	 * @param fileURL
	 * @return xxxx.xx
	 */
	private String getFileName(String fileURL) {

		// Takes everything after the last '/': "a/b/c.gif" gives "c.gif"; with no '/' lastIndexOf
		// returns -1, so the whole string comes back.
		return fileURL.substring(fileURL.lastIndexOf('/') + 1);

	}

	// 图片下载成功的BroadcastReceiver
	BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// On an IOException, such as a missing file, only the stack trace is logged and
				// the progress bar stays visible.
				gifDrawable = new GifDrawable(new File(
						Constant.DOWNLOAD_PIC_PATH + File.separator + picName));
				picGif.setBackgroundDrawable(gifDrawable);
				picGif.setVisibility(View.VISIBLE);
				loadGifBar.setVisibility(View.GONE);
				picImage.setVisibility(View.GONE);
				gifDrawable.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	BroadcastReceiver sendCommentSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 重新请求
			CyanRequestListener<TopicCommentsResp> listener = new CyanRequestListener<TopicCommentsResp>() {

				@Override
				public void onRequestSucceeded(TopicCommentsResp result) {
					// Replaces the list with page 1 of 20 comments, so the list is refreshed from
					// the server rather than updated locally; topicId and adapter come from the
					// topic load above.
					adapter.setComments(result.comments);
					editCommentPic.setText("");
					InputMethodManager imm = (InputMethodManager) editCommentPic
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// After a successful send the input is cleared and the keyboard hidden, but
					// only once the reload returns.
					imm.hideSoftInputFromWindow(
							editCommentPic.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				@Override
				public void onRequestFailed(CyanException arg0) {
				}
			};
			SelriTraApplication.cyanSdk.getTopicComments(topicId, 20, 1, listener);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (picGif != null) {
			picGif.destroyDrawingCache();
			picGif = null;
		}
		if (gifDrawable != null) {
			// gifDrawable is set only after a download broadcast arrived; recycling releases its
			// decoded frames.
			gifDrawable.recycle();
		}
		unregisterReceiver(mPictureDownloadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				sendCommentSuccessReceiver);
	}
}
