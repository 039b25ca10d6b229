package com.selnevo.app57.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/** The list adapters of the content screens: each holds one page list of its own item type. */
public abstract class BaseContentAdapter extends BaseAdapter {

	public abstract ArrayList<?> getData();

	public abstract void setData(ArrayList<?> data);

	public abstract void addData(ArrayList<?> data);
}
