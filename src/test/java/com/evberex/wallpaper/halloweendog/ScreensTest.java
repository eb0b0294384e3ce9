/*
 * Robolectric tests that start each screen from its class or the manifest's launch intent and
 * check what a user sees: the drawable behind each button, the activity or intent each tap starts,
 * dialogs and finishing. Ads are counted from the log lines the TapContextSDK stub writes under
 * its tag. Button images change back on a delay, so press() steps the main looper's clock to the
 * millisecond.
 */
package com.evberex.wallpaper.halloweendog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The splash, start and tutorial screens, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * A key-down back event, handed to screens through onKeyDown, whose true return means the key
	 * was consumed.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private static int shown(View view) {
		// The shadow records which drawable resource the background was created from, so image
		// swaps can be compared by resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int ads(String call) {
		int count = 0;
		// Counts log lines whose message starts with the call name, as the stub logs it followed
		// by the package name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapContextSDK")) {
			if (item.msg.startsWith(call)) count++;
		}
		return count;
	}

	private static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the button: its pressed image shows until the delay has passed, then the normal one. */
	private static void press(Activity activity, int id, int pressed, int normal, long delay) {
		View button = activity.findViewById(id);
		button.performClick();
		assertEquals(pressed, shown(button));
		// Checking at delay - 1 and then at delay pins the swap back to exactly that millisecond.
		later(delay - 1);
		assertEquals(pressed, shown(button));
		later(1);
		assertEquals(normal, shown(button));
	}

	private static MainActivity startScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashIsTheLauncherAndContinuesToTheStartScreen() throws Exception {
		// Found through the manifest, so the test fails if another activity is marked as the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evberex.wallpaper.halloweendog");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(splash instanceof Splashscreen);
		assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(1, ads("initialize"));
		assertEquals(1, ads("showAd"));

		// Back is consumed and shows a second ad instead of leaving the splash.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(2, ads("showAd"));
		assertFalse(splash.isFinishing());

		// The continue tap starts MainActivity and finishes the splash.
		press(splash, R.id.contin, R.drawable.contin2, R.drawable.contin, 1000);
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private static WeakReference<Activity> closed(ActivityController<? extends Activity> controller) {
		// Only a weak reference is kept, so the test itself holds nothing that would stop the
		// activity being collected.
		WeakReference<Activity> activity = new WeakReference<Activity>(controller.setup().get());
		// Driven all the way to destroy, as Android closes a screen.
		controller.pause().stop().destroy();
		return activity;
	}

	@Test
	public void closedScreensCanBeCollected() {
		WeakReference<Activity> splash = closed(Robolectric.buildActivity(Splashscreen.class));
		WeakReference<Activity> main = closed(Robolectric.buildActivity(MainActivity.class));
		// One System.gc() does not guarantee collection, so it is retried up to ten times until
		// both references clear.
		for (int i = 0; i < 10 && (splash.get() != null || main.get() != null); i++) System.gc();
		assertNull(splash.get());
		assertNull(main.get());
	}

	@Test
	public void startScreenShowsItsSixButtonsAndAnAd() {
		MainActivity main = startScreen();
		for (int id : new int[] {R.id.mainrate, R.id.mainexit, R.id.mainrun, R.id.maintutorial, R.id.donate, R.id.mainmore}) {
			assertTrue(main.findViewById(id) instanceof ImageView);
		}
		assertEquals(1, ads("initialize"));
		assertEquals(1, ads("showAd"));
	}

	@Test
	public void howToUseOpensTheTutorialWithAnAd() {
		MainActivity main = startScreen();
		press(main, R.id.maintutorial, R.drawable.tutorial2, R.drawable.tutorial, 1000);
		assertEquals(TutorialActivity.class.getName(), started(main).getComponent().getClassName());
		// The tap shows the second ad; the first came when the screen opened.
		assertEquals(2, ads("showAd"));
	}

	@Test
	public void tutorialShowsItsLayoutAndBackClosesIt() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewGroup content = tutorial.findViewById(android.R.id.content);
		// Child 0 of the content view is the root of the tutorial layout, whose background is
		// tutorial_bg.
		assertEquals(R.drawable.tutorial_bg, shown(content.getChildAt(0)));
		assertEquals(1, ads("showAd"));
		// Unlike the splash, back here is consumed and finishes the screen.
		assertTrue(tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(tutorial.isFinishing());
	}

	/** Taps a store button on the start screen: it views the given store address. */
	private static void opensStore(int id, int pressed, int normal, String address) {
		MainActivity main = startScreen();
		press(main, id, pressed, normal, 1000);
		Intent intent = started(main);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}

	@Test
	public void rateOpensTheStorePage() {
		opensStore(R.id.mainrate, R.drawable.rate2, R.drawable.rate, "market://details?id=com.evberex.wallpaper.halloweendog");
	}

	@Test
	public void runToastsAndOpensTheLiveWallpaperChooser() {
		MainActivity main = startScreen();
		press(main, R.id.mainrun, R.drawable.run2, R.drawable.run, 1000);
		// Both the toast and the chooser intent come from the one tap.
		assertEquals("Select Halloween Dog Live Wallpaper!", ShadowToast.getTextOfLatestToast());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started(main).getAction());
	}

	@Test
	public void moreSearchesTheStore() {
		opensStore(R.id.mainmore, R.drawable.more2, R.drawable.more, "market://search?q=pub:ExampleDev");
	}

	@Test
	public void exitAndBackAskBeforeFinishing() {
		MainActivity main = startScreen();
		press(main, R.id.mainexit, R.drawable.exit2, R.drawable.exit, 1000);
		// Exit shows the ExitAd stub's dialog: No only dismisses it, Yes finishes the activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are handled through messages posted to the main looper, so later(0)
		// runs them before the checks.
		later(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// Back does not finish directly; it opens the same exit dialog, fetched again as the
		// latest one.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void donateShowsAnAd() {
		MainActivity main = startScreen();
		// This button keeps its pressed image for 1500 ms rather than 1000.
		press(main, R.id.donate, R.drawable.appbrain2, R.drawable.appbrain, 1500);
		assertEquals(2, ads("showAd"));
	}
}
