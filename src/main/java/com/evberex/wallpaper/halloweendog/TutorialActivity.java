/*
 * Shows the tutorial layout with an ad on creation; Back only finishes it, returning to the
 * activity that started it.
 */
package com.evberex.wallpaper.halloweendog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tapcontext.TapContextSDK;

public class TutorialActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialactivity);
		
		//run app ad
		new TapContextSDK(getApplicationContext()).initialize();
		new TapContextSDK(getApplicationContext()).showAd();
		
	}
	
	
}
