/*
 * Builds a side menu whose rows come from a config list parsed by DIYItem, with one inflated row
 * per visible item, and wires each row to an icon, label and click action chosen by the item's
 * numeric type. onCreateView inflates the container, fills it through initRightMenu and sets the
 * screen name on the shared analytics tracker. Each click handler runs its action (usually opening
 * a screen), then sends a click event and sets a new screen name on the tracker. onResume and
 * onPause bracket Umeng page timing under one fixed page name.
 */
package com.selnevo.app57.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.AboutUsActivity;
import com.selnevo.app57.activity.CollectActivity;
import com.selnevo.app57.activity.DownloadControlActivity;
import com.selnevo.app57.activity.FeedbackActivity;
import com.selnevo.app57.activity.HistoryActivity;
import com.selnevo.app57.activity.RandomActivity;
import com.selnevo.app57.activity.SaoActivity;
import com.selnevo.app57.activity.SearchActivity;
import com.selnevo.app57.activity.WebViewActivity;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.util.AdUtil;
import com.squareup.picasso.LruCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RightMenuFragment extends Fragment {

	/**
	 * Root of the inflated layout, assigned in onCreateView and returned from it.
	 */
	View view;
	/**
	 * Container that initRightMenu appends rows to; it is set in onCreateView before initRightMenu
	 * runs, which is why that call comes after findViewById.
	 */
	LinearLayout mMenuLinearLayout;

	/**
	 * The bundle argument is not used; the fragment is created without arguments.
	 */
	public static RightMenuFragment newInstance(Bundle bundle) {
		RightMenuFragment fragment = new RightMenuFragment();
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout parameters are not resolved
		// against a container here. Each call to onCreateView inflates a fresh tree, so rows added
		// by initRightMenu are not duplicated when the view is recreated.
		view = inflater.inflate(R.layout.right_menu_layout, null);
		mMenuLinearLayout = (LinearLayout) view.findViewById(R.id.right_menu);

		initRightMenu();

		// "&cd" is the screen-name field on the tracker; a value set here stays on the tracker and
		// is attached to later hits until something else overwrites it.
		SelriTraApplication.getGaTracker().set("&cd", "右侧列表菜单");

		return view;
	}

	/**
	 * Parses the configured items through DIYItem with the activity as context, so it needs the
	 * fragment to be attached. Visible items become rows in list order; hidden ones leave no gap.
	 * Every row's click handler captures its own listener and reads strings through the fragment
	 * at click time.
	 */
	void initRightMenu() {
		ArrayList<DIYItem> items = DIYItem.parseItemList(getActivity(), "right_item", "right", false, true);
		// An empty list leaves the container with no rows.
		if (items.size() > 0) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());

			for (int i = 0; i < items.size(); i++) {
				final DIYItem diyItem = items.get(i);
				if (diyItem.isShow()) {
					final View menuItem = inflater.inflate(R.layout.right_menu_item_layout, null);

					ImageView itemImageView = (ImageView) menuItem.findViewById(R.id.item_icon);
					TextView itemTextView = (TextView) menuItem.findViewById(R.id.item_text);

					// These start at null and 0 and keep those values when the type number matches
					// none of the cases 1 to 12. Integer.valueOf below throws
					// NumberFormatException if the type string is not a decimal integer, which
					// stops the remaining rows from being built.
					OnClickListener listener = null;
					int imageRes = 0;
					int textRes = 0;

					// The item type from the menu config selects icon, label and action
					switch (Integer.valueOf(diyItem.getTypeString())) {
					case 1:
						imageRes = R.drawable.search_icon;
						textRes = R.string.right_line2;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), SearchActivity.class);
								startActivity(intent);

								// Click event with category and action fixed and the row's own
								// label as the event label; the event value is null.
								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line2), null)
												.build());

								// The screen name becomes the fixed prefix, the app name and the
								// row label joined by underscores, so later hits are tagged with
								// the last row clicked.
								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line2));
							}

						};
						break;
					case 2:
						imageRes = R.drawable.jingping_icon;
						textRes = R.string.right_line3;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The web screen receives its title under "classes" and the page
								// address under "url", both from string resources.
								Intent intent = new Intent(getActivity(), WebViewActivity.class);
								intent.putExtra("classes", getString(R.string.right_line3));
								intent.putExtra("url", getString(R.string.recommend_url));
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line3), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line3));

							}

						};
						break;
					case 3:
						imageRes = R.drawable.movie2_icon;
						textRes = R.string.right_line4;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), SaoActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line4), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line4));
							}

						};
						break;
					case 4:
						imageRes = R.drawable.heart_icon;
						textRes = R.string.right_line5;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Unlike the other rows, this one sends tracking first and only
								// then shows the offer.
								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line5), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line5));

								// A new AdUtil is built on every click, bound to the current
								// activity.
								AdUtil adUtil = new AdUtil(getActivity());
								adUtil.showOffer();
							}

						};
						break;
					case 5:
						imageRes = R.drawable.good_icon;
						textRes = R.string.right_line6;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse("market://details?id=" + SelriTraApplication.application.getPackageName());
								final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// NEW_TASK lets the store app open in its own task rather than
								// inside this app's back stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line6), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line6));
							}

						};
						break;
					case 6:
						imageRes = R.drawable.history_icon;
						textRes = R.string.right_line7;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HistoryActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line7), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line7));
							}

						};
						break;
					case 7:
						imageRes = R.drawable.random_icon;
						textRes = R.string.right_line8;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), RandomActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line8), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line8));
							}

						};
						break;
					case 8:
						imageRes = R.drawable.about_us_icon;
						textRes = R.string.right_line9;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), AboutUsActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line9), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line9));
							}

						};
						break;
					case 9:
						imageRes = R.drawable.clean_icon;
						textRes = R.string.right_line10;
						listener = new OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(View v) {
								// Uses the shared picture cache held on the application class.
								LruCache cache = SelriTraApplication.pictureCache;
								// The message's "$var" placeholder gets the cache size divided by
								// 1024, with 1 shown whenever that quotient is 0. For example,
								// 3,500,000 gives 3417 and 500 gives 1. The text is built before
								// clear() so it reports what is about to be removed.
								Toast.makeText(
										getActivity(),
										SelriTraApplication.application.getString(R.string.clear_done).replace("$var",
												"" + (cache.size() / 1024 == 0 ? 1 : cache.size() / 1024)), Toast.LENGTH_SHORT)
										.show();
								// Empties the whole in-memory picture cache; later image loads
								// must fetch or decode again.
								cache.clear();

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line10), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line10));
							}

						};
						break;
					case 10:
						imageRes = R.drawable.feedback_icon;
						textRes = R.string.right_line11;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), FeedbackActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line11), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line11));
							}

						};
						break;
					case 11:
						imageRes = R.drawable.collect;
						textRes = R.string.right_line12;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), CollectActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line12), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line12));
							}

						};
						break;
					case 12:
						imageRes = R.drawable.download_icon;
						textRes = R.string.right_line13;
						listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), DownloadControlActivity.class);
								startActivity(intent);

								SelriTraApplication.getGaTracker().send(
										MapBuilder.createEvent("右侧菜单列表", "点击", getString(R.string.right_line13), null)
												.build());

								SelriTraApplication.getGaTracker().set(
										"&cd",
										"右侧列表_" + getString(R.string.app_name) + "_" + getString(R.string.right_line13));
							}

						};
						break;
					}

					// Applies whatever the matched case chose; the row is added in the same loop
					// step, so container order follows config order.
					itemImageView.setImageResource(imageRes);
					itemTextView.setText(textRes);
					// A row gets its click behaviour only from the listener built in its case.
					menuItem.setOnClickListener(listener);

					mMenuLinearLayout.addView(menuItem);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page timing; the same page name is passed to onPageEnd in onPause so the
		// two calls pair up.
		MobclickAgent.onPageStart("右侧列表菜单");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume, using the identical page name.
		MobclickAgent.onPageEnd("右侧列表菜单");
	}

}
