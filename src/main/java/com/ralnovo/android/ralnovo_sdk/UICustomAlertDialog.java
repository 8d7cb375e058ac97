/*
 * Builds an AlertDialog with a message and one positive button in its constructor; the caller
 * still has to call show.
 */
package com.ralnovo.android.ralnovo_sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one button.
 */
public class UICustomAlertDialog extends AlertDialog {

	public UICustomAlertDialog(Context context, String message, boolean cancelable, String button, DialogInterface.OnClickListener listener) {
		
		super(context);
		setMessage(message);
		// When false, back and outside touches do not dismiss it, leaving the button as the way
		// out.
		setCancelable(cancelable);
		setButton(DialogInterface.BUTTON_POSITIVE, button, listener);
	}
}
