/*
 * Builds a bottom tab bar from the "content_item" list parsed by DIYItem. Each shown item, except
 * the DIY news type, gets one button and one ContentFragment that receives the item type and the
 * search keyword from the "title" extra. All fragments are added hidden in one transaction, and
 * then the first is shown. Tapping a button shows its fragment, hides the rest and recolours the
 * buttons. The field t holds whichever transaction is being built and is replaced on each tap.
 */
package com.selnevo.app57.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.fragment.ContentFragment;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {

	/**
	 * Sized to all parsed items, but only the first buttons.size() slots are filled, so an index
	 * here matches the same index in buttons.
	 */
	ContentFragment[] mSearchResultFragments;
	FragmentTransaction t;
	String titleString;	

	ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_result_layout);

		titleString = getIntent().getStringExtra("title");
		
		initBottom(this, (LinearLayout) findViewById(R.id.main_bottom));
		
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		setTitleTextView(R.string.search_result);
		
		SelriTraApplication.getGaTracker().set("&cd","搜索结果页面");	
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initBottom(final FragmentActivity context,
			LinearLayout bottomLayout) {
		
		ArrayList<DIYItem> items = DIYItem.parseItemList(context, "content_item",
				"content", true,false);

		if (items.size() > 0) {
			mSearchResultFragments = new ContentFragment[items.size()];
			t = context.getSupportFragmentManager().beginTransaction();

			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < items.size(); i++) {
				// j comes from buttons.size() rather than i, so skipped items leave no gap: with A
				// skipped and B and C shown, B gets slot 0 and C gets slot 1.
				final int j = buttons.size();
				DIYItem diyItem = items.get(i);
				final String typeString = diyItem.getTypeString();
				if (diyItem.isShow() && !diyItem.getTypeString().equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)) {// 是否显示改项
					View view = inflater.inflate(R.layout.content_bottom_text,
							null);
					Button button = (Button) view.findViewById(R.id.button);
					// Element 2 of the bottomPicMap entry for this type is the button label, so
					// the map needs an entry for every shown type.
					button.setText(SelriTraApplication.bottomPicMap
							.get(diyItem.getTypeString())[2]);
					buttons.add(button);
					
					Bundle bundle = new Bundle();
					bundle.putString("type", typeString);
					bundle.putString("title", titleString);
					
					mSearchResultFragments[j] = ContentFragment.newInstance(bundle);
					
					t.add(R.id.content, mSearchResultFragments[j]);
					// Added, attached and hidden in one transaction, so no tab shows until the
					// first one is shown below.
					t.attach(mSearchResultFragments[j]);
					t.hide(mSearchResultFragments[j]);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							t = context.getSupportFragmentManager()
									.beginTransaction();
							// Walks every button, showing and highlighting only index j and hiding
							// and greying the others, so exactly one fragment is visible at a
							// time.
							for (int k = 0; k < buttons.size(); k++) {

								if (k == j) {
									t.show(mSearchResultFragments[k]);
									
									buttons.get(k).setTextColor(
											getResources().getColor(
													R.color.main_bottom));

									
								} else {

									t.hide(mSearchResultFragments[k]);
									buttons.get(k).setTextColor(
											getResources()
													.getColor(
															R.color.gray_text));

								}
							}
							// commitAllowingStateLoss lets the switch go through even after the
							// activity state has been saved, at the cost of losing it if that
							// state is restored.
							t.commitAllowingStateLoss();
						}
					});

					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					bottomLayout.addView(view, mLayoutParams);
				}
			}
			t.commitAllowingStateLoss();
			// A separate transaction, queued after the one that added all fragments, makes the
			// first tab visible.
			t = context.getSupportFragmentManager()
					.beginTransaction();
			t.show(mSearchResultFragments[0]);
			t.commitAllowingStateLoss();

			buttons.get(0).setTextColor(
					getResources().getColor(R.color.main_bottom));
		}
		

	}

}
