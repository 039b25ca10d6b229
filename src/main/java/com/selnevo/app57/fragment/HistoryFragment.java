/*
 * Lists stored history or favorite entries for one content kind, chosen by two string arguments.
 * dataType picks both the adapter class and the manager query. saveType is passed to most queries
 * and picks the empty-state style. initList re-reads the data and updates the adapter and empty
 * view. It runs when the view is built, on every resume, when the fragment is un-hidden, and
 * whenever the DEL_HISTORY_STRING broadcast arrives. The pull-to-refresh wrapper is disabled, so
 * its inner ListView serves as a plain list.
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
import com.selnevo.app57.adapter.BaseContentAdapter;
import com.selnevo.app57.adapter.MNewListviewAdapter;
import com.selnevo.app57.adapter.MPictureListviewAdapter;
import com.selnevo.app57.adapter.MVideoListviewAdapter;
import com.selnevo.app57.adapter.MovePicCangAdapter;
import com.selnevo.app57.adapter.MpartListAdapter;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {

    /**
     * Broadcast action that makes a live instance re-run initList. The receiver for it is
     * registered per view in onCreateView and removed in onDestroyView.
     */
    public static final String DEL_HISTORY_STRING = "del_history_string";
    View view;
    ListView mListView;
    PullToRefreshListView mPullToRefreshListView;
    BaseContentAdapter mBaseContentAdapter;

    String dataType;

    int nowPage = 1;
    String saveType;
    BroadcastReceiver delHistoryReceiver;

    /**
     * Both values travel in the arguments bundle and are read back in onCreateView. dataType is
     * later parsed with Integer.valueOf, so it has to be a decimal integer string, or a
     * NumberFormatException is thrown.
     */
    public static HistoryFragment newInstance(String dataType, String saveType) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("dataType", dataType);
        args.putString("saveType", saveType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataType = getArguments().getString("dataType");
        saveType = getArguments().getString("saveType");
        view = inflater.inflate(R.layout.content_fragment_layout, null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.content_list);
        // Refresh gestures are turned off. The wrapped ListView from getRefreshableView is what
        // receives the adapter.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        // Each DIYItem constant maps to one adapter type. initList uses the same constants to
        // choose the matching query, so the two switches have to stay in step for the adapter to
        // receive the kind of entries it renders.
        switch (Integer.valueOf(dataType)) {
            case DIYItem.DIY_ITEM_NUM_VIDEOS:
                mBaseContentAdapter = new MVideoListviewAdapter(getActivity());
                break;
            case DIYItem.DIY_ITEM_NUM_PICS:
                mBaseContentAdapter = new MPictureListviewAdapter(getActivity());
                break;
            case DIYItem.DIY_ITEM_NUM_PART:
                mBaseContentAdapter = new MpartListAdapter(getActivity());
                break;
            case DIYItem.DIY_ITEM_NUM_NEWS:
                mBaseContentAdapter = new MNewListviewAdapter(getActivity());
                break;
            case DIYItem.DIY_ITEM_NUM_DIY_NEWS:
                mBaseContentAdapter = new MovePicCangAdapter(getActivity());
                break;
            default:
                break;
        }
        // Data is loaded into the adapter before the adapter is attached to the list, and the
        // empty state is set in the same pass.
        initList();
        mListView.setAdapter(mBaseContentAdapter);
        // Sets the analytics tracker's screen field to the same label used for the Umeng page
        // events, built from both arguments.
        SelriTraApplication.getGaTracker().set("&cd", "浏览历史或者收藏列表页面" + dataType + "__" + saveType);
        // The receiver is kept in a field so onDestroyView can unregister the exact instance
        // registered here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(delHistoryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                initList();
            }
        }, new IntentFilter(DEL_HISTORY_STRING));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("浏览历史或者收藏列表页面" + dataType + "__" + saveType);
        // Reloading on every resume picks up entries that changed while another screen was in
        // front.
        initList();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("浏览历史或者收藏列表页面" + dataType + "__" + saveType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(delHistoryReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the list is also reloaded when it
        // becomes visible again.
        if (!hidden) {
            initList();
        }
    }

    /**
     * Starts empty and is replaced by each query result. A dataType outside the switch keeps
     * whatever list was there before.
     */
    ArrayList<?> dataList = new ArrayList<>();

    void initList() {
        switch (Integer.valueOf(dataType)) {
            case DIYItem.DIY_ITEM_NUM_VIDEOS:
                dataList = SelriTraApplication.application.manager.quareMvideoHistory(saveType);
                break;
            case DIYItem.DIY_ITEM_NUM_PART:
                dataList = SelriTraApplication.application.manager.quareMPartHistory(saveType);
                break;
            case DIYItem.DIY_ITEM_NUM_PICS:
                dataList = SelriTraApplication.application.manager.quareMPictureHistory(saveType);
                break;
            case DIYItem.DIY_ITEM_NUM_NEWS:
                dataList = SelriTraApplication.application.manager.quareMNewHistory(saveType);
                break;
            case DIYItem.DIY_ITEM_NUM_DIY_NEWS:
                // This content kind ignores saveType and always runs the same query.
                dataList = SelriTraApplication.application.manager.quareNewsPicture();
                break;
            default:
                break;
        }
        mBaseContentAdapter.setData(dataList);

        // The empty-state style depends on saveType, compared case-insensitively. With "favrate",
        // the favorites image is shown and tinted with the main_bottom color. With "history", the
        // history image is shown and list_null is hidden. Any other value only hides the list and
        // leaves null_layout as it was.
        if (dataList.size() == 0) {
            if (saveType.equalsIgnoreCase("favrate")) {
                view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_collect);
                ((ImageView) view.findViewById(R.id.null_image)).setColorFilter(SelriTraApplication.application.getResources().getColor(R.color.main_bottom));
            } else if (saveType.equalsIgnoreCase("history")) {
                view.findViewById(R.id.null_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.list_null).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.null_image)).setImageResource(R.drawable.null_history);
            }
            mListView.setVisibility(View.GONE);

        } else {
            // A non-empty result, say 5 entries, hides the placeholder and shows the list again,
            // undoing an earlier empty state from a previous reload.
            view.findViewById(R.id.null_layout).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

}
