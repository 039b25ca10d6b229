/*
 * Drives a slide-out left menu that lists the subscribed topics of one type in a drag-sortable
 * list, with a group of composer buttons beside it. The host screen controls it through local
 * broadcasts on BoardActivity.LEFT_MENU_BROAD_STRING. A count action picks the type and reloads
 * the topics. An open/close action animates the buttons and refreshes the signed-in user header,
 * and a login action refreshes that header. Tapping a topic sends a SHOW_CONTENT_STRING broadcast
 * back and records the position for that type in showCountMap. The type field must be set by a
 * count broadcast before sendContentBroad runs, because that method calls equalsIgnoreCase on it.
 */
package com.selnevo.app57.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.BoardActivity;
import com.selnevo.app57.activity.CollectActivity;
import com.selnevo.app57.activity.HistoryActivity;
import com.selnevo.app57.activity.LoginActivity;
import com.selnevo.app57.activity.RssActivity;
import com.selnevo.app57.activity.SearchActivity;
import com.selnevo.app57.adapter.LeftMenuAdapter;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.task.TopicTask;
import com.selnevo.app57.util.DialogMag;
import com.selnevo.app57.widget.dragsortlistView.DragSortController;
import com.selnevo.app57.widget.dragsortlistView.DragSortListView;
import com.selnevo.app57.widget.jumpmenu.animation.ComposerButtonAnimation;
import com.selnevo.app57.widget.jumpmenu.animation.InOutAnimation;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Action of the local broadcast built by sendContentBroad, which carries the extras classes,
     * type, close, id and, for some types, link.
     */
    public static final String SHOW_CONTENT_STRING = "show_content_string";
    /**
     * Static, so remembered positions outlive any one fragment instance. The key is the topic type
     * and the value is the list position last tapped for it. A count broadcast restores the
     * position only while it is below the current topic count.
     */
    public static HashMap<String, Integer> showCountMap = new HashMap<String, Integer>();
    private DragSortController mController;
    private DragSortListView mListView;

    ViewGroup composerButtonsWrapper;
    ImageView loginHead;
    TextView userName;
    /**
     * Current topic type, taken from the count extra. It stays null until the first count
     * broadcast arrives.
     */
    String type;
    int nowPage = 1;
    TopicTask mTopicTask;
    LeftMenuAdapter mLeftMenuAdapter;
    View view;
    /**
     * Dispatches on the action extra, compared case-insensitively, and ignores intents without
     * one. It is registered in onCreateView and unregistered in onDestroyView.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("action")) {
                String action = intent.getStringExtra("action");
                if (action.equalsIgnoreCase(BoardActivity.SHOW_COUNT_STRING)) {
                    if (intent.hasExtra("count")) {
                        type = intent.getStringExtra("count");
                        // Replaces the list with the rss-marked topics of the new type before any
                        // selection is restored.
                        mLeftMenuAdapter.setTopics(SelriTraApplication.application.manager
                                .queryTopicByTypeidAndRss(type, "true"));
                        if (mLeftMenuAdapter.getCount() > 0) {
                            // Example: a saved position of 3 with 5 topics shows and highlights
                            // topic 3. A saved 5 with 5 topics, or no saved entry, falls back to
                            // topic 0. An empty list sends nothing.
                            if (showCountMap.get(type) != null
                                    && showCountMap.get(type) < mLeftMenuAdapter.getCount()) {
                                sendContentBroad(mLeftMenuAdapter.getItem(showCountMap.get(type)),
                                        true);
                                mLeftMenuAdapter.setSelectItem(showCountMap.get(type));
                            } else {
                                sendContentBroad(mLeftMenuAdapter.getItem(0), true);
                                mLeftMenuAdapter.setSelectItem(0);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase(BoardActivity.SHOW_LEFT_STRING)) {
                    if (intent.hasExtra("open")) {
                        boolean open = intent.getBooleanExtra("open", false);
                        if (open) {
                            // Button animation is skipped while the adapter is in sort mode.
                            if (!mLeftMenuAdapter.isSort()) {
                                ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
                                        InOutAnimation.Direction.IN);
                            }
                            // User info is requested only when cyanSdk holds an access token. On
                            // success the avatar is loaded if its URL is non-empty, and the
                            // nickname is shown.
                            if (SelriTraApplication.cyanSdk.getAccessToken() != null) {
                                try {
                                    SelriTraApplication.cyanSdk
                                            .getUserInfo(new CyanRequestListener<UserInfoResp>() {

                                                @Override
                                                public void onRequestSucceeded(UserInfoResp userInfo) {
                                                    if (!TextUtils.isEmpty(userInfo.img_url)) {
                                                        Picasso
                                                                .with(getActivity())
                                                                .load(userInfo.img_url)
                                                                .into(loginHead);
                                                    }
                                                    userName.setText(userInfo.nickname);
                                                    view.findViewById(R.id.left_head)
                                                            .setOnClickListener(
                                                                    LeftMenuFragment.this);
                                                }

                                                @Override
                                                public void onRequestFailed(CyanException arg0) {
                                                    Toast.makeText(
                                                            getActivity(),
                                                            getString(R.string.login_faild),
                                                            Toast.LENGTH_SHORT).show();

                                                }
                                            });
                                } catch (CyanException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The header click is wired on every open, signed in or not, so
                            // onClick can choose between the login screen and the logout dialog.
                            view.findViewById(R.id.left_head).setOnClickListener(
                                    LeftMenuFragment.this);
                        } else {
                            // Closing the menu plays the outgoing animation, again only outside
                            // sort mode.
                            if (!mLeftMenuAdapter.isSort()) {
                                ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
                                        InOutAnimation.Direction.OUT);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase(BoardActivity.USER_LOGIN_SUCCESS)) {
                    try {
                        // Same header refresh as the open path, but a failed request is ignored
                        // silently here instead of showing a toast.
                        SelriTraApplication.cyanSdk.getUserInfo(new CyanRequestListener<UserInfoResp>() {

                            @Override
                            public void onRequestSucceeded(UserInfoResp userInfo) {
                                if (!TextUtils.isEmpty(userInfo.img_url)) {
                                    Picasso.with(getActivity())
                                            .load(userInfo.img_url)
                                            .into(loginHead);
                                }
                                userName.setText(userInfo.nickname);
                                view.findViewById(R.id.left_head)
                                        .setOnClickListener(
                                                LeftMenuFragment.this);
                            }

                            @Override
                            public void onRequestFailed(CyanException arg0) {

                            }
                        });
                    } catch (CyanException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Keeps the highlighted index on the same topic after a drag, then moves the topic inside the
     * adapter. Example: with the selection at 3, dragging 1 to 4 shifts the items in between up,
     * so the selection becomes 2. Dragging 4 to 1 with the selection at 2 makes it 3.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // A drop onto its own position changes nothing.
            if (from != to) {
                int item = mLeftMenuAdapter.getSelecteItem();
                if (item == from) {
                    mLeftMenuAdapter.setSelectItem(to);
                } else if (item > from && item <= to) {
                    mLeftMenuAdapter.setSelectItem(item - 1);
                } else if (item < from && item >= to) {
                    mLeftMenuAdapter.setSelectItem(item + 1);
                }

                // The topic is fetched before removal, because remove shifts the later indexes.
                Topic topic = mLeftMenuAdapter.getItem(from);
                mLeftMenuAdapter.remove(topic);
                mLeftMenuAdapter.insert(topic, to);
            }
        }
    };

    /**
     * Returns a fresh fragment; its type and topics arrive later through broadcasts.
     */
    public static LeftMenuFragment newInstance(Bundle data) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        return fragment;
    }

    /**
     * Drags start only from the drag_handle view on a drag gesture. Removal is disabled, so a drag
     * can only reorder items, never drop one. The dragged row floats on a transparent background.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setBackgroundColor(Color.TRANSPARENT);
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.left_menu_layout, null);
        composerButtonsWrapper = (ViewGroup) view
                .findViewById(R.id.composer_buttons_wrapper);
        mListView = (DragSortListView) view.findViewById(R.id.left_list);
        mController = buildController(mListView);
        // One controller serves as both the float-view manager and the touch listener, so it can
        // turn touches into drags.
        mListView.setFloatViewManager(mController);
        mListView.setOnTouchListener(mController);
        mListView.setDragEnabled(true);
        mListView.setDropListener(onDrop);

        loginHead = (ImageView) view.findViewById(R.id.login_head);
        userName = (TextView) view.findViewById(R.id.user_name);
        // Every child of the composer wrapper sends its clicks to onClick, which dispatches on the
        // view id.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(this);
        }
        mLeftMenuAdapter = new LeftMenuAdapter(getActivity(), true);
        mListView.setAdapter(mLeftMenuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                sendContentBroad(mLeftMenuAdapter.getItem(position), true);
                // Stores the tapped position under the current type so a later count broadcast can
                // restore it.
                showCountMap.put(type, position);
                mLeftMenuAdapter.setSelectItem(position);
                // Sets the analytics screen name from a prefix, the app name, the type and the
                // tapped topic title.
                SelriTraApplication
                        .getGaTracker()
                        .set("&cd",
                                "左侧列表" + "_" + getString(R.string.app_name) + "_" + type
                                        + "_"
                                        + mLeftMenuAdapter.getItem(position).getTitle());

            }
        });
        // Pairs with the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(BoardActivity.LEFT_MENU_BROAD_STRING));
        SelriTraApplication.getGaTracker().set("&cd", "左侧列表菜单");
        return view;
    }

    /**
     * The close flag is passed through unchanged. Taps and count broadcasts send true, and a
     * refresh after the subscription screen sends false.
     */
    public void sendContentBroad(Topic topic, boolean close) {
        Intent intent = new Intent(SHOW_CONTENT_STRING);
        intent.putExtra("classes", topic.getTitle());
        intent.putExtra("type", type);
        intent.putExtra("close", close);
        intent.putExtra("id", topic.getId());
        // The topic link is added only for the DIYItem.DIY_ITEM_TYPE_TAOBAO and
        // DIY_ITEM_TYPE_WEIBO types, matched case-insensitively.
        if (type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_TAOBAO) || type.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_WEIBO)) {
            intent.putExtra("link", topic.getLink());
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count. Request code 1086 is the one used when the
        // composer_button_ding click starts RssActivity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1086:
                    // Reloads the topics after the subscription screen and shows the first topic
                    // without closing the menu. Neither showCountMap nor the highlighted row is
                    // reset here.
                    mLeftMenuAdapter.setTopics(SelriTraApplication.application.manager
                            .queryTopicByTypeidAndRss(type, "true"));
                    if (mLeftMenuAdapter.getCount() > 0) {
                        sendContentBroad(mLeftMenuAdapter.getItem(0), false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause, so each resume/pause pair yields one page
        // view.
        MobclickAgent.onPageStart("左侧列表菜单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("左侧列表菜单");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_head:
                // With no access token the login screen opens. Otherwise a confirmation dialog
                // logs out, resets the name to the login prompt and restores the default avatar.
                if (SelriTraApplication.cyanSdk.getAccessToken() == null) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    DialogMag.build2ButtonDialog(
                            getActivity(),
                            getActivity().getString(R.string.login_out),
                            getActivity().getString(R.string.login_out_now),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        SelriTraApplication.cyanSdk.logOut();
                                        userName.setText(getString(R.string.login_in));
                                        Picasso.with(getActivity())
                                                .load(R.drawable.icon_denglu)
                                                .into(loginHead);
                                    } catch (CyanException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }
                break;

            case R.id.composer_button_ding:
                // Passes the current type as the count extra. The request is started through the
                // host activity using code 1086.
                Intent intent = new Intent(getActivity(), RssActivity.class);
                intent.putExtra("count", type);
                getActivity().startActivityForResult(intent, 1086);
                break;
            case R.id.composer_button_pai:

                // Toggles sort mode. Leaving it saves the adapter's current order under the type
                // via addSortTopics, restores the sort icon and label, and animates the other
                // buttons back in. Entering it shows a check icon and an OK label and animates the
                // other buttons out.
                if (mLeftMenuAdapter.isSort()) {
                    mLeftMenuAdapter.setSort(false);
                    SelriTraApplication.application.manager.addSortTopics(mLeftMenuAdapter
                            .getTopics(), type, "true");
                    ((ImageView) view.findViewById(R.id.composer_button_4))
                            .setImageResource(R.drawable.icon_paixu);
                    ((TextView) view.findViewById(R.id.composer_text_pai)).setText(R.string.sort);
                    ComposerButtonAnimation.startAnimationsOtherIn(composerButtonsWrapper,
                            R.id.composer_button_pai);
                } else {
                    mLeftMenuAdapter.setSort(true);
                    ((ImageView) view.findViewById(R.id.composer_button_4))
                            .setImageResource(R.drawable.choose_checked);
                    ((TextView) view.findViewById(R.id.composer_text_pai))
                            .setText(R.string.dialog_ok);
                    ComposerButtonAnimation.startAnimationsOtherOut(composerButtonsWrapper,
                            R.id.composer_button_pai);
                }
                // The sort event is logged on both toggles.
                SelriTraApplication.getGaTracker().send(
                        MapBuilder.createEvent("左侧排序", "点击", "排序", null)
                                .build());
                break;
            // The search, collect and history buttons each just open their screen and log one
            // click event.
            case R.id.composer_button_sou:
                Intent intentSou = new Intent(getActivity(), SearchActivity.class);
                startActivity(intentSou);

                SelriTraApplication.getGaTracker().send(
                        MapBuilder
                                .createEvent("左侧搜索", "点击", getString(R.string.right_line2),
                                        null)
                                .build());
                break;
            case R.id.composer_button_shou:
                Intent collectIntent = new Intent(getActivity(), CollectActivity.class);
                startActivity(collectIntent);

                SelriTraApplication.getGaTracker().send(
                        MapBuilder
                                .createEvent("左侧收藏", "点击", getString(R.string.right_line12),
                                        null)
                                .build());
                break;
            case R.id.composer_button_his:
                Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(historyIntent);

                SelriTraApplication.getGaTracker().send(
                        MapBuilder
                                .createEvent("左侧历史", "点击", getString(R.string.right_line7),
                                        null)
                                .build());
                break;

            default:
                break;
        }
    }

}
