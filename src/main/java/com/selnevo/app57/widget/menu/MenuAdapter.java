package com.selnevo.app57.widget.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The share and sign-in grid: each cell the entry's icon over its name. */
public class MenuAdapter extends BaseAdapter {
	private final Context context;
	private final List<MenuInfo> menus;

	public MenuAdapter(Context context, List<MenuInfo> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public MenuInfo getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).menuId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		cell.setText(getItem(position).menuName);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).imgsrc, 0, 0);
		return cell;
	}
}
