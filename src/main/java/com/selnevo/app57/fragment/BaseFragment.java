/*
 * Every fragment extending this class sends a Google Analytics app-view hit through the
 * application's shared tracker each time it starts.
 */
package com.selnevo.app57.fragment;

import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;

public class BaseFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		SelriTraApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
}
