/*
 * Shows a BaseWatchFace inside an ordinary Android View. onSizeChanged records the new dimensions
 * and passes them to the face as a Size, and onDraw hands the canvas to the face. setWatchface
 * only stores the reference, so a face set after the last size change gets no setSize call from
 * this view.
 */
package com.samsung.android.watch.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import app.ui.resources.BaseWatchFace;
import app.util.Logger;

public class WatchfaceView extends View {
    public BaseWatchFace watchface = null;
    public int width = 0;
    public int height = 0;

    public WatchfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a face nothing can be drawn, so the frame is skipped and only logged.
        if (this.watchface == null) {
            Logger.debug("WatchfaceView", "mWatchface is null!!");
            return;
        }
        // A zero dimension means no layout pass has reported a size yet, for example before the
        // first onSizeChanged. Drawing is skipped until both are non-zero.
        if (this.width == 0 || this.height == 0) {
            Logger.debug("WatchfaceView", "mWidth:" + this.width + " mHeight:" + this.height);
            return;
        }
        this.watchface.draw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The width and height are stored before forwarding. That way onDraw's zero check passes
        // on the next frame even if no face is set yet.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;
        Logger.debug("WatchfaceView", "size changed " + oldWidth + "x" + oldHeight + " -> " + width + "x" + height);
        if (this.watchface != null)
            this.watchface.setSize(new Size(width, height));
    }

    public void setWatchface(BaseWatchFace watchface) {
        this.watchface = watchface;
    }
}
