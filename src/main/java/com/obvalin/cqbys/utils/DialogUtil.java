/*
 * Builds a ProgressDialog without showing it; the message comes from a string resource, and the
 * caller decides whether it can be cancelled.
 */
package com.obvalin.cqbys.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogUtil {

	/**
	 * 居中的进度对话框
	 */
	public static Dialog getCenterProgressDialog(Context context, int messageResId, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageResId));
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
