/*
 * Stand-in for android-gif-drawable's GifDrawable: the served AAR decodes through Android native
 * libraries only, which the JVM host can't load. It shows the GIF's first frame as a still picture.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
        return frame;
    }

    /** A still frame has no pace to change. */
    public void setSpeed(float factor) {
    }
}
