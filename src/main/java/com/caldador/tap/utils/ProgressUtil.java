package com.caldador.tap.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/** Shows a cancelable progress dialog with the given title and message strings. */
	public static ProgressDialog show(Context context, int titleId, int messageId, DialogInterface.OnCancelListener listener) {
		return ProgressDialog.show(context, context.getString(titleId), context.getString(messageId), true, true, listener);
	}
}
