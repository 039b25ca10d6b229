package com.selritra.utils;

import android.content.Context;

/** Finds this package's resources by name, so that the ad module needs no R. */
public class ResourceUtils {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int DipToPixels(Context context, int dip) {
		return com.selnevo.app57.util.Utils.DipToPixels(context, dip);
	}
}
