/*
 * Reads bitmaps from the app's assets. load() opens the path through the context's AssetManager
 * and decodes it; when the asset can't be opened or decoded it logs a warning through Logger and
 * returns null instead of throwing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from the app's assets by path (e.g. "Complications BG/Small/x.png").
 * A missing or undecodable asset gives null.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Asset path for an image key; keys are asset paths relative to assets/. */
    public String getPath(String key) {
        // The key comes back unchanged, so it can go straight to load().
        return key;
    }

    public Bitmap load(String assetPath) {
        if (assetPath == null) {
            return null;
        }
        // try-with-resources closes the stream on every path, including a failed decode.
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it can't decode, and that null is still returned
            // after the warning.
            if (bitmap == null) {
                Logger.warn(TAG, "cannot decode " + assetPath);
            }
            return bitmap;
        } catch (IOException e) {
            Logger.warn(TAG, "cannot open " + assetPath + ": " + e.getMessage());
            return null;
        }
    }
}
