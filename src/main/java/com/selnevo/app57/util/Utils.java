/*
 * Small helpers for sleeping, storage sizes, dip-to-pixel conversion and file sizes.
 */
package com.selnevo.app57.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.selnevo.app57.SelriTraApplication;

import java.io.File;

public class Utils {

	public static void RealSleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Total size of the external storage, formatted. */
	public static String getAllSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block count times block size, both long, so large volumes do not overflow int.
		return Formatter.formatFileSize(SelriTraApplication.application, stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	/** Free size of the external storage, formatted. */
	public static String getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return Formatter.formatFileSize(SelriTraApplication.application, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}

	public static int DipToPixels(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, which gives
		// 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, and then the entry's own
		// length is returned; folders are summed recursively.
		if (files == null) return dir.length();
		for (File file : files) {
			size += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return size;
	}

	public static long getFileSize(File file) {
		return file.exists() ? file.length() : 0;
	}
}
