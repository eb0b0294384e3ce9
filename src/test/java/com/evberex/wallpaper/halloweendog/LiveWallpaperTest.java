/*
 * Robolectric tests that drive LiveWallpaper.GifEngine by hand and read its fields: mWhen is the
 * playback time in milliseconds, which tick() advances by DURATION divided by the speed
 * preference, and mScaleX and mScaleY stretch the GIF onto the surface. Ticks the engine schedules
 * run only when later() advances the main looper's clock, so timings are checked to the
 * millisecond.
 */
package com.evberex.wallpaper.halloweendog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper service, its speed preference and its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    // The placeholder GIF: 7 frames of 500 ms, 320x480, a disc moving from left to right.
    private static final int DURATION = 3500;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaper.PREFERENCES, Context.MODE_PRIVATE);
    }

    private static LiveWallpaper.GifEngine engine() {
        return (LiveWallpaper.GifEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
    }

    private static void later(long millis) {
        // Runs every main-looper task that falls due within the time; 0 runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playsTheGifScaledToTheSurfaceWhileVisible() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, resolved.serviceInfo.permission);
        assertEquals(LiveWallpaperSettings.class.getName(), new WallpaperInfo(context, resolved).getSettingsActivity());

        LiveWallpaper.GifEngine engine = (LiveWallpaper.GifEngine) Robolectric.buildService(
                Class.forName(resolved.serviceInfo.name).asSubclass(LiveWallpaper.class)).create().get().onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 640, 1440);
        // A 640x1440 surface over the 320x480 GIF gives 640/320 = 2 and 1440/480 = 3.
        assertEquals(2f, engine.mScaleX, 0f);
        assertEquals(3f, engine.mScaleY, 0f);
        // One default step of 3500/70 = 50 from -1 gives 49, a time inside the first 500 ms frame.
        assertEquals(DURATION / 70 - 1, engine.mWhen);

        // The first frame has the disc on the left, the last on the right.
        Bitmap first = Bitmap.createBitmap(640, 1440, Bitmap.Config.ARGB_8888);
        engine.drawGif(new Canvas(first));
        // 3499 falls in the last frame, which ends at 3500.
        engine.mWhen = DURATION - 1;
        Bitmap last = Bitmap.createBitmap(640, 1440, Bitmap.Config.ARGB_8888);
        engine.drawGif(new Canvas(last));
        // At scale 2, pixel 100 is GIF x 50 and pixel 580 is x 290: what the first frame shows at
        // the left, the last shows at the right.
        assertEquals(first.getPixel(100, 720), last.getPixel(580, 720));
        assertNotEquals(first.getPixel(100, 720), last.getPixel(100, 720));

        // Robolectric attaches no window, so the engine is made visible by hand.
        engine.mWhen = -1;
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        later(30);
        // From -1, four steps of 50 ran within 30 ms; while hidden none run, so the value holds.
        assertEquals(4 * 50 - 1, engine.mWhen);
        engine.onVisibilityChanged(false);
        later(100);
        assertEquals(4 * 50 - 1, engine.mWhen);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        later(100);
        // Becoming visible again adds one step, to 249, and onDestroy stops any more.
        assertEquals(5 * 50 - 1, engine.mWhen);
    }

    @Test
    public void readsTheSpeedWhenMadeAndOnEachChange() {
        prefs().edit().putString(LiveWallpaper.PREFERENCE_SPEED, "35").commit();
        LiveWallpaper.GifEngine engine = engine();
        engine.tick();
        // Speed 35 gives steps of 100, so one tick from -1 reaches 99.
        assertEquals(DURATION / 35 - 1, engine.mWhen);
        prefs().edit().putString(LiveWallpaper.PREFERENCE_SPEED, "140").commit();
        engine.tick();
        // The next tick already adds 3500/140 = 25, giving 124, without making a new engine.
        assertEquals(DURATION / 35 - 1 + DURATION / 140, engine.mWhen);
    }

    @Test
    public void wrapsAtTheEndOfTheGif() {
        LiveWallpaper.GifEngine engine = engine();
        engine.mWhen = DURATION - 50;
        engine.tick();
        // 3450 + 50 lands exactly on 3500, which is kept rather than wrapped.
        assertEquals(DURATION, engine.mWhen);
        engine.tick();
        // One step past the end starts over, giving 49, as a first step of 50 from -1 does.
        assertEquals(49, engine.mWhen);
    }

    @Test
    public void speedChosenInTheSettingsReachesARunningEngine() {
        LiveWallpaper.GifEngine engine = engine();
        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        settings.getListView().performItemClick(null, 0, 0);
        AlertDialog speeds = ShadowAlertDialog.getLatestAlertDialog();
        later(100); // the list of speeds is drawn before it is tapped
        // Row 2 of the speed dialog stores 140; later(0) runs what the tap posted to the main
        // looper before the file is read.
        speeds.getListView().performItemClick(null, 2, 0);
        later(0);
        assertEquals("140", prefs().getString(LiveWallpaper.PREFERENCE_SPEED, null));
        engine.tick();
        // The engine was made before the choice, yet its next tick uses it: 3500/140 - 1 = 24.
        assertEquals(DURATION / 140 - 1, engine.mWhen);
    }
}
