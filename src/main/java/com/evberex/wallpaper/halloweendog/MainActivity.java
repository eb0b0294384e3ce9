package com.evberex.wallpaper.halloweendog;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tapcontext.ExitAd;
import com.tapcontext.TapContextSDK;

/**
 * Start screen. Each image button swaps to its pressed image on tap, and a delayed runnable puts
 * the normal one back.
 */
public class MainActivity extends Activity {
	private ImageView rate;
	private ImageView exit;
	private ImageView run;
	private ImageView howtouse;
	private ImageView donate;
	private ImageView more;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed and opens the exit ad dialog instead of finishing. Other keys return
		// false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showExitAd();
			return true;
		}
		return false;
	}

	void showExitAd(){
		ExitAd dialog = new ExitAd(this);
		dialog.show();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		
		rate = findViewById(R.id.mainrate);
		exit = findViewById(R.id.mainexit);
		run = findViewById(R.id.mainrun);
		howtouse = findViewById(R.id.maintutorial);
		donate = findViewById(R.id.donate);
		more = findViewById(R.id.mainmore);
		
		//run app ad
		new TapContextSDK(getApplicationContext()).initialize();
		// initialize() runs before the first showAd() on this screen.
		new TapContextSDK(getApplicationContext()).showAd();
		
		howtouse.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				howtouse.setBackgroundResource(R.drawable.tutorial2);

				//sp we can reset the background after 1 sec
				Handler handler = new Handler(); 
				// Restores the normal image 1000 ms later on this thread's Handler. The tutorial
				// is started right after posting.
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						howtouse.setBackgroundResource(R.drawable.tutorial);
					} 
				}, 1000); 
				Intent intent = new Intent(MainActivity.this,TutorialActivity.class);
				startActivity(intent);
				new TapContextSDK(getApplicationContext()).showAd();
			}
		});		
		
		rate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				rate.setBackgroundResource(R.drawable.rate2);
				// The market: URI opens this app's store page.
				String url =  "market://details?id=com.evberex.wallpaper.halloweendog";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);

				//sp we can reset the background after 1 sec
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						rate.setBackgroundResource(R.drawable.rate);
					} 
				}, 1000); 
			}
		});		

		
		run.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				run.setBackgroundResource(R.drawable.run2);

				//sp we can reset the background after 1 sec
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						run.setBackgroundResource(R.drawable.run);
					} 
				}, 1000); 

				// The toast tells the user which entry to pick
				// in the system live wallpaper chooser opened next.
				Toast toast = Toast.makeText(MainActivity.this, "Select Halloween Dog Live Wallpaper!", Toast.LENGTH_SHORT);
				toast.show();
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);



			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				more.setBackgroundResource(R.drawable.more2);

				// Opens a store search by publisher name.
				String url =  "market://search?q=pub:ExampleDev";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);

				//sp we can reset the background after 1 sec
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						more.setBackgroundResource(R.drawable.more);
					} 
				}, 1000); 
			}
		});
		
		exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				exit.setBackgroundResource(R.drawable.exit2);
				// Exit shares the back key's dialog rather than finishing directly.
				showExitAd();
				//sp we can reset the background after 1 sec
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						exit.setBackgroundResource(R.drawable.exit);
					} 
				}, 1000); 
			}
		});
		
	
		
		donate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//onClick changes the button background
				donate.setBackgroundResource(R.drawable.appbrain2);

				Handler handler = new Handler(); 
				// This button restores after 1500 ms rather than 1000 ms, and it shows an ad
				// instead of opening a page.
				handler.postDelayed(new Runnable() { 
					public void run() { 
						//which switch back to normal
						donate.setBackgroundResource(R.drawable.appbrain);
					} 
				}, 1500); 
				new TapContextSDK(getApplicationContext()).showAd();

			}
		});

		
	}
	
}
