/*
 * Runs background downloads on separate request queues: single picture files, m3u8 video playlists
 * with their segment files, and app update packages. A video download first saves the playlist
 * into a folder named after the video. downloadM3u8 then rewrites it into v2.m3u8, which points at
 * local segment files, and queues one request per remote segment on videoQueue. Progress,
 * completion and errors go out as local broadcasts, while per-video counters live in the
 * application's shared manager. A DownloadReciver built with this service is registered for the
 * "down_load_service" action while the service exists.
 */
package com.selnevo.app57.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.UpdataPackageActivity;
import com.selnevo.app57.entity.AdVersion;
import com.selnevo.app57.entity.DownloadingVideo;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.volley.DownLoadRequest;
import com.selnevo.app57.volley.Request;
import com.selnevo.app57.volley.RequestQueue;
import com.selnevo.app57.volley.Response;
import com.selnevo.app57.volley.Volley;
import com.selnevo.app57.volley.VolleyError;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

public class DownloadService extends Service {

	public static final String DOWNLOAD_THREAD_STRING = "download_thread_string";
	public static final String ACTION_TYPE = "action_type";
	/**
	 * Separate queues let stopDownload, stopAllDownload and clearnAllDownload cancel only segment
	 * requests on videoQueue, leaving picture, playlist and package requests alone; packageQueue
	 * is not built in onCreate but lazily inside checkVersionAndDownloadNewVersion.
	 */
	RequestQueue picQueue;
	RequestQueue videoQueue;
	RequestQueue packageQueue;
	RequestQueue m3u8Queue;
	DownloadReciver downloadReciver;

