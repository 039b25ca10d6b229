/*
 * Shows downloads still in progress, loading them from the application's manager into the adapter
 * when the view is built. A new-video broadcast re-queries that manager and, when it carries a
 * file name, passes that name along with the fresh list. The shared delete-control broadcast flips
 * the adapter's delete mode. After each change the list is swapped for an empty-state image if the
 * adapter holds nothing. Receivers are registered in onCreateView and removed in onDestroyView.
 */
package com.selnevo.app57.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.DownloadControlActivity;
import com.selnevo.app57.adapter.DownloadAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadingFragment extends BaseFragment {
    View view;
    ListView mListView;

    DownloadAdapter mDownloadAdapter;

    public static DownloadingFragment newInstance() {
        DownloadingFragment fragment = new DownloadingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.single_list_layout, null);
        mDownloadAdapter = new DownloadAdapter(getActivity());
        // Unlike the finished-downloads list, this adapter is filled directly with the manager's
        // current query result before it is attached to the list.
        mDownloadAdapter.setDownloadingVideos(SelriTraApplication.application.manager.queryDownloadingVideos());
        mListView = (ListView) view.findViewById(R.id.mlistview);
        mListView.setAdapter(mDownloadAdapter);
        setNullView();
        // Registered on the application-wide LocalBroadcastManager, and paired with the unregister
        // calls in onDestroyView so a recreated view does not leave old receivers behind.
        LocalBroadcastManager.getInstance(SelriTraApplication.application)
                .registerReceiver(mReceiver, new IntentFilter("down_load_new_video"));
        LocalBroadcastManager.getInstance(SelriTraApplication.application)
                .registerReceiver(mDelReceiver, new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DownloadingFragment ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name, trailing space included, matches the one given to onPageStart in onResume so
        // the page events pair up.
        MobclickAgent.onPageEnd("DownloadingFragment ");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(SelriTraApplication.application).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(SelriTraApplication.application).unregisterReceiver(mDelReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches re-run the same manager query. The only difference is whether the
            // broadcast's file_name extra is forwarded to the adapter as a second argument.
            if (intent.hasExtra("file_name")) {
                mDownloadAdapter.setDownloadingVideos(SelriTraApplication.application.manager.queryDownloadingVideos(), intent.getStringExtra("file_name"));
            } else {
                mDownloadAdapter.setDownloadingVideos(SelriTraApplication.application.manager.queryDownloadingVideos());
            }
            setNullView();
        }
    };

    BroadcastReceiver mDelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Inverts the adapter's current delete flag on every broadcast, in step with
            // DownloadedFragment, which flips its own adapter on the same action.
            mDownloadAdapter.setDel(!mDownloadAdapter.isDel());

            mDownloadAdapter.notifyDataSetChanged();
            setNullView();
        }
    };

    /**
     * A zero adapter count shows null_layout with the download placeholder and hides the list. Any
     * positive count reverses both.
     */
    void setNullView() {
        if (mDownloadAdapter.getCount() == 0) {
            view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_download);
        } else {
            view.findViewById(R.id.null_layout).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
