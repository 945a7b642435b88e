package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.util.ColorParser;

/** Widget that fills its bounds with one colour. */
public class FillColorWidget extends FaceWidget {
    public String color;
    public final Paint paint = new Paint();

    public FillColorWidget() {
        super();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    /** Fill colour as "#AARRGGBB", "#RRGGBB" or "#RRGGBBNN%". */
    public void setColor(String color) {
        this.color = color;
        paint.setColor(color == null ? 0 : ColorParser.parse(color));
        invalidate();
    }

    public String getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.concat(getWorldMatrix());
        int argb = paint.getColor();
        Paint p = new Paint(paint);
        p.setAlpha(Math.round((argb >>> 24) * getWorldAlpha()));
        canvas.drawRect(0, 0, width, height, p);
        canvas.restore();
        super.draw(canvas);
    }
}
