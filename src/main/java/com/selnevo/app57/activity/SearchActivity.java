/*
 * Takes a trimmed keyword, adds it to the application's search history and opens
 * SearchResultActivity with the keyword in the "title" extra. Tapping a history row reopens
 * results for that stored keyword, and the clear button empties the history. After each change
 * made through the application object, the list is redrawn with notifyDataSetChanged. Every
 * search, history tap and clear is also sent as an analytics event.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.SearchHistoryAdapter;

public class SearchActivity extends BaseActivity {
	
	EditText mSearchEditText;
	Button mSearchOkButton;
	ListView mSearchListView;
	SearchHistoryAdapter mSearchHistoryAdapter;
	
	Button mClearnHisButton;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		mSearchOkButton = (Button) findViewById(R.id.search_ok);
		mSearchListView = (ListView) findViewById(R.id.search_history);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);
		mSearchListView.setAdapter(mSearchHistoryAdapter);
		mClearnHisButton = (Button) findViewById(R.id.clearn_history);
		
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		
		mSearchOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String keyWord = mSearchEditText.getText().toString().trim();
				// Whitespace-only input trims to length 0 and gets the toast instead of a search,
				// so blank keywords never enter the history.
				if(keyWord.length() >0){
					SelriTraApplication.application.addSearchHistory(keyWord);
					Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
					intent.putExtra("title", keyWord);
					startActivity(intent);
					// Runs after addSearchHistory so the list reflects the keyword just added.
					mSearchHistoryAdapter.notifyDataSetChanged();
					SelriTraApplication.getGaTracker().send(
							MapBuilder.createEvent("搜索页面", "点击", keyWord, null)
							.build());
				}else{
					Toast.makeText(SearchActivity.this, R.string.search_not_null, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				// The adapter item at the tapped position is passed both as the title extra and as
				// the event label, so the results screen receives the stored keyword unchanged.
				intent.putExtra("title", mSearchHistoryAdapter.getItem(position));
				startActivity(intent);
				SelriTraApplication.getGaTracker().send(
						MapBuilder.createEvent("搜索页面", "点击", mSearchHistoryAdapter.getItem(position), null)
						.build());
				
			}
		});
		
		
		
		mClearnHisButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The history is cleared through the application object, and the next line redraws
				// the list from it.
				SelriTraApplication.application.clearnSearchHis();
				mSearchHistoryAdapter.notifyDataSetChanged();
				SelriTraApplication.getGaTracker().send(
						MapBuilder.createEvent("搜索页面", "点击", "清除历史", null)
						.build());
			}
		});
		
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTitleTextView(R.string.right_line2);
		// Refreshes the list once at setup so it shows the history as stored when the screen
		// opens.
		mSearchHistoryAdapter.notifyDataSetChanged();
		
		SelriTraApplication.getGaTracker().set("&cd","搜索页面");
	}
}
