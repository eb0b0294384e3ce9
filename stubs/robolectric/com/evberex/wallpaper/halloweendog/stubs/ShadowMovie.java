/*
 * Stand-in for Android's GIF decoder, which Robolectric lacks (Movie.decodeStream gives null there):
 * a Robolectric shadow of android.graphics.Movie that reads the GIF with javax.imageio and draws
 * the frame for the time set. Test class path only; registered in robolectric.properties.
 */
package com.evberex.wallpaper.halloweendog.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {
    private int width;
    private int height;
    private int duration;
    private int time;
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> ends = new ArrayList<>();

    /**
     * Ignores the native handle and keeps all state in this shadow, where Android's Movie wraps
     * the decoder the handle points to.
     */
    @Implementation
    protected void __constructor__(long nativeMovie) {
    }

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        try {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(is));
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 0L));
            ShadowMovie shadow = Shadow.extract(movie);
            IIOMetadataNode screen = node(reader.getStreamMetadata(), "LogicalScreenDescriptor");
            shadow.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            shadow.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            // Each frame is laid over the ones before it, at its own position.
            BufferedImage composed = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = composed.createGraphics();
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadata metadata = reader.getImageMetadata(i);
                IIOMetadataNode image = node(metadata, "ImageDescriptor");
                // Each frame is always drawn over the last composite whatever its disposal method,
                // whereas Android's decoder applies the GIF's disposal method between frames.
                g.drawImage(reader.read(i), Integer.parseInt(image.getAttribute("imageLeftPosition")),
                        Integer.parseInt(image.getAttribute("imageTopPosition")), null);
                int[] pixels = composed.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
                shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
                IIOMetadataNode control = node(metadata, "GraphicControlExtension");
                shadow.duration += control == null ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
                shadow.ends.add(shadow.duration);
            }
            return movie;
        } catch (IOException e) {
            return null;
        }
    }

    private static IIOMetadataNode node(IIOMetadata metadata, String name) {
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        int frame = 0;
        while (frame < frames.size() - 1 && time >= ends.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, null);
    }
}
