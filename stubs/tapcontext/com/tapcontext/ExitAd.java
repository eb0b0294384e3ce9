/*
 * Stand-in for the TapContext ad SDK's exit dialog, which no registry serves. It shows no ad, only
 * the question: Yes finishes the activity it was given, No closes the dialog.
 */
package com.tapcontext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitAd {
	private final Activity activity;

	public ExitAd(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage("Exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}
}
