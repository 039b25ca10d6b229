/*
 * Plays a video in full screen and runs the controls around it: a seek bar, a volume slider,
 * quality levels, the next-video and playlist picker, favourites, download, comments and share. A
 * video comes from the intent in one of three ways: as an object, as an id loaded by a task, or as
 * a name that points to a local playlist file. The video's stream addresses are fetched on a pool
 * thread and split into `urls`, and `initVideoURL` turns the chosen level into `urlString`. It
 * then posts `EVENT_PLAY` to a background `EventHandler`, which waits on `SYNC_Playing` until the
 * previous playback has ended and then starts the player. Player callbacks update `mPlayerStatus`,
 * and a main-thread `mHandler` loop moves the seek bar once a second.
 */
package com.selnevo.app57.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.ChooseVideoListAdapter;
import com.selnevo.app57.entity.MVideo;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.task.MediumTask;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.util.DialogMag;
import com.selnevo.app57.util.NetworkUtil;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.widget.VerticalSeekBar;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 视频播放
 */
public class VideoActivity extends BaseActivity implements BVideoView.OnPreparedListener,
        BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, View.OnClickListener, IWeiboHandler.Response {
    private BVideoView mBVideoView = null;
    private RelativeLayout mViewHolderRelativeLayout = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Playback position saved by `onPause` or a quality change; the next `EVENT_PLAY` seeks to it
     * and then resets it to 0.
     */
    private int mLastPos = 0;
    private final String POWER_LOCK = "VideoActivity";
    private final int EVENT_PLAY = 0;
    private final int EVENT_UPDATA = 1;
    /**
     * Monitor shared by the event thread, which waits on it while a playback is still active, and
     * by `onCompletion`/`onError`, which notify it.
     */
    private final Object SYNC_Playing = new Object();
    RelativeLayout mBack30RelativeLayout;
    Button mBackButton;
    RelativeLayout mPlayRelativeLayout;
    TextView mPlayTextView;
    RelativeLayout mChooseRelativeLayout;
    RelativeLayout mTalkRelativeLayout;
    RelativeLayout mShaRelativeLayout;
    RelativeLayout mDownRelativeLayout;
    private RelativeLayout mViewControllerRelativeLayout;
    TextView mMovieTitleTextView;
    TextView mMovieTimeAllTextView;
    TextView mMovieTimeNowTextView;
    private SeekBar mMovieSeekBar;
    VerticalSeekBar mVoiceVerticalSeekBar;
    ListView mMovieListView;
    CheckBox mCollectCheckBox;
    MVideo video;
    LinearLayout mAdRelativeLayout;
    TextView mTalkNumTextView;
    /**
     * Visibility applied to the controls on the next tap on the video area; it flips after every
     * tap, so it starts as INVISIBLE to hide controls that are shown at first.
     */
    int visbility = View.INVISIBLE;
    ChooseVideoListAdapter mChooseVideoListAdapter;
    RelativeLayout mleverRelativeLayout;
    TextView mLeverTextView;
    TextView mPlayLever1TextView;
    TextView mPlayLever2TextView;
    TextView mPlayLever3TextView;
    TextView[] mPlayLeverTextViews;
    /**
     * Stream addresses from one server reply, split on '^'; `nowLever` indexes into it, so a reply
     * "a^b^c" gives three levels and the default level 1 picks "b".
     */
    String[] urls;
    /**
     * Address the event thread hands to the player; onResume replays only when this is non-null
     * and non-empty.
     */
    private String urlString;
    private AudioManager mAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler thread must be running before anything calls `initVideoURL` or `onResume`
        // posts `EVENT_PLAY`, because both post to `mEventHandler`.
        super.onCreate(savedInstanceState);
        SelriTraApplication.setShowIcon(false);
        setContentView(R.layout.video_play_layout);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on while the activity is in front; it is acquired in onResume and
        // released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // Only one source is used, checked in this order; if the intent has none of the three
        // extras, no UI is set up at all.
        if (getIntent().hasExtra("video")) {
            video = (MVideo) getIntent().getSerializableExtra("video");
            onGetVideo();
        } else if (getIntent().hasExtra("ids")) {
            // The task loads the video by the "ids" extra; the UI is built only when its result
            // arrives through the listener.
            MediumTask.GetVideoTask videoTask = new MediumTask.GetVideoTask(this, new MediumTask.OnGetMvideoListener() {

                @Override
                public void onGetMvideo(MVideo result) {
                    if (result == null) {
                        Toast.makeText(VideoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    video = result;
                    onGetVideo();
                }
            });
            videoTask.execute(getIntent().getStringExtra("ids"));
        } else if (getIntent().hasExtra("video_name")) {
            onGetVideoName(getIntent().getStringExtra("video_name"));
        }
        // Sets the analytics screen name for later hits from this screen, built from the app name
        // and the "classes" extra.
        SelriTraApplication.getGaTracker().set("&cd",
                "视频详细_" + getString(R.string.app_name) + "_" + getIntent().getStringExtra("classes"));
        // One receiver is registered for both download actions; onDestroy's single unregister
        // removes both registrations.
        LocalBroadcastManager.getInstance(SelriTraApplication.application).registerReceiver(receiver,
                new IntentFilter("down_load_error"));
        LocalBroadcastManager.getInstance(SelriTraApplication.application).registerReceiver(receiver,
                new IntentFilter("down_load_start"));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the error action is the start action, since only those two
            // filters were registered.
            if (intent.getAction().equalsIgnoreCase("down_load_error")) {
                makeShortToast(R.string.download_error, null);
            } else {
                makeShortToast(R.string.strat_downloading, null);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Position is read only once the player is prepared; in other states it has no valid
        // position, and `mLastPos` keeps its old value.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mLastPos = mBVideoView.getCurrentPosition();
        }
        // A player that is still preparing is stopped too, so it does not play on in the
        // background.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mBVideoView.stopPlayback();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null && (!mWakeLock.isHeld())) {
            mWakeLock.acquire();
        }
        // Restarts playback after the activity returns; if a position was saved in onPause, the
        // event thread seeks to it.
        if (urlString != null && !urlString.equalsIgnoreCase("")) {
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(SelriTraApplication.application).unregisterReceiver(receiver);
        // Ends the event thread's looper so queued play requests are dropped.
        mHandlerThread.quit();
        SelriTraApplication.setShowIcon(true);
    }

    /**
     * Sets up playback of a downloaded video: the online-only controls are hidden, and the path is
     * `<DOWNLOAD_MEDIA_PATH>/<name>/v2.m3u8`.
     */
    private void onGetVideoName(String videoName) {
        initBaseUI();
        findControllUI();
        setClickListener();
        mMovieTitleTextView.setText(videoName);
        mChooseRelativeLayout.setVisibility(View.GONE);
        mDownRelativeLayout.setVisibility(View.GONE);
        mCollectCheckBox.setVisibility(View.GONE);
        mTalkRelativeLayout.setVisibility(View.GONE);
        mShaRelativeLayout.setVisibility(View.GONE);
        // Only the path is stored here; playback starts when onResume posts `EVENT_PLAY`, since
        // `urls` is never filled on this path.
        urlString = Constant.DOWNLOAD_MEDIA_PATH + File.separator + videoName + File.separator + "v2.m3u8";
    }

    /**
     * Builds the full UI, then fetches the video's stream addresses and loads its comment topic,
     * both asynchronously.
     */
    private void onGetVideo() {
        initUI();
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                String url = MessageFormat.format(Constant.GET_MOVIE_URL, Constant.BASE_URL_STRING, video.getId());
                // A null reply is treated as no network: a toast is shown and the activity closes
                // on the UI thread.
                String urlsString = HttpClients.doGetStrings(url);
                if (urlsString != null) {
                    urls = urlsString.split("\\^");
                    // Called on the pool thread; `initVideoURL` only stops the player and posts to
                    // the event thread, so no UI thread is needed here.
                    initVideoURL(false);
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
        // Comment topics for videos are keyed as "4_" plus the video id; the call asks for page 0
        // with 5 entries.
        SelriTraApplication.cyanSdk.loadTopic("4_" + video.getId(), "", "", null, 0, 5,
                new CyanRequestListener<TopicLoadResp>() {

                    @Override
                    public void onRequestSucceeded(TopicLoadResp result) {
                        final long topicId = result.topic_id;
                        mTalkNumTextView.setText("" + result.cmt_sum);
                        // The comment count label and the comment button are set only when the
                        // topic loads; until then `onClick` has no case for these views.
                        CommentUtil.setTalkNumListener(mTalkRelativeLayout, VideoActivity.this, topicId,
                                video.getT(), result.hots);
                        // Replaces the activity as the share listener, because sharing needs the
                        // loaded video's title, picture and detail link.
                        mShaRelativeLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MenuUtils.getinstenes().initPopuWindows(VideoActivity.this, video.getT(),
                                        Constant.BASE_URL_HEAD + "/m/detail/videosdetails.aspx?id=" + video.getId(),
                                        video.getP(), findViewById(R.id.new_content),
                                        new Handler(getMainLooper()));
                            }
                        });
                    }

                    // On failure the count stays empty and the comment and share buttons keep the
                    // activity's click listener.
                    @Override
                    public void onRequestFailed(CyanException e) {
                    }
                });
    }

    /**
     * Sets up the playlist of the same class, the favourite state and the list click, on top of
     * the player and control views.
     */
    private void initUI() {
        initBaseUI();
        findControllUI();
        mChooseVideoListAdapter = new ChooseVideoListAdapter(this);
        mMovieListView.setAdapter(mChooseVideoListAdapter);
        mChooseVideoListAdapter.setNowPlayId(video.getId());
        // The list holds all stored videos of this video's class; `next_layout` and item clicks
        // pick from it by position.
        mChooseVideoListAdapter.setVideos(SelriTraApplication.application.manager.quaryVideosByClasses(video.getClasses()));
        // The checkbox is set before its listener is attached, so showing the stored state does
        // not add or delete the favourite again.
        if (SelriTraApplication.application.manager.quareMvideoHistoryById(video.getId(), "favrate") != null) {
            mCollectCheckBox.setChecked(true);
        } else {
            mCollectCheckBox.setChecked(false);
        }
        mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SelriTraApplication.application.manager.addMovieHistory(video, "favrate");
                } else {
                    SelriTraApplication.application.manager.delMovieHistory(video, "favrate");
                }
            }
        });
        mMovieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Fetches the chosen item's addresses off the UI thread; a null reply is ignored
                // and the current video keeps playing.
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        String url = MessageFormat.format(Constant.GET_MOVIE_URL, Constant.BASE_URL_STRING,
                                mChooseVideoListAdapter.getItem(position).getId());
                        String urlsString = HttpClients.doGetStrings(url);
                        if (urlsString != null) {
                            urls = urlsString.split("\\^");
                            initVideoURL(false);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Title and highlight change only after the new addresses
                                    // arrive, so a failed fetch leaves the list showing the
                                    // playing video.
                                    mMovieTitleTextView.setText(mChooseVideoListAdapter.getItem(position).getT());
                                    video = mChooseVideoListAdapter.getItem(position);
                                    mChooseVideoListAdapter.setNowPlayId(mChooseVideoListAdapter.getItem(position)
                                            .getId());
                                    mChooseVideoListAdapter.notifyDataSetChanged();
                                }

                            });
                        }
                    }
                });
            }
        });
        mMovieTitleTextView.setText(video.getT());
        setClickListener();
    }

    @Override
    public void onPlayingBufferCache(int arg0) {
    }

    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            case 701:
                // buffering started
                isSeek = true;
                break;
            case 702:
                // buffering ended
                isSeek = false;
                // Restarts the once-per-second progress loop, which stopped itself while `isSeek`
                // was true.
                mHandler.sendEmptyMessageDelayed(1, 1000);
                break;
        }
        return true;
    }

    /**
     * Releases the event thread if it waits for this playback to end, marks the player idle and
     * stops the progress loop; returning true marks the error as handled.
     */
    @Override
    public boolean onError(int arg0, int arg1) {
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                makeShortToast(R.string.movie_err, null);
            }
        });
        mHandler.removeMessages(1);
        return true;
    }

    @Override
    public void onCompletion() {
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        mHandler.removeMessages(1);
    }

    @Override
    public void onPrepared() {
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        mMovieSeekBar.setMax(mBVideoView.getDuration());
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Text views are changed on the UI thread because this callback is not guaranteed
                // to run on it.
                mMovieTimeAllTextView.setText(formatTime(mBVideoView.getDuration()));
            }
        });
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Runs on `mHandlerThread`, so the blocking wait for the previous playback never stalls the
     * UI.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    // wait until the previous playback has stopped
                    synchronized (SYNC_Playing) {
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                    }
                    mBVideoView.setVideoPath(urlString);
                    // A saved position is applied once and then cleared, so a later plain replay
                    // starts from the beginning.
                    if (mLastPos > 0) {
                        mBVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mBVideoView.start();
                    // Status becomes PREPARING here and PREPARED only in `onPrepared`, so onPause
                    // does not save a position before the player is ready.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True between the buffering-start and buffering-end info events; it pauses the progress loop.
     */
    boolean isSeek;

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick schedules the next one 1000 ms later; once `isSeek` is set the
                    // chain ends until buffering ends or `onPrepared` starts it again.
                    if (!isSeek) {
                        mMovieSeekBar.setProgress(mBVideoView.getCurrentPosition());
                        mMovieTimeNowTextView.setText(formatTime(mBVideoView.getCurrentPosition()));
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        };
    };

    /**
     * Creates the player view and wires the seek and volume sliders; both setup paths call this
     * first.
     */
    private void initBaseUI() {
        mViewHolderRelativeLayout = (RelativeLayout) findViewById(R.id.videoview_holder);
        // The keys are set before the player view is constructed, so the new view can use them.
        BVideoView.setAKSK(getResources().getString(R.string.baidu_api_key),
                getResources().getString(R.string.baidu_api_secret));
        mBVideoView = new BVideoView(this);
        // The player is added to the holder in code, so each call adds a new view and replaces the
        // listeners' target in `mBVideoView`.
        mViewHolderRelativeLayout.addView(mBVideoView);
        mBVideoView.setOnPreparedListener(this);
        mBVideoView.setOnCompletionListener(this);
        mBVideoView.setOnErrorListener(this);
        mBVideoView.setOnInfoListener(this);
        mBVideoView.setDecodeMode(1);
        mBVideoView.setOnPlayingBufferCacheListener(this);
        mBVideoView.showCacheInfo(true);
        mMovieSeekBar = (SeekBar) findViewById(R.id.movie_seek);
        mMovieSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the progress loop's own `setProgress` calls
                // also arrive here and must not cause a seek.
                if (fromUser)
                    mBVideoView.seekTo(progress);
            }
        });
        mVoiceVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.voice_seekbar);
        // The volume slider spans 0 to the music stream's maximum and starts at the current
        // volume, so slider units map one-to-one onto volume steps.
        int maxSound = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVoiceVerticalSeekBar.setMax(maxSound);
        int currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVoiceVerticalSeekBar.setProgress(currentSound);
        mVoiceVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    /**
     * Only looks up control views; it must run before `setClickListener` and any code that uses
     * these fields.
     */
    private void findControllUI() {
        mBack30RelativeLayout = (RelativeLayout) findViewById(R.id.next_layout);
        mBackButton = (Button) findViewById(R.id.back);
        mPlayRelativeLayout = (RelativeLayout) findViewById(R.id.play_layout);
        mPlayTextView = (TextView) findViewById(R.id.play);
        mChooseRelativeLayout = (RelativeLayout) findViewById(R.id.choose_layout);
        mTalkRelativeLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        mShaRelativeLayout = (RelativeLayout) findViewById(R.id.share_layout);
        mDownRelativeLayout = (RelativeLayout) findViewById(R.id.down_layout);
        mViewControllerRelativeLayout = (RelativeLayout) findViewById(R.id.movie_controll);
        mMovieTitleTextView = (TextView) findViewById(R.id.video_title);
        mMovieTimeAllTextView = (TextView) findViewById(R.id.movie_time_all);
        mMovieTimeNowTextView = (TextView) findViewById(R.id.movie_time_now);
        mMovieListView = (ListView) findViewById(R.id.movie_list);
        mAdRelativeLayout = (LinearLayout) findViewById(R.id.ad_container);
        mTalkNumTextView = (TextView) findViewById(R.id.btn_talk_num_text);
        mCollectCheckBox = (CheckBox) findViewById(R.id.collect);
        mleverRelativeLayout = (RelativeLayout) findViewById(R.id.lever_col_layout);
        mLeverTextView = (TextView) findViewById(R.id.lever_col);
        mPlayLever1TextView = (TextView) findViewById(R.id.play_lever1);
        mPlayLever2TextView = (TextView) findViewById(R.id.play_lever2);
        mPlayLever3TextView = (TextView) findViewById(R.id.play_lever3);
        // Array order matches the level index, so `setPlayLever(i)` and `urls[i]` refer to the
        // same quality level.
        mPlayLeverTextViews = new TextView[] { mPlayLever1TextView, mPlayLever2TextView, mPlayLever3TextView };
    }

    private void setClickListener() {
        mBack30RelativeLayout.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mPlayRelativeLayout.setOnClickListener(this);
        mChooseRelativeLayout.setOnClickListener(this);
        mTalkRelativeLayout.setOnClickListener(this);
        mShaRelativeLayout.setOnClickListener(this);
        mDownRelativeLayout.setOnClickListener(this);
        mViewControllerRelativeLayout.setOnClickListener(this);
        mleverRelativeLayout.setOnClickListener(this);
        mPlayLever1TextView.setOnClickListener(this);
        mPlayLever2TextView.setOnClickListener(this);
        mPlayLever3TextView.setOnClickListener(this);
        // The banner is added here, so every setup path shows it once the listeners are set.
        new AdUtil(mAdRelativeLayout, this).addBanner();
    }

    /**
     * Written by player callbacks and the event thread and read by onPause and `initVideoURL`.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Single handler for every control; the view id chooses the action.
            case R.id.back:
                finish();
                break;
            case R.id.movie_controll:
                // The list and the level picker are always hidden; the other panels take the
                // stored visibility, which then flips, so taps alternate hide and show.
                findViewById(R.id.voice_col_layout).setVisibility(visbility);
                findViewById(R.id.choose_lever_layout).setVisibility(View.GONE);
                mMovieListView.setVisibility(View.GONE);
                findViewById(R.id.movie_bottom).setVisibility(visbility);
                findViewById(R.id.col_title).setVisibility(visbility);
                findViewById(R.id.movie_seek).setVisibility(visbility);
                mAdRelativeLayout.setVisibility(visbility);
                visbility = visbility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                break;
            case R.id.play_layout:
                SelriTraApplication.getGaTracker().send(
                        MapBuilder.createEvent("右侧菜单列表", "点击", mBVideoView.isPlaying() ? "暂停" : "播放", null).build());
                if (mBVideoView.isPlaying()) {
                    mBVideoView.pause();
                    mPlayTextView.setBackgroundResource(R.drawable.play_orange);
                    // A poster is shown each time playback is paused through this button.
                    new AdUtil(this).addPoster();
                } else {
                    mBVideoView.resume();
                    mPlayTextView.setBackgroundResource(R.drawable.play_suspend);
                }
                break;
            case R.id.next_layout:
                Toast.makeText(this, getString(R.string.movie_next), Toast.LENGTH_SHORT).show();
                ArrayList<MVideo> videos = mChooseVideoListAdapter.getVideos();
                // Finds the next index after the playing id, with wrap-around; with 3 videos and
                // the current one at index 1 this gives 2, while the current at index 2 gives 0.
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).getId().equalsIgnoreCase(mChooseVideoListAdapter.getNowPlayId())
                            && i < videos.size() - 1) {
                        playPosition = i + 1;
                        break;
                    } else if (i == videos.size() - 1) {
                        playPosition = 0;
                        break;
                    }
                }
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        String url = MessageFormat.format(Constant.GET_MOVIE_URL, Constant.BASE_URL_STRING,
                                mChooseVideoListAdapter.getItem(playPosition).getId());
                        String urlsString = HttpClients.doGetStrings(url);
                        if (urlsString != null) {
                            urls = urlsString.split("\\^");
                            initVideoURL(false);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mMovieTitleTextView.setText(mChooseVideoListAdapter.getItem(playPosition).getT());
                                    video = mChooseVideoListAdapter.getItem(playPosition);
                                    mChooseVideoListAdapter.setNowPlayId(mChooseVideoListAdapter.getItem(playPosition)
                                            .getId());
                                    mChooseVideoListAdapter.notifyDataSetChanged();
                                }

                            });
                        }
                    }
                });
                break;
            case R.id.down_layout:
                // On Wi-Fi the download starts at once with level 1; otherwise a dialog asks first
                // and downloads the address that is playing.
                if (NetworkUtil.isWiFiActive(this)) {
                    DownloadReciver.sendDownLoadVideoBoard(this, video.getId(), video.getP(), video.getT(), urls[1],
                            video.getClasses(), true, 0);
                } else {
                    DialogMag.build2ButtonDialog(this, getString(R.string.prompt), getString(R.string.down_3g),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownloadReciver.sendDownLoadVideoBoard(VideoActivity.this, video.getId(),
                                            video.getP(), video.getT(), urlString, video.getClasses(), true, 0);
                                }
                            }).show();
                }
                break;
            case R.id.lever_col_layout:
                // Toggles the level picker; the video-area tap above always closes it.
                if (findViewById(R.id.choose_lever_layout).getVisibility() == View.GONE) {
                    findViewById(R.id.choose_lever_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.choose_lever_layout).setVisibility(View.GONE);
                }
                break;
            case R.id.choose_layout:
                mMovieListView.setVisibility(mMovieListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // The three level views map to indexes 2, 1 and 0 of `urls` and of
            // `mPlayLeverTextViews`.
            case R.id.play_lever3:
                setPlayLever(2);
                break;
            case R.id.play_lever2:
                setPlayLever(1);
                break;
            case R.id.play_lever1:
                setPlayLever(0);
                break;
        }
    }

    /**
     * Marks the chosen level orange, shows its label and restarts playback at the same position;
     * picking the current level does nothing.
     */
    private void setPlayLever(int nowLever) {
        if (this.nowLever != nowLever) {
            this.nowLever = nowLever;
            for (int i = 0; i < mPlayLeverTextViews.length; i++) {
                if (i == nowLever) {
                    mPlayLeverTextViews[i].setTextColor(Color.parseColor("#eb8005"));
                    mLeverTextView.setText(mPlayLeverTextViews[i].getText());
                } else {
                    mPlayLeverTextViews[i].setTextColor(Color.parseColor("#bcbcbc"));
                }
            }
            // Passing true makes `initVideoURL` save the current position, so a level switch
            // resumes where playback was.
            initVideoURL(true);
        }
    }

    /**
     * Index of the playing quality level, default 1; it keeps its value across video changes, so
     * every new video starts at the last chosen level.
     */
    int nowLever = 1;
    /**
     * Playlist index chosen by the next button and read later on a pool thread.
     */
    int playPosition = 0;

    /**
     * Picks `urls[nowLever]`, stops any current playback and queues a fresh play request;
     * `notePos` decides whether to resume at the current position.
     */
    private void initVideoURL(boolean notePos) {
        Uri uriPath = Uri.parse(urls[nowLever]);
        if (uriPath != null) {
            String scheme = uriPath.getScheme();
            // Addresses with a scheme are kept whole; without one only the path part is kept, as
            // for a plain file path.
            if (scheme != null)
                urlString = uriPath.toString();
            else
                urlString = uriPath.getPath();
        }
        if (notePos) {
            mLastPos = mBVideoView.getCurrentPosition();
        }
        // Stopping first makes the player fire its completion or error callback, which frees the
        // event thread if it is waiting.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mBVideoView.stopPlayback();
        }
        // Drops a play request that is still queued so only the newest address is played.
        if (mEventHandler.hasMessages(EVENT_PLAY))
            mEventHandler.removeMessages(EVENT_PLAY);
        mEventHandler.sendEmptyMessage(EVENT_PLAY);
    }

    /**
     * Formats a count as minutes and seconds, each padded to two digits: 125 gives 2 and 5, so "02
     * : 05"; values of 100 minutes or more print all digits.
     */
    String formatTime(int time) {
        int minute = time / 60;
        int second = time % 60;
        StringBuffer buffer = new StringBuffer();
        if (minute > 9) {
            buffer.append(minute);
        } else {
            buffer.append("0").append(minute);
        }
        buffer.append(" : ");
        if (second > 9) {
            buffer.append(second);
        } else {
            buffer.append("0").append(second);
        }
        return buffer.toString();
    }

    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Share results come back as a new intent; the share SDK reads it and calls `onResponse`
        // on this activity.
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // The code is mapped to success, cancel and error messages; any other code shows nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The slider is set from the music stream's current volume so it follows the hardware
            // keys.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVoiceVerticalSeekBar.setProgress(currentSound);
        }
        // The super call still runs for every key, so the normal volume change and back handling
        // are kept.
        return super.onKeyDown(keyCode, event);
    }
}
