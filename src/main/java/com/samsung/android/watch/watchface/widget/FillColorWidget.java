/*
 * Paints its rectangle in one colour: setColor parses the string with ColorParser into the paint,
 * and draw fills 0,0 to width,height in the widget's space, then draws its children on top.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.util.ColorParser;

/** Widget that fills its bounds with one colour. */
public class FillColorWidget extends FaceWidget {
    public final Paint paint = new Paint();

    /** Fill colour as "#AARRGGBB", "#RRGGBB" or "#RRGGBBNN%". */
    public void setColor(String color) {
        // A null colour sets the paint to 0, fully transparent, so the widget shows nothing but
        // its children.
        paint.setColor(color == null ? 0 : ColorParser.parse(color));
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.concat(getWorldMatrix());
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
        super.draw(canvas);
    }
}
