/*
 * Covers the face with a single colour. onCreate sizes the item's root widget to width by height
 * and adds a FillColorWidget of the same size to it, so the colour lies over everything drawn
 * beneath this item.
 */
package app.watchface.render;

import android.content.Context;

import com.samsung.android.watch.watchface.widget.FillColorWidget;

import app.display.DisplayMode;
import app.item.BaseWidgetItem;

/**
 * A face layer that covers the whole face with one colour, e.g. a translucent black that dims
 * what lies below it.
 */
public class BackgroundWidget extends BaseWidgetItem {
    public int width;
    public int height;
    public int argb;
    public FillColorWidget fill;

    public BackgroundWidget(Context context, DisplayMode mode, int width, int height, int argb) {
        super(context, "BackgroundWidget", mode);
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    @Override
    public void onCreate() {
        getRootWidget().setGeometry(0, 0, width, height);
        fill = new FillColorWidget();
        fill.setGeometry(0, 0, width, height);
        // %08X writes all 32 bits as eight upper-case hex digits, sign bit included, so 0x80000000
        // becomes "#80000000" and FillColorWidget reads it as #AARRGGBB. Without the zero padding,
        // a small alpha would lose its leading digits.
        fill.setColor(String.format("#%08X", argb));
        getRootWidget().add(fill);
    }
}
