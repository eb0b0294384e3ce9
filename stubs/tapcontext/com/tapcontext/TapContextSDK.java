/*
 * Stand-in for the TapContext ad SDK, which no registry serves. It shows no ad: each call only
 * leaves a log line under the tag "TapContextSDK".
 */
package com.tapcontext;

import android.content.Context;
import android.util.Log;

public class TapContextSDK {
	private final Context context;

	public TapContextSDK(Context context) {
		this.context = context;
	}

	public void initialize() {
		Log.i("TapContextSDK", "initialize " + context.getPackageName());
	}

	public void showAd() {
		Log.i("TapContextSDK", "showAd " + context.getPackageName());
	}
}
