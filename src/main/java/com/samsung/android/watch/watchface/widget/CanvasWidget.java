/*
 * Lets its owner draw custom content. draw moves the canvas into the widget's space, clips it to
 * width by height, and passes the canvas to the callback. Children are then drawn after the
 * restore, so the clip does not apply to them.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;

/**
 * Widget whose content is drawn by its owner: the callback gets a canvas whose origin is the
 * widget's top-left corner, clipped to the widget's bounds.
 */
public class CanvasWidget extends FaceWidget {

    /** Custom drawing in widget-local coordinates. */
    public interface Callback {
        void onDraw(Canvas canvas);
    }

    public Callback callback;

    public CanvasWidget(Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // With a zero or negative size, the callback is never called, but children are still
        // drawn.
        if (width > 0 && height > 0) {
            canvas.save();
            canvas.concat(getWorldMatrix());
            canvas.clipRect(0, 0, width, height);
            // The callback draws beneath the widget's own children and cannot draw outside the
            // widget's rectangle.
            callback.onDraw(canvas);
            canvas.restore();
        }
        super.draw(canvas);
    }
}
