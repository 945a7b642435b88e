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

    public void setCallback(Callback callback) {
        this.callback = callback;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (callback != null && width > 0 && height > 0) {
            int count = canvas.save();
            canvas.concat(getWorldMatrix());
            canvas.clipRect(0, 0, width, height);
            float worldAlpha = getWorldAlpha();
            if (worldAlpha < 1.0f) {
                canvas.saveLayerAlpha(0, 0, width, height, Math.round(255 * worldAlpha));
            }
            callback.onDraw(canvas);
            canvas.restoreToCount(count);
        }
        super.draw(canvas);
    }
}
