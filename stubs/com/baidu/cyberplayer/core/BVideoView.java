/*
 * Stand-in for Baidu's video player view (no decoder here): a black view that reads the HLS
 * playlist it is given (an http address or a local file) for its length, keeps the playing
 * position by the clock, and reports prepared, completion and errors to the app's listeners.
 * Times are in seconds. Stopping a playback reports its completion.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class BVideoView extends View {
	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private static String accessKey;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private String path;
	private int duration = -1;
	private int offset;
	private long startedAt;
	private boolean playing;
	private boolean active;
	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			stopPlayback();
		}
	};

	public BVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * The secret key is ignored here, and only the access key is checked, in start. Baidu's player
	 * uses both keys to authorize.
	 */
	public static void setAKSK(String ak, String sk) {
		accessKey = ak;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * The listener is dropped, so onInfo never fires here. Baidu's view reports buffering events
	 * through it.
	 */
	public void setOnInfoListener(OnInfoListener listener) {
	}

	/**
	 * The listener is dropped, so no buffer percentage is ever reported, unlike Baidu's view.
	 */
	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
	}

	/**
	 * Ignored here, where Baidu's view chooses hardware or software decoding by this mode.
	 */
	public void setDecodeMode(int mode) {
	}

	public void showCacheInfo(boolean show) {
	}

	/** Reads the playlist: its length is the sum of its segments' #EXTINF durations. */
	public synchronized void setVideoPath(String videoPath) {
		path = videoPath;
		offset = 0;
		duration = -1;
		try {
			InputStream in = videoPath.startsWith("http") ? new URL(videoPath).openStream() : new FileInputStream(videoPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			float seconds = 0;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#EXTINF:")) seconds += Float.parseFloat(line.substring(8).split(",")[0]);
			}
			reader.close();
			duration = Math.round(seconds);
		} catch (IOException e) {
			duration = -1;
		} catch (NumberFormatException e) {
			duration = -1;
		}
	}

	public String getVideoPath() {
		return path;
	}

	public synchronized void seekTo(int seconds) {
		offset = Math.max(0, Math.min(seconds, Math.max(duration, 0)));
		if (playing) play();
	}

	public synchronized void start() {
		active = true;
		if (duration < 0 || accessKey == null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					active = false;
					if (errorListener != null) errorListener.onError(1, 0);
				}
			});
			return;
		}
		play();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) preparedListener.onPrepared();
			}
		});
	}

	private void play() {
		playing = true;
		startedAt = SystemClock.uptimeMillis() - offset * 1000L;
		main.removeCallbacks(end);
		main.postDelayed(end, (duration - offset) * 1000L);
	}

	public synchronized void pause() {
		offset = getCurrentPosition();
		playing = false;
		main.removeCallbacks(end);
	}

	public synchronized void resume() {
		if (active && !playing) play();
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized void stopPlayback() {
		main.removeCallbacks(end);
		offset = getCurrentPosition();
		playing = false;
		if (active) {
			active = false;
			if (completionListener != null) completionListener.onCompletion();
		}
	}

	public synchronized int getCurrentPosition() {
		if (!playing) return offset;
		return (int) Math.min(duration, (SystemClock.uptimeMillis() - startedAt) / 1000);
	}

	public synchronized int getDuration() {
		return Math.max(duration, 0);
	}
}
