package com.selnevo.app57.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnevo.app57.R;

public class DialogMag {

	/** A dialog with OK and cancel; the caller shows it. */
	public static AlertDialog.Builder build2ButtonDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener)
				.setNegativeButton(R.string.dialog_cancel, null);
	}

	/** A dialog with OK only, shown at once. */
	public static AlertDialog buildOKButtonDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener).show();
	}
}
