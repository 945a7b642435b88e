/*
 * Produces bitmaps of one fixed size. load() decodes an asset through an ImageLoader built on the
 * same context, then resize() scales it; null passes straight through, and a bitmap that already
 * has the size is returned as it is.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

/**
 * Gives bitmaps at one target size: decodes assets or rescales given bitmaps to it
 * (e.g. a hand image to its hand strip). Null in, null out.
 */
public class BitmapLoader {
    public Context context;
    public Size size;
    public ImageLoader imageLoader;

    public BitmapLoader(Context context, Size size) {
        this.context = context;
        this.size = size;
        this.imageLoader = new ImageLoader(context);
    }

    /** Decodes the asset at assetPath and scales it to the target size. */
    public Bitmap load(String assetPath) {
        return resize(imageLoader.load(assetPath));
    }

    /** Scales the bitmap to the target size (the same bitmap when it already has it). */
    public Bitmap resize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == size.getWidth() && bitmap.getHeight() == size.getHeight()) {
            return bitmap;
        }
        // The last argument turns on filtering for the scaled copy; the source bitmap is not
        // changed.
        return Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
    }
}
