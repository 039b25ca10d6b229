/*
 * Routes download commands to a DownloadService by broadcast. The static send methods build a
 * "down_load_service" intent limited to this app's package, holding an integer action type and the
 * extras for that action. A receiver instance built around the service reads the type and calls
 * the matching service method. The codes are 100 picture, 200 video, 300 stop one, 400 stop all,
 * 500 start all, 600 clear all and 700 version check, and both sides must use the same code and
 * extra names.
 */
package com.selnevo.app57.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.selnevo.app57.service.DownloadService;

/**
 * 该类用于接收下载广播，处理广播数据
 * 
 */
public class DownloadReciver extends BroadcastReceiver {
	/**
	 * The single service that every received command is forwarded to; some calls also pass it as
	 * their context argument.
	 */
	private DownloadService mDownloadService;

	public DownloadReciver(DownloadService service) {
		mDownloadService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no type extra the default is 100, so such an intent is handled as a picture
		// download; a code outside the cases matches nothing and is ignored.
		int type = intent.getIntExtra("down_load_service_action_type",
				100);
		switch (type) {
		case 100:
			mDownloadService.downloadPicFile(
					new File(intent.getStringExtra("down_load_file_name")).getName(),
					intent.getStringExtra("down_load_file_url"));
			break;
		case 200:
			// Missing extras arrive as false, null or 0, so a video intent without
			// "down_load_down_now_count" passes 0.
			mDownloadService.downloadVideoFile(
					intent.getBooleanExtra("down_load_is_new", false),
					intent.getStringExtra("down_load_file_id"),
					intent.getStringExtra("down_load_file_pic"),
					new File(intent.getStringExtra("down_load_file_name")).getName(),
					intent.getStringExtra("down_load_file_url"),
					intent.getStringExtra("down_load_file_parent"),
					intent.getIntExtra("down_load_down_now_count", 0));
			break;
		case 300:
			// The service is both the target and the first argument of this call and of the stop,
			// start, clear and version calls below.
			mDownloadService.stopDownload(mDownloadService,
					intent.getStringExtra("down_load_file_name"));
			break;
		case 400:
			mDownloadService.stopAllDownload(mDownloadService);
			break;
		case 500:
			mDownloadService.startAllDownload(mDownloadService);
			break;
		case 600:
			mDownloadService.clearnAllDownload(mDownloadService);
			break;
		case 700:
			mDownloadService.checkVersionAndDownloadNewVersion(mDownloadService);
			break;
		}
	}

	/**
	 * 设置普通图片下载
	 * 
	 * @name 文件名称
	 * @url 完整的url地址
	 * */
	public static void sendDownLoadPicBoard(Context context, String name,
			String url) {
		Intent intent = new Intent("down_load_service");
		// Limiting the intent to this package keeps the command from reaching receivers in other
		// apps.
		intent.setPackage(context.getPackageName());
		// Must match case 100 in onReceive.
		intent.putExtra("down_load_service_action_type", 100);
		intent.putExtra("down_load_file_name", name);
		intent.putExtra("down_load_file_url", url);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置普通视频文件下载
	 * 
	 * @name 文件名称
	 * @url 完整的url地址
	 * */
	public static void sendDownLoadVideoBoard(Context context, String id,
			String picUrl, String name, String url, String parent,
			boolean isNew, int nowCount) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		// Must match case 200, which reads back every extra set below.
		intent.putExtra("down_load_service_action_type", 200);
		intent.putExtra("down_load_file_name", name);
		intent.putExtra("down_load_file_url", url);
		intent.putExtra("down_load_file_id", id);
		intent.putExtra("down_load_file_pic", picUrl);
		intent.putExtra("down_load_file_parent", parent);
		intent.putExtra("down_load_is_new", isNew);
		intent.putExtra("down_load_down_now_count", nowCount);
		context.sendBroadcast(intent);
	}

	/**
	 * 停止指定视频的下载
	 * */
	public static void sendStopDownBoard(Context context, String name) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		// Only the file name identifies which download case 300 stops.
		intent.putExtra("down_load_service_action_type", 300);
		intent.putExtra("down_load_file_name", name);
		context.sendBroadcast(intent);
	}

	/**
	 * 停止所有视频的下载
	 * */
	public static void sendStopAllDownBoard(Context context) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("down_load_service_action_type", 400);
		context.sendBroadcast(intent);
	}

	/**
	 * 开始所有实际未下载完成任务
	 * */
	public static void sendStartAllDownBoard(Context context) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("down_load_service_action_type", 500);
		context.sendBroadcast(intent);
	}

	/**
	 * 删除所有下载任务，停止所有下载任务，清除所有相关文件等等
	 * */
	public static void sendClearnAllDownBoard(Context context) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("down_load_service_action_type", 600);
		context.sendBroadcast(intent);
	}

	/**
	 * 查看版本，如果有新版本，则下载相关文件
	 * */
	public static void sendCheckVersionBoard(Context context) {
		Intent intent = new Intent("down_load_service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("down_load_service_action_type", 700);
		context.sendBroadcast(intent);
	}
}
