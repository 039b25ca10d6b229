/*
 * Lists the saved search words in plain text rows, reading them from the application's
 * preferences.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;

import java.util.ArrayList;

/** The search words kept by the application, newest first; read again on each change. */
public class SearchHistoryAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The words are read once here; later changes show only after notifyDataSetChanged.
	 */
	private ArrayList<String> words = SelriTraApplication.application.getSearchHis();

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() {
		// The words are reloaded before super, so the list sees the new count after
		// addSearchHistory or clearnSearchHis.
		words = SelriTraApplication.application.getSearchHis();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public String getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast below relies on.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
