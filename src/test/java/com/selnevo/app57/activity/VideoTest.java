/*
 * Plays, downloads and updates videos through the real activities, with the Baidu player view read
 * straight from the screen. Tests reach VideoActivity from the video tab, the random list, a
 * push-style Intent or the downloaded list. The private helper playing waits on the player's
 * state, its path, the length label and an idle main looper before anything is asserted. Downloads
 * are checked on disk against the files under stubs/data and through manager's downloading and
 * downloaded queries. The in-progress test runs a local HttpServer whose playlist points at a
 * segment that cannot be fetched, so the download stays in the queue. The update test seeds the
 * stored launch count and waits for UpdataPackageActivity to be started.
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.selnevo.app57.AppStart;
import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.reciver.DownloadReciver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Playing, downloading and updating. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/** The video screen of the first video of the main screen's video tab. */
	private static VideoActivity firstVideo(BoardActivity board) throws Exception {
		// Tab 2 is used once it shows three rows, and row 1 is the one clicked.
		ListView videos = Run.list(Run.tab(board, 2, 3));
		videos.getAdapter().getView(1, null, videos).performClick();
		return Run.next(board, VideoActivity.class);
	}

	/** The video screen's player. */
	static BVideoView player(VideoActivity video) {
		// The player view is the first child of videoview_holder.
		return (BVideoView) ((ViewGroup) video.findViewById(R.id.videoview_holder)).getChildAt(0);
	}

	/** Waits until the player plays the path and its prepared reply has reached the screen, which may show an earlier playback's length. */
	private static void playing(final VideoActivity video, final String path) throws Exception {
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// endsWith lets the path match whatever prefix comes before the id and quality.
				// The idle check makes sure the screen has also run the work posted by the
				// prepared reply.
				return player(video).isPlaying() && player(video).getVideoPath().endsWith(path)
						&& "00 : 04".equals(((TextView) video.findViewById(R.id.movie_time_all)).getText().toString())
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void aVideoPlaysPausesChangesQualityAndGoesToTheNext() throws Exception {
		final VideoActivity video = firstVideo(AppStart.start());
		// A video opened from the list starts in mid quality.
		playing(video, "1/mid.m3u8");
		assertEquals("海浪", ((TextView) video.findViewById(R.id.video_title)).getText().toString());
		// The play button toggles, pausing and then resuming the same player.
		video.findViewById(R.id.play_layout).performClick();
		assertFalse(player(video).isPlaying());
		video.findViewById(R.id.play_layout).performClick();
		assertTrue(player(video).isPlaying());
		View volume = video.findViewById(R.id.voice_seekbar);
		long t = SystemClock.uptimeMillis();
		// A tap on the volume bar must leave the music stream at its maximum volume.
		volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
		volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 0, 0));
		AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// play_lever3 switches to the high-quality playlist of the same video.
		video.findViewById(R.id.play_lever3).performClick();
		playing(video, "1/high.m3u8");
		((CheckBox) video.findViewById(R.id.collect)).performClick();
		assertEquals("1", SelriTraApplication.application.manager.quareMvideoHistory("favrate").get(0).getId());
		// Next moves on to video 2 and keeps high quality. The title is polled because it is
		// updated separately from the playback.
		video.findViewById(R.id.next_layout).performClick();
		playing(video, "2/high.m3u8");
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "森林".equals(((TextView) video.findViewById(R.id.video_title)).getText().toString());
			}
		});
		// the download is of the video now playing
		video.findViewById(R.id.down_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The video record must be stored under id "2" with its title, which shows that
				// the download was of the video now playing.
				return "森林".equals(SelriTraApplication.application.manager.queryDownloadedVideo("2").getVideoName());
			}
		});

		// a video the server no longer has closes its screen
		final VideoActivity gone = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("ids", "9")).setup().get();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gone.isFinishing();
			}
		});
	}

	@Test
	public void randomVideosComeMostWatchedFirstAndPlay() throws Exception {
		BoardActivity board = AppStart.start();
		// Right-menu item 7 opens the random list, which must load two rows.
		Run.rightItem(board, 7);
		RandomActivity random = Run.next(board, RandomActivity.class);
		final ListView list = (ListView) random.findViewById(R.id.random_list);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		list.getAdapter().getView(0, null, list).performClick();
		VideoActivity video = Run.next(random, VideoActivity.class);
		// Row 0 plays video 2 in mid quality.
		playing(video, "2/mid.m3u8");
	}

	@Test
	public void aDownloadedVideoHasTheServersSegmentsAndPlaysOffline() throws Exception {
		BoardActivity board = AppStart.start();
		final VideoActivity video = firstVideo(board);
		playing(video, "1/mid.m3u8");
		video.findViewById(R.id.down_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SelriTraApplication.application.manager.queryDownloadedVideo("1").getVideoName() != null;
			}
		});
		// Segments are saved in a folder named after the video title, as files "1" and "2", and
		// each must match its served segment byte for byte.
		File dir = new File(Constant.DOWNLOAD_MEDIA_PATH, "海浪");
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/v/1/seg0.ts").toPath()), Files.readAllBytes(new File(dir, "1").toPath()));
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/v/1/seg1.ts").toPath()), Files.readAllBytes(new File(dir, "2").toPath()));

		DownloadControlActivity downloads = Robolectric.buildActivity(DownloadControlActivity.class).setup().get();
		// The storage line must show both a total and a free-space figure.
		assertTrue(((TextView) downloads.findViewById(R.id.device_content)).getText().toString().matches("总空间 .+，可用 .+"));
		ListView done = (ListView) downloads.downloadedFragment.getView().findViewById(R.id.mlistview);
		assertEquals(1, done.getAdapter().getCount());
		shadowOf(done).performItemClick(0);
		VideoActivity offline = Run.next(downloads, VideoActivity.class);
		// Offline playback uses the local playlist v2.m3u8 inside the title folder, not a server
		// path.
		playing(offline, "海浪/v2.m3u8");
	}

	@Test
	public void downloadsInProgressStopStartAndClear() throws Exception {
		// a playlist whose segments cannot be had keeps its download in progress
		HttpServer stuck = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stuck.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "#EXTM3U\n#EXTINF:2.0,\nhttp://127.0.0.1:9/0.ts\n".getBytes("UTF-8");
				// The fixed body length sent here becomes the response's content length.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		stuck.start();
		AppStart.start();
		final boolean[] failed = new boolean[1];
		// The flag records that a down_load_error broadcast arrived through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(SelriTraApplication.application).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				failed[0] = true;
			}
		}, new IntentFilter("down_load_error"));
		DownloadReciver.sendDownLoadVideoBoard(SelriTraApplication.application, "9", "", "卡住", "http://127.0.0.1:" + stuck.getAddress().getPort()
				+ "/s.m3u8", "热门视频", true, 0);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait needs both one record still in the downloading list and the error
				// broadcast, so the failed download must stay queued.
				return SelriTraApplication.application.manager.queryDownloadingVideos().size() == 1 && failed[0];
			}
		});
		stuck.stop(0);
		final DownloadControlActivity downloads = Robolectric.buildActivity(DownloadControlActivity.class).setup().get();
		// The right title button shows the downloading page, whose list holds the stuck video.
		downloads.findViewById(R.id.down_title_right).performClick();
		final ListView going = (ListView) downloads.downloadingFragment.getView().findViewById(R.id.mlistview);
		assertEquals(1, going.getAdapter().getCount());
		// Stop all must set the record's getDownNow() to 0.
		downloads.findViewById(R.id.stop_all).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SelriTraApplication.application.manager.queryDownloadingVideos().get(0).getDownNow() == 0;
			}
		});
		// With Wi-Fi on, start all must set getDownNow() back to 1.
		Run.wifi(true);
		downloads.findViewById(R.id.start_all).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SelriTraApplication.application.manager.queryDownloadingVideos().get(0).getDownNow() == 1;
			}
		});
		// Clearing asks for confirmation, and only after the positive button does the downloading
		// list become empty.
		downloads.findViewById(R.id.clearn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return going.getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void everyFifthLaunchOnWifiDownloadsANewerVersionAndOffersIt() throws Exception {
		// The launch count "setuptime" is seeded with 4, the check flag is reset and Wi-Fi is on
		// before start.
		SelriTraApplication.application.setupTime.edit().putInt("setuptime", 4).commit();
		SelriTraApplication.isCheck = false;
		Run.wifi(true);
		final BoardActivity board = AppStart.start();
		final Intent[] update = new Intent[1];
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call takes one Intent off the queue, and any activity other than the update
				// screen is passed over.
				update[0] = shadowOf(SelriTraApplication.application).getNextStartedActivity();
				return update[0] != null && update[0].getComponent().getClassName().equals(UpdataPackageActivity.class.getName());
			}
		});
		File apk = new File(update[0].getStringExtra("package_path"));
		// The file at "package_path" must equal the served package byte for byte, and its name
		// must be the app name followed by "2.apk".
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/pkg/selritra.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(board.getString(R.string.app_name) + "2.apk", apk.getName());
	}
}
