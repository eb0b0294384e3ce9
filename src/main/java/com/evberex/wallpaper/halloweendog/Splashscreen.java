/*
 * Shows a full-screen splash with a single continue button. Tapping the button switches it to a
 * pressed image, shows an ad and opens MainActivity. It then finishes this activity, so Back
 * cannot return to the splash.
 */
package com.evberex.wallpaper.halloweendog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tapcontext.TapContextSDK;

public class Splashscreen extends Activity {
	private ImageView contin;
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed and shows an ad instead of leaving the splash; all other keys return
		// false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new TapContextSDK(getApplicationContext()).showAd();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView, which is why the window is
		// set up first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.splashscreen);
		
        //run app ad
  		new TapContextSDK(getApplicationContext()).initialize();
  		new TapContextSDK(getApplicationContext()).showAd();
  		
		contin = findViewById(R.id.contin);
		
		contin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				contin.setBackgroundResource(R.drawable.contin2);
				
				Handler handler = new Handler(); 
				// Restores the normal button image after one second.
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						contin.setBackgroundResource(R.drawable.contin);
					} 
				}, 1000); 
				//run app ad
		  		new TapContextSDK(getApplicationContext()).showAd();	
				
				startActivity(new Intent(Splashscreen.this,MainActivity.class));
				finish();

			}
		});
	}
}
