/*
 * Settings screen whose preference list is inflated from R.xml.livewallpaper_settings.
 */
package com.evberex.wallpaper.halloweendog;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen: stores the chosen speed under LiveWallpaper.PREFERENCE_SPEED in
 * the preference file that LiveWallpaper reads.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before inflating, so the preferences read and write that named file instead of the
		// app's default one.
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.PREFERENCES);
		addPreferencesFromResource(R.xml.livewallpaper_settings);
	}
}
