/*
 * Shows one feed chosen by the type string, in one of three layouts: a WebView page for the TAOBAO
 * and WEIBO types, a stack of five swipeable picture cards for DIY news, or a pull-to-refresh list
 * that MediumTask fills in pages of 20 for every other type. The video type also gets a banner
 * ViewPager header, which a Handler advances every five seconds. A local broadcast from the left
 * menu decides what is loaded: a link, a news id, or a new category filter. The list requests
 * share nowPage, sortType, classes and title, and the single listener either replaces or appends
 * what comes back. The type must be set through newInstance before attach, because onAttach picks
 * the adapter from it and onCreateView picks the layout.
 */
package com.selnevo.app57.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.MovePicContentActivity;
import com.selnevo.app57.adapter.BaseContentAdapter;
import com.selnevo.app57.adapter.MNewListviewAdapter;
import com.selnevo.app57.adapter.MPictureListviewAdapter;
import com.selnevo.app57.adapter.MVideoListviewAdapter;
import com.selnevo.app57.adapter.MpartListAdapter;
import com.selnevo.app57.adapter.VideoPagerAdapter;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.MNewContent;
import com.selnevo.app57.entity.MNewContentItem;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.entity.VideoBannerBean;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.task.MediumTask;
import com.selnevo.app57.util.NetUtil;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.util.Utils;
import com.selnevo.app57.widget.MovePicView;
import com.selnevo.app57.widget.MyViewPager;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ContentFragment extends BaseFragment {
	/**
	 * Root view, kept so the listener can find null_layout later.
	 */
	View view;
	/**
	 * Set only by newInstance; onAttach parses it as an integer, while every other method compares
	 * it as a string.
	 */
	String type;
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * Category filter, sent as the fifth request parameter; only the receiver changes it, and only
	 * for list types.
	 */
	String classes = "";
	TextView mNullTextView;
	ListView mListView;
	/**
	 * Search keyword, sent as the sixth parameter; onHiddenChanged loads only when this is
	 * non-empty.
	 */
	String title = "";// 用于搜索
	/**
	 * Id of the news topic whose details fill the cards; it moves to the next topic when the cards
	 * run low, and it prefixes each card's id tag.
	 */
	String picIdHead = "";
	/**
	 * Next page to request; a value of 1 makes the listener replace the data instead of appending
	 * it.
	 */
	int nowPage = 1;
	/**
	 * Index of the next card pair; pair k is stored at items 2k (description) and 2k+1 (picture
	 * URL).
	 */
	int nowTag = 0;
	ProgressBar mLoadBar;
	MediumTask.GetMediumTask mGetMediumTask;
	BaseContentAdapter mBaseContentAdapter;
	/**
	 * Fourth request parameter; only the receiver changes it, to "5", and nothing sets it back.
	 */
	public String sortType = "1";
	WebView mWebViewCountent;
	ImageView mainWebViewBack;
	RelativeLayout mNomalRelativeLayout;
	RelativeLayout itemContentRelativeLayout;
	/**
	 * Filled on a pool thread and read on the UI thread, with descriptions and picture URLs
	 * alternating.
	 */
	ArrayList<MNewContentItem> newsContentItems = new ArrayList<MNewContentItem>();
	ArrayList<MovePicView> movePicViews;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A null type parses as "1"; a non-numeric type throws, and a number no case matches
		// leaves the adapter unset.
		int type = Integer.valueOf(this.type != null ? this.type : "1");
		switch (type) {
		case DIYItem.DIY_ITEM_NUM_NEWS:// 新闻列表
			mBaseContentAdapter = new MNewListviewAdapter(activity);
			break;
		case DIYItem.DIY_ITEM_NUM_PICS:// 图解
			mBaseContentAdapter = new MPictureListviewAdapter(activity);
			break;
		case DIYItem.DIY_ITEM_NUM_VIDEOS:// 视频
			mBaseContentAdapter = new MVideoListviewAdapter(activity);
			break;
		case DIYItem.DIY_ITEM_NUM_PART:
			mBaseContentAdapter = new MpartListAdapter(activity);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.content_fragment_layout, null);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.content_list);

		mNullTextView = (TextView) view.findViewById(R.id.list_null);
		mListView = mPullToRefreshListView.getRefreshableView();
		mNomalRelativeLayout = (RelativeLayout) view.findViewById(R.id.nomal_content);
		itemContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.item_content);
		mWebViewCountent = (WebView) view.findViewById(R.id.webview_content);
		mainWebViewBack = (ImageView) view.findViewById(R.id.webview_content_back);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebViewCountent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The web types hide the list and the cards; links open inside the WebView through the
		// client.
		if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_TAOBAO) || type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_WEIBO)) {
			mNomalRelativeLayout.setVisibility(View.GONE);
			mWebViewCountent.setVisibility(View.VISIBLE);
			itemContentRelativeLayout.setVisibility(View.GONE);
			mainWebViewBack.setVisibility(View.VISIBLE);
			mWebViewCountent.setWebViewClient(client);
			NetUtil.initWebView(mWebViewCountent);
			mainWebViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back arrow only walks the WebView history; on the first page it does
					// nothing.
					if (mWebViewCountent.canGoBack()) {
						mWebViewCountent.goBack();
					}
				}
			});
		} else if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)) {
			// No request is made here; cards get content only once a matching broadcast brings a
			// news id.
			mNomalRelativeLayout.setVisibility(View.GONE);
			mWebViewCountent.setVisibility(View.GONE);
			mainWebViewBack.setVisibility(View.GONE);
			itemContentRelativeLayout.setVisibility(View.VISIBLE);

			movePicViews = new ArrayList<MovePicView>();
			// The five cards are stacked in the item container and reused for every topic.
			for (int i = 0; i < 5; i++) {
				movePicViews.add(getIconItemView(inflater));
			}
		} else {
			mNomalRelativeLayout.setVisibility(View.VISIBLE);
			mWebViewCountent.setVisibility(View.GONE);
			itemContentRelativeLayout.setVisibility(View.GONE);
			mainWebViewBack.setVisibility(View.GONE);
			mListView.setAdapter(mBaseContentAdapter);

			mLoadBar = (ProgressBar) view.findViewById(R.id.load_bar);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to page 1 makes the listener replace the adapter data. The
					// parameters are type, page, page size, sort, classes and title.
					nowPage = 1;
					mGetMediumTask = new MediumTask.GetMediumTask(getActivity(), listener, mLoadBar);
					mGetMediumTask.execute(new String[] { type, String.valueOf(nowPage), "20", sortType, classes, title });
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// nowPage already points past the last page loaded, because the listener
					// advances it after each non-empty result.
					mGetMediumTask = new MediumTask.GetMediumTask(getActivity(), listener, mLoadBar);
					mGetMediumTask.execute(new String[] { type, String.valueOf(nowPage), "20", sortType, classes, title });
				}
			});

		}
		// For videos, the list branch above has already set the adapter, so it is removed and set
		// again around the header.
		if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_VIDEOS)) {
			headView =  inflater.inflate(R.layout.video_head_viewpager, null);
			mViewPager = (MyViewPager) headView.findViewById(R.id.video_view_pager);
			pagerPointLayout = (LinearLayout) headView.findViewById(R.id.pager_point_layout);
			point0 = (ImageView) headView.findViewById(R.id.point_0);
			point1 = (ImageView) headView.findViewById(R.id.point_1);
			point2 = (ImageView) headView.findViewById(R.id.point_2);
			point3 = (ImageView) headView.findViewById(R.id.point_3);
			point4 = (ImageView) headView.findViewById(R.id.point_4);
				
			// Exactly five dots; the handler's loop over five indices assumes this.
			pagerPointViews = new ImageView[] { point0, point1, point2, point3, point4 };

			pagerAdapter = new VideoPagerAdapter(getActivity());
			// Before Android 4.4 a header can be added only while the list has no adapter.
			mListView.setAdapter(null);
			mListView.addHeaderView(headView);
			mListView.setAdapter(mBaseContentAdapter);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Reads getCurrentItem rather than position; a banner index above four lights
					// no dot.
					for (int i = 0; i < pagerPointViews.length; i++) {
						if (i == mViewPager.getCurrentItem()) {
							pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_down);
						} else {
							pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_up);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			mViewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While a finger is down or moving, auto-advance skips its tick; returning
					// false still lets the pager handle the swipe.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isChangePage = false;
						break;
					case MotionEvent.ACTION_UP:
						isChangePage = true;
						break;
					default:
						isChangePage = true;
						break;
					}
					return false;
				}
			});
			// The banner XML is fetched on a pool thread, and the result goes to the handler as
			// message 1001 instead of touching views there.
			ThreadPoolUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					beans = VideoBannerBean.parseVideoBannerBeans(HttpClients.doGetBytes(getString(R.string.base_native_url_head) + "app/banner" + getString(R.string.topic_id) + ".xml"));
					handler.sendEmptyMessage(1001);
				}
			});
		}
		// Registered on every view creation and unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(LeftMenuFragment.SHOW_CONTENT_STRING));
		// Sets the screen-name dimension on the shared tracker, so the app-view hit that
		// BaseFragment sends in onStart, which runs after this, carries it.
		SelriTraApplication.getGaTracker().set("&cd", getString(R.string.app_name) + "首页列表页" + type);
		return view;
	}

	MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {

		@Override
		public void onGetData(ArrayList<?> list) {
			// A null list means the request failed; the refresh indicator is left running in that
			// case.
			if (list != null) {
				mPullToRefreshListView.onRefreshComplete();
				if (list.size() > 0) {
					view.findViewById(R.id.null_layout).setVisibility(View.GONE);
					// Page 1 replaces the data and scrolls to the top; later pages are appended.
					// For example, after pages 1 and 2 nowPage is 3.
					if (nowPage == 1) {
						mBaseContentAdapter.setData(list);
						mListView.setSelection(0);
					} else {
						mBaseContentAdapter.addData(list);
					}
					nowPage++;
				} else {
					// An empty first page clears the list and shows the empty notice; an empty
					// later page only shows a toast and leaves nowPage unchanged.
					if (nowPage == 1) {
						mBaseContentAdapter.setData(list);
						view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
						mNullTextView.setText(R.string.no_content);
						// title defaults to "", so this event also fires for non-search lists,
						// with an empty label.
						if (title != null) {
							SelriTraApplication.getGaTracker().send(MapBuilder.createEvent("搜索详情结果", "我们没有", title, null).build());
						}
					} else {
						Toast.makeText(SelriTraApplication.application, R.string.no_more, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(SelriTraApplication.application, R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}
	};

	WebViewClient client = new WebViewClient() {
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error replaces the page with the bundled error asset.
			view.loadUrl("file:///android_asset/error.html");
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is routed through NetUtil.loadUrl, and returning true stops the
			// WebView from loading the URL itself.
			NetUtil.loadUrl(mWebViewCountent, url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	};

	public static ContentFragment newInstance(String type) {
		ContentFragment instance = new ContentFragment();
		// title keeps its default "".
		instance.type = type;
		return instance;
	}

	public static ContentFragment newInstance(Bundle bundle) {
		ContentFragment instance = new ContentFragment();
		instance.type = bundle.getString("type");
		// Bundle.getString returns null for a missing key, so title can become null here.
		instance.title = bundle.getString("title");
		return instance;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is ignored without a classes extra, or when it repeats the current
			// filter. Only list types store classes, so for web and card types any non-empty value
			// passes.
			if (!intent.hasExtra("classes") || classes.equalsIgnoreCase(intent.getStringExtra("classes"))) {
				return;
			}
			// It acts only when the broadcast is for this fragment's type and carries an id.
			if (intent.hasExtra("type") && intent.getStringExtra("type").equalsIgnoreCase(type) && intent.hasExtra("id")) {
				if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_TAOBAO) || type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_WEIBO)) {
					// Without a link, the error asset is shown.
					String url = "file:///android_asset/error.html";
					if (intent.hasExtra("link")) {
						url = intent.getStringExtra("link");
					}
					NetUtil.loadUrl(mWebViewCountent, url);
				} else if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)) {
					// Restarts the cards from the first pair, and isFirst clears the old items.
					nowTag = 0;
					picIdHead = intent.getStringExtra("id");
					getNewsContent(picIdHead, true);
				} else {
					classes = intent.getStringExtra("classes");
					nowPage = 1;
					// Id "2" switches the sort to "5"; any other id keeps the current sort. This
					// request sends "" as title, unlike pull-to-refresh.
					if (intent.getStringExtra("id").equalsIgnoreCase("2")) {
						sortType = "5";
					}
					mGetMediumTask = new MediumTask.GetMediumTask(getActivity(), listener, mLoadBar);
					mGetMediumTask.execute(new String[] { type, String.valueOf(nowPage), "20", sortType, classes, "" });
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContentFragment " + type); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContentFragment " + type); 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		// Each what-0 message schedules the next one, so removing them stops the five-second
		// banner loop.
		handler.removeMessages(0);
	}

	private void getNewsContent(final String newsID, final boolean isFirst) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Constant.BASE_NATIVE_URL_HEAD takes priority over the string resource when it is
				// set.
				String urlStr = (Constant.BASE_NATIVE_URL_HEAD == null ? getString(R.string.base_native_url_head) : Constant.BASE_NATIVE_URL_HEAD)
						+ "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=" + newsID;
				String result = HttpClients.doGetStrings(urlStr);
				if (result != null) {
					try {
						// The replacements strip the CDATA markers around the root element, so the
						// parser reads the article as plain XML.
						MNewContent mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>", "<root>").replace("]]></article>", "</article>").getBytes("UTF-8"));
						// The first load replaces the items; a prefetch from AnimationEnd appends
						// the next topic's items.
						if (isFirst) {
							newsContentItems.clear();
						}
						newsContentItems.addAll(mNew.getContentsArrayList());
						// Only a first load fills the cards; the null check covers a fragment that
						// detached while the request ran.
						if (isFirst && getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// each card: a text item (its description) and a picture item after it
									for (MovePicView m : movePicViews) {
										// Wraps at the pair count; for example, 12 items make 6
										// pairs, so nowTag 6 goes back to 0. With fewer than two
										// items the cards keep their old content.
										if (nowTag >= newsContentItems.size() / 2) nowTag = 0;
										if (newsContentItems.size() < 2) break;
										String desc = newsContentItems.get(nowTag * 2).getContent();
										String url = newsContentItems.get(nowTag * 2 + 1).getContent();
										// These tags carry the card id "<picIdHead>_<index>", the
										// URL and the description, and the click listener reads
										// them back.
										m.setTag(R.id.tag_first, picIdHead + "_" + nowTag);
										m.setTag(R.id.tag_second, url);
										m.setTag(R.id.tag_third, desc);
										m.init(getActivity());
										m.setPicUrl(url);
										m.setPicDesc(desc);
										m.initCangview();
										m.setPicButtonListener(desc, picIdHead);
										nowTag++;
									}
								}
							});
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private MovePicView getIconItemView(LayoutInflater inflater) {
		// Adds the card to the shared container, centred, with its width set to the screen width
		// minus 70dp.
		MovePicView m = (MovePicView) inflater.inflate(R.layout.pic_move_item, null);
		m.findViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			m.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		m.setGroupLayout(itemContentRelativeLayout);
		itemContentRelativeLayout.addView(m);
		RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) m.getLayoutParams();
		itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		itemParams.width = getResources().getDisplayMetrics().widthPixels - Utils.DipToPixels(getActivity(), 70);
		m.setLayoutParams(itemParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Math.random() gives [0,1), so each card tilts between -2 and 8 degrees.
			m.setRotation((float) (Math.random() * 10 - 2));
		}
		m.setListener(new MovePicView.AnimationEndListener() {

			@Override
			public void AnimationEnd() {
				// Uses > rather than >=, so nowTag can equal the pair count before it wraps. With
				// 10 pairs, reaching 5 fetches the next topic, and 11 wraps to 0.
				nowTag++;
				if (nowTag > newsContentItems.size() / 2) {
					nowTag = 0;
				} else if (nowTag == newsContentItems.size() / 2 - 5) {
					Topic t = SelriTraApplication.application.manager.queryNextTopicById(picIdHead, DIYItem.DIY_ITEM_TYPE_DIY_NEWS, "true");
					if (t != null) {
						picIdHead = t.getId();
						getNewsContent(picIdHead, false);
					}
				}
			}
		});
		m.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A card without a picture URL tag ignores clicks.
				if (!TextUtils.isEmpty((String) v.getTag(R.id.tag_second))) {
					Intent intent = new Intent(getActivity(), MovePicContentActivity.class);
					intent.putExtra("pic_id_head", picIdHead);
					intent.putExtra("pic_id", (String) v.getTag(R.id.tag_first));
					intent.putExtra("pic_url", (String) v.getTag(R.id.tag_second));
					intent.putExtra("pic_desc", (String) v.getTag(R.id.tag_third));
					getActivity().startActivity(intent);
				}
			}
		});
		return m;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Web and card types load only through the broadcast.
		if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_TAOBAO) || type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_WEIBO) || type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)) {
			return;
		}
		// Loads lazily on the first show when a search title is present and the list is empty;
		// this request sends "" as classes.
		if (!hidden && mBaseContentAdapter.getCount() == 0&&!this.title.equalsIgnoreCase("")) {
			mGetMediumTask = new MediumTask.GetMediumTask(getActivity(), listener, mLoadBar);
			mGetMediumTask.execute(new String[] { type, String.valueOf(nowPage), "20", sortType, "", title });
		}
	}

	View headView;
	MyViewPager mViewPager;
	VideoPagerAdapter pagerAdapter;
	ArrayList<VideoBannerBean> beans;
	LinearLayout pagerPointLayout;
	ImageView point0, point1, point2, point3, point4;
	ImageView[] pagerPointViews;

	/**
	 * Cleared by the pager's touch listener while the user drags, which pauses auto-advance.
	 */
	boolean isChangePage = true;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// After the banner fetch, one dot is shown per banner up to five, or the pager and
			// dots are hidden when there are none; either way the five-second loop starts.
			if (msg.what == 1001) {
				if (beans != null && beans.size() > 0) {
					pagerAdapter.setBeans(beans);
					for (int i = 0; i < 5; i++) {
						if (i > beans.size() - 1) {
							pagerPointViews[i].setVisibility(View.GONE);
						} else {
							pagerPointViews[i].setVisibility(View.VISIBLE);
						}
					}
				} else {
					mViewPager.setVisibility(View.GONE);
					pagerPointLayout.setVisibility(View.GONE);
				}
				handler.sendEmptyMessageDelayed(0, 5000);
			} else if (msg.what == 0) {
				// Moves one page forward, going from the last page back to the first; for example,
				// with 3 banners page 2 goes to 0. If beans is null, nothing is rescheduled and
				// the loop ends.
				if (beans != null) {
					if (isChangePage)
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() == beans.size() - 1 ? 0 : mViewPager.getCurrentItem() + 1);
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		}
	};
}
