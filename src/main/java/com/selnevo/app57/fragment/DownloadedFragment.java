/*
 * Shows the list of finished downloads in a single-list layout and swaps it for an empty-state
 * image when the adapter holds nothing. Two local broadcasts drive updates. A download-success
 * broadcast refreshes the adapter, and the shared delete-control broadcast flips the adapter's
 * delete mode. Both receivers are registered when the view is built and removed when it is torn
 * down. Tapping a row opens the video player with that row's video name.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.DownloadControlActivity;
import com.selnevo.app57.activity.VideoActivity;
import com.selnevo.app57.adapter.DownloadedAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadedFragment extends BaseFragment {

    View view;

    ListView mListView;

    DownloadedAdapter mDownloadedAdapter;

    public static DownloadedFragment newInstance() {
        DownloadedFragment fragment = new DownloadedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.single_list_layout, null);
        // No list is passed in here. The fragment only calls notifyDataSetChanged on this adapter,
        // here and in the success receiver, to bring it up to date.
        mDownloadedAdapter = new DownloadedAdapter(getActivity());
        mListView = (ListView) view.findViewById(R.id.mlistview);
        mListView.setAdapter(mDownloadedAdapter);
        mDownloadedAdapter.notifyDataSetChanged();
        // Must run after the adapter and list exist, because setNullView reads the adapter count
        // and toggles the list's visibility.
        setNullView();
        // Both receivers go on the application-wide LocalBroadcastManager and are unregistered in
        // onDestroyView, so each created view registers them once and releases them once.
        LocalBroadcastManager.getInstance(SelriTraApplication.application)
                .registerReceiver(mReceiver, new IntentFilter("down_load_video_success"));
        LocalBroadcastManager.getInstance(SelriTraApplication.application)
                .registerReceiver(mDelReceiver, new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // The row's video name, looked up through the adapter by position, is the only
                // data handed to VideoActivity.
                intent.putExtra("video_name", mDownloadedAdapter.getItem(position).getVideoName());
                startActivity(intent);

            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name, trailing space included, must match the one passed to onPageEnd in
        // onPause so the two calls pair up.
        MobclickAgent.onPageStart("DownloadedFragment ");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownloadedFragment ");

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
            mDownloadedAdapter.notifyDataSetChanged();
            setNullView();
        }
    };

    BroadcastReceiver mDelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast inverts the current flag, so two broadcasts in a row return to the
            // starting mode. DownloadingFragment listens for the same action and flips its own
            // adapter at the same time.
            mDownloadedAdapter.setDel(!mDownloadedAdapter.isDel());

            mDownloadedAdapter.notifyDataSetChanged();
            setNullView();
        }
    };

    /**
     * Chooses between placeholder and list from the adapter count alone. A count of 0 shows
     * null_layout with the download placeholder image and hides the list. A count of 3 hides
     * null_layout and shows the list.
     */
    void setNullView() {
        if (mDownloadedAdapter.getCount() == 0) {
            view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_download);
        } else {
            view.findViewById(R.id.null_layout).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

}
