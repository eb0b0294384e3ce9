/*
 * Plays a GIF from the raw resources as a live wallpaper, stretched to fill the surface. The
 * service reads a speed preference when it creates an engine and reads it again on every
 * preference change. The engine's tick() divides the movie duration by that speed to get the time
 * step. drawFrame() is the one drawing path: engine callbacks call it, and while the wallpaper is
 * visible it reposts itself every 10 ms through a handler shared by all engines. Hiding or
 * destroying the engine removes the pending frame, which stops the loop.
 */
package com.evberex.wallpaper.halloweendog;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class LiveWallpaper extends WallpaperService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREFERENCES = "";

    public static final String PREFERENCE_SPEED = "preference_speed";

    static final String TAG = "GIF";

    static final Handler myHandler = new Handler();

    private SharedPreferences prefs;
    private int speed = 70;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Engine onCreateEngine() {
        prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The speed is stored as a string and parsed here, so a stored value that is not an
        // integer makes parseInt throw.
        speed = Integer.parseInt(prefs.getString(PREFERENCE_SPEED, "70"));

        try {
            return new GifEngine();
        } catch (IOException e) {
            Log.w(TAG, "Error creating", e);
            // If the GIF cannot be read, the service stops itself and returns no engine.
            stopSelf();
            return null;
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This runs for any key and reads through the prefs field, not the passed instance; the
        // new speed applies from the next tick.
        speed = Integer.parseInt(prefs.getString(PREFERENCE_SPEED, "70"));
    }

    class GifEngine extends Engine {

        private final Movie myGif;
        private final int myGifDuration;
        /**
         * Current movie time in ms; -1 means before the first frame, so the first tick lands on
         * the step minus one.
         */
        int mWhen;
        long mStart;
        float mScaleX, mScaleY;
        private final Runnable myGifRun = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        GifEngine() throws IOException {
            final InputStream is = getResources().openRawResource(R.raw.halloweendog);
            if (is == null) {
                throw new IOException("Unable to open");
            }
            try {
                myGif = Movie.decodeStream(is);
                myGifDuration = myGif.duration();
            } finally {
                // The stream is closed even if decoding throws; the whole movie is decoded up
                // front, so the stream is not needed afterwards.
                is.close();
            }
            mWhen = -1;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            myHandler.removeCallbacks(myGifRun);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                drawFrame();
            } else {
                myHandler.removeCallbacks(myGifRun);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The two axes are scaled separately, so the image stretches to fill; a
            // 1080-pixel-wide surface over a 540-pixel-wide GIF gives mScaleX 2.0.
            mScaleX = width / (myGif.width() * 1.f);
            mScaleY = height / (myGif.height() * 1.f);
            drawFrame();
        }

        @Override
        public void onOffsetsChanged(float xOfs, float yOfs, float xStep,
                float yStep, int xPx, int yPx) {
            super.onOffsetsChanged(xOfs, yOfs, xStep, yStep, xPx, yPx);
            drawFrame();
        }

        void drawFrame() {
            tick();
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) drawGif(canvas);
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // Several engine callbacks call drawFrame(), so the pending frame is dropped first to
            // keep only one queued. The loop stops once the wallpaper is hidden.
            myHandler.removeCallbacks(myGifRun);
            if (isVisible()) {
                myHandler.postDelayed(myGifRun, 10);
            }
        }

        void tick() {
            // For a duration of 1400 ms and a speed of 70, the step is 20 (integer division), so
            // mWhen runs 19, 39, and so on; once it reaches 1400 it resets to -1 and the next
            // value is 19 again.
            if (mWhen >= myGifDuration) mWhen = -1;
            mWhen += (myGifDuration / speed);
        }

        void drawGif(Canvas canvas) {
            // save and restore confine the scale to this one draw.
            canvas.save();
            canvas.scale(mScaleX, mScaleY);
            myGif.setTime(mWhen);
            myGif.draw(canvas, 0.f, 0.f);
            canvas.restore();
        }
    }

}
