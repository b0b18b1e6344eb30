/*
 * Shows one non-cancelable AlertDialog with the given layout and keeps it in a static field, so
 * closeRoundProcessDialog can dismiss it later.
 */
package com.drarevo.bill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class AnimRoundProcessDialog {

	private static Dialog mDialog = null;

	public static void showRoundProcessDialog(final Context context,
			int layout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// The content view is set after show(), once the dialog's window exists.
		mDialog.setContentView(layout);
	}
	
	public static void closeRoundProcessDialog() {
		mDialog.dismiss();
	}
}
