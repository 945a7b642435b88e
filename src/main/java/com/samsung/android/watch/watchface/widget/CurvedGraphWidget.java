/*
 * Draws an arc gauge from Options and value. draw sets up an oval of the given radius around
 * center and strokes the base arc over the full sweep. It then strokes the active arc, in the
 * active colour, over the clamped value's share of the same sweep, so the active arc lies on top.
 * The round-capped stroke is centred on the circle, so it reaches width/2 beyond radius on both
 * sides. setOptions and setValue invalidate so caches redraw.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * Arc gauge: a base arc over the whole sweep and an active arc over the value's share of it
 * (value 0..1). Angles are in degrees, 0 at three o'clock, clockwise.
 */
public class CurvedGraphWidget extends FaceWidget {

    /** How the active part is drawn; NORMAL_FILL fills from the start angle onward. */
    public enum GraphType {
        NORMAL_FILL
    }

    /** Shape and colours of the gauge, in the widget's own space. */
    public static class Options {
        /**
         * center, radius and width are in the widget's own space, before getWorldMatrix is
         * applied.
         */
        public Point center = new Point();
        public float radius;
        public float startAngle;
        public float sweepAngle;
        public float width;
        public int activeColor;
        public int baseColor;
    }

    public final GraphType type;
    public Options options = new Options();
    public float value;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurvedGraphWidget(GraphType type) {
        super();
        this.type = type;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOptions(Options options) {
        this.options = options;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        Options o = options;
        // A radius of 0 or less draws no arcs, but children are still drawn.
        if (o.radius > 0) {
            canvas.save();
            canvas.concat(getWorldMatrix());
            RectF oval = new RectF(o.center.x - o.radius, o.center.y - o.radius,
                    o.center.x + o.radius, o.center.y + o.radius);
            paint.setStrokeWidth(o.width);

            paint.setColor(o.baseColor);
            canvas.drawArc(oval, o.startAngle, o.sweepAngle, false, paint);

            // value is clamped to 0..1. For example, sweepAngle 270 with value 0.5 draws an active
            // arc of 135 degrees from startAngle.
            float fraction = Math.max(0f, Math.min(1f, value));
            // A zero value skips the active arc entirely, so the active colour does not appear on
            // an empty gauge.
            if (fraction > 0f) {
                paint.setColor(o.activeColor);
                canvas.drawArc(oval, o.startAngle, o.sweepAngle * fraction, false, paint);
            }
            canvas.restore();
        }
        super.draw(canvas);
    }
}