	/**
	 * Binding yields no interface, so callers use the service through its methods and the
	 * registered receiver.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		videoQueue = Volley.newRequestQueue(this);
		picQueue = Volley.newRequestQueue(this);
		m3u8Queue = Volley.newRequestQueue(this);
		// Resets the manager's downloading-now state to 0 at startup, matching the empty queues
		// just created.
		SelriTraApplication.application.manager.updataDownVideoDownNow(0);
		// The receiver is registered as not exported, so only this app's broadcasts reach it;
		// onDestroy unregisters it to pair with this call.
		registerReceiver(downloadReciver = new DownloadReciver(this), new IntentFilter(
				"down_load_service"), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReciver);
	}

	/**
	 * Saves a picture under the picture download folder with the given name; on success a global,
	 * not local, "down_load_success" broadcast carries the name in "picName", and a failure sends
	 * nothing.
	 */
	public void downloadPicFile(final String downFileName, String fileUrl) {
		File downFile = new File(Constant.DOWNLOAD_PIC_PATH + File.separator
				+ downFileName);
		DownLoadRequest request = new DownLoadRequest(fileUrl,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean response) {
						Intent intent = new Intent("down_load_success");
						intent.putExtra("picName", downFileName);
						sendBroadcast(intent);
					}
				}, downFile);
		picQueue.add(request);
		picQueue.start();
	}

	/**
	 * Entry point for one video. When isFirst is true, it broadcasts "down_load_error" and stops
	 * if the manager's queryCanDownVideo returns true for fileId; otherwise it announces
	 * "down_load_start". Calls with isFirst false skip both steps. The playlist is saved as v.m3u8
	 * in a folder named fileName, and only a successful save leads to downloadM3u8.
	 */
	public void downloadVideoFile(boolean isFirst, final String fileId,
			final String filePic, final String fileName, final String fileUrl,
			final String videoParent, final int downNowCount) {
		if (SelriTraApplication.application.manager.queryCanDownVideo(fileId)
				&& isFirst) {
			LocalBroadcastManager.getInstance(SelriTraApplication.application)
					.sendBroadcast(new Intent("down_load_error"));
			return;
		}
		if (isFirst) {
			LocalBroadcastManager.getInstance(SelriTraApplication.application)
					.sendBroadcast(new Intent("down_load_start"));
		}
		File downFileDir = new File(Constant.DOWNLOAD_MEDIA_PATH
				+ File.separator + fileName);
		File downFile = new File(downFileDir + File.separator + "v.m3u8");
		// File.mkdir creates only the last folder level, so the media root folder must already
		// exist.
		if (!downFileDir.exists()) {
			downFileDir.mkdir();
		}
		DownLoadRequest request = new DownLoadRequest(fileUrl,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean response) {
						downloadM3u8(DownloadService.this, fileId, filePic,
								fileName, fileUrl, videoParent, downNowCount);
					}
				}, downFile);
		m3u8Queue.add(request);
		m3u8Queue.start();
	}

	private void downloadM3u8(final Context context, final String fileId,
			final String filePic, final String fileName, String videoUrl,
			final String videParent, final int downNowCount) {
		try {
			LocalBroadcastManager
					.getInstance(SelriTraApplication.application)
					.sendBroadcast(new Intent("down_load_new_video"));
			BufferedReader reader = new BufferedReader(new FileReader(new File(
					Constant.DOWNLOAD_MEDIA_PATH + File.separator + fileName
							+ File.separator + "v.m3u8")));
			File fileToFile = new File(Constant.DOWNLOAD_MEDIA_PATH
					+ File.separator + fileName + File.separator + "v2.m3u8");
			if (!fileToFile.exists()) {
				fileToFile.createNewFile();
			}
			BufferedWriter writer = new BufferedWriter(
					new FileWriter(fileToFile));
			String line = "";
			int i = 1;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("http://")) {
					File downVideo = new File(fileToFile.getParent()
							+ File.separator + i);
					DownLoadRequest request = new DownLoadRequest(line,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									LocalBroadcastManager.getInstance(SelriTraApplication.application)
											.sendBroadcast(new Intent("down_load_error"));
								}
							}, new Response.Listener<Boolean>() {
								@Override
								public void onResponse(Boolean response) {
									// Each finished segment broadcasts the video's file_name and
									// bumps its stored count. Once queryDownloadVideoComplete
									// reports true, the entry moves from downloading to local
									// videos and "down_load_video_success" is sent.
									Intent intent = new Intent("down_load_new_video");
									intent.putExtra("file_name", fileName);
									LocalBroadcastManager.getInstance(
											SelriTraApplication.application)
											.sendBroadcast(intent);
									SelriTraApplication.application.manager
											.updataDownloadVideoDownCount(fileId);
									if (SelriTraApplication.application.manager
											.queryDownloadVideoComplete(fileId)) {
										SelriTraApplication.application.manager
												.delDownloadingVideo(fileId);
										SelriTraApplication.application.manager
												.addLocalVideo(fileId, fileName,
														filePic, videParent);
										LocalBroadcastManager
												.getInstance(
														SelriTraApplication.application)
												.sendBroadcast(
														new Intent(
																"down_load_video_success"));
									}
								}
							}, downVideo);
					videoQueue.add(request);
					// The local path takes the exact place in the playlist of the remote URL it
					// replaces, so segment order is kept.
					writer.write(downVideo.getAbsolutePath());
					i++;
				} else {
					writer.write(line);
				}
				writer.newLine();
				// Flushing after each line keeps v2.m3u8 written up to the current line even if a
				// later read throws.
				writer.flush();
			}
			// Passes i - 1, the number of segments queued, to addDownLoadVideo. The segment
			// requests already added to videoQueue are started only when the manager accepts the
			// record; otherwise listeners get "down_load_error".
			if (SelriTraApplication.application.manager.addDownLoadVideo(fileId,
					fileName, i - 1, 0, videoUrl, videParent, 1, filePic,
					downNowCount))
				videoQueue.start();
			else
				LocalBroadcastManager.getInstance(SelriTraApplication.application)
						.sendBroadcast(new Intent("down_load_error"));
			reader.close();
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels only segment requests whose target file's parent folder name equals parentFileName,
	 * ignoring case. That folder is the video's fileName folder used by downloadM3u8. Afterwards
	 * it broadcasts "down_load_new_video".
	 */
	public void stopDownload(final Context context, final String parentFileName) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				if (request instanceof DownLoadRequest) {
					return ((DownLoadRequest) request).getDownFile()
							.getParentFile().getName()
							.equalsIgnoreCase(parentFileName);
				}
				return false;
			}
		});
		LocalBroadcastManager.getInstance(SelriTraApplication.application)
				.sendBroadcast(new Intent("down_load_new_video"));
	}

	/**
	 * Cancels every request on videoQueue but leaves the picture, playlist and package queues
	 * running. For each record whose getDownCount exceeds getDownNowCount, it stores getDownCount
	 * through updataDownVideoDownNowCount.
	 */
	public void stopAllDownload(final Context context) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		SelriTraApplication.application.manager.updataDownVideoDownNow(0);
		ArrayList<DownloadingVideo> models = SelriTraApplication.application.manager
				.queryDownloadingVideos();
		for (DownloadingVideo model : models) {
			if (model.getDownCount() > model.getDownNowCount())
				SelriTraApplication.application.manager
						.updataDownVideoDownNowCount(model.getDownCount(),
								model.getDownloadId());
		}
		LocalBroadcastManager.getInstance(SelriTraApplication.application)
				.sendBroadcast(new Intent("down_load_new_video"));
	}

	/**
	 * Resumes only records whose getDownNow is 0. Each is marked 1 before sendDownLoadVideoBoard
	 * is sent with its stored details and false as the flag argument, so records already at 1 are
	 * not sent again.
	 */
	public void startAllDownload(final Context context) {
		ArrayList<DownloadingVideo> models = SelriTraApplication.application.manager
				.queryDownloadingVideos();
		for (DownloadingVideo model : models) {
			if (model.getDownNow() == 0) {
				SelriTraApplication.application.manager
						.updataDownVideoDownNowById(1, model.getDownloadId());
				DownloadReciver.sendDownLoadVideoBoard(context,
						model.getDownloadId(), model.getVideoPic(),
						model.getVideoNamme(), model.getVideoUrl(),
						model.getVideoParent(), false, model.getDownNowCount());
			}
		}
	}

	/**
	 * Unlike stopAllDownload, it also deletes every downloading record from the manager, so a
	 * later startAllDownload finds nothing to resume.
	 */
	public void clearnAllDownload(final Context context) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		SelriTraApplication.application.manager.delAllDownloadingVideo();
		LocalBroadcastManager.getInstance(SelriTraApplication.application)
				.sendBroadcast(new Intent("down_load_new_video"));
	}

	/**
	 * 检查版本并下载新版本
	 * 
	 * @param context
	 */
	public void checkVersionAndDownloadNewVersion(final Context context) {
		// The check does network I/O, so it runs on the shared thread pool rather than on the
		// caller's thread.
		Runnable checkVersionAndDownloadNewVersion = new Runnable() {

			@Override
			public void run() {
				String strurl = MessageFormat.format(
						Constant.GET_ANDROID_HAVE_AD_VERSION,
						Constant.BASE_URL_STRING, getString(R.string.topic_id));
				byte[] bytes = HttpClients.doGetBytes(strurl);
				AdVersion version = AdVersion.parseAdVersion(bytes);
				try {
					PackageInfo info = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					// Downloads only when the server's integer version is greater than the
					// installed versionCode. For example, server "57" against versionCode 56
					// fetches a file named app_name + "57" + ".apk". A non-numeric server value
					// throws NumberFormatException, which is swallowed, so nothing is downloaded.
					if (Integer.parseInt(version.getAndroidHaveAdVersion()) > info.versionCode) {
						// downloadNewPackageFile relies on packageQueue being created here first.
						if (packageQueue == null)
							packageQueue = Volley.newRequestQueue(context);
						downloadNewPackageFile(
								context.getString(R.string.app_name)
										+ version.getAndroidHaveAdVersion(),
								version.getAndroidHaveAdUrl());
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					
				}
			}
		};
		ThreadPoolUtils.execute(checkVersionAndDownloadNewVersion);
	}

	/**
	 * 下载新的APP包文件
	 * 
	 * @param downFileName
	 *            文件名
	 * @param fileUrl
	 *            下载地址
	 */
	public void downloadNewPackageFile(final String downFileName,
			String fileUrl) {
		final File downFile = new File(Constant.DOWNLOAD_PACKAGE_PATH
				+ File.separator + downFileName + ".apk");
		DownLoadRequest request = new DownLoadRequest(fileUrl,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, new Response.Listener<Boolean>() {
					@Override
					public void onResponse(Boolean response) {
						// Only a true response opens UpdataPackageActivity with the saved path as
						// "package_path". FLAG_ACTIVITY_NEW_TASK is needed because a Service
						// context has no task to start an activity into.
						if (response) {
							Intent updateIntent = new Intent(
									DownloadService.this,
									UpdataPackageActivity.class);
							updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							updateIntent.putExtra("package_path",
									downFile.getAbsolutePath());
							startActivity(updateIntent);
						}
					}
				}, downFile);
		packageQueue.add(request);
		packageQueue.start();
	}
}
