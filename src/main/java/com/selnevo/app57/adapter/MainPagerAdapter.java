/*
 * Feeds a ViewPager with one PicReadFragment per image URL, each built from that URL and the
 * shared picType. setPictureList swaps in a new URL list, using an empty one for null, and
 * refreshes the pager. destroyItem also removes each discarded fragment from the FragmentManager.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.selnevo.app57.fragment.PicReadFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
	ArrayList<String> picUrlsArrayList = new ArrayList<String>();
	Context context;
	String picType;
	FragmentManager fm;

	public MainPagerAdapter(FragmentManager fm, Context context,String picType) {
		super(fm);
		this.context = context;
		this.picType = picType;
		this.fm = fm;
	}
	
	public ArrayList<String> getPictureList() {
		if (picUrlsArrayList == null) {
			picUrlsArrayList = new ArrayList<String>();
		}
		return picUrlsArrayList;
	}

	public void setPictureList(ArrayList<String> picUrlList) {
		picUrlsArrayList = picUrlList == null ? new ArrayList<String>() : picUrlList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return picUrlsArrayList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The superclass handles the item first; the fragment is then removed in a separate
		// transaction. Committing with state loss allowed, and ignoring any exception, lets this
		// step run even after the host's state has been saved.
		super.destroyItem(container, position, object);
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove((Fragment) object);
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		return PicReadFragment.newInstance(picUrlsArrayList.get(position),picType);
	}

}
