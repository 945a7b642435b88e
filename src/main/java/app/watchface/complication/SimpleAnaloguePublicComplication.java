/*
 * Turns incoming complication data into the layout of an AnaloguePublicComplicationItem placed at
 * one of two fixed positions. createComplication builds the item for the TOP or BOTTOM slot, and
 * the data callbacks do nothing while it does not exist. When a provider is supplied, this object
 * is passed to the observable obtained from it. Incoming data is stored and handed to the layout
 * method, which chooses which background, icon and text parts to show from the short-text fields
 * present. Highlight state and the last data are kept here and returned on request; the canvas
 * callback only logs.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.VectorDrawable;
import android.icu.util.Calendar;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.util.Logger;

public class SimpleAnaloguePublicComplication implements c.a0.g.c_2, c.a0.g.p<c.a0.d.i.a> {
    private static final String TAG = "SimpleAnaloguePublicComplication";

    public enum Direction { TOP, BOTTOM };

    public Context context = null;

    public DisplayMode mode;

    public c.a0.g.d_2 dataProvider = null;

    /**
     * Starts as a fresh f_2 instance, and this class only ever assigns it non-null values.
     */
    public c.a0.d.i.a complicationData = new c.a0.d.i.f_2();

    public boolean highlighted = false;

    public AnaloguePublicComplicationItem complication = null;

    /**
     * Chooses the vertical position used by createComplication.
     */
    public Direction direction;

    public SimpleAnaloguePublicComplication(Context context, DisplayMode mode, Direction direction) {
        this.context = context;
        this.mode = mode;
        this.direction = direction;
    }

    @Override
    public void b(c.a0.d.i.a data, boolean flag) {
        Logger.debug(TAG, "loadData");

        // Data that arrives before createComplication or after releaseComplication is dropped
        // without being stored, so g keeps returning the earlier value.
        if (complication == null) return;

        if (data != null) {

            Logger.debug(TAG, "data loaded::  type = " + data.d() + ", comp direction = " + direction + ", boolean: " + flag);
            complicationData = data;
            // Laid out at once by calling a directly.
            a(data);

        } else {
            // Null data resets the stored value to a fresh f_2 but does not call a, so the item
            // keeps its previous layout.
            complicationData = new c.a0.d.i.f_2();
        }
    }

    @Override
    public void c(Canvas canvas, Rect rect, Calendar calendar, c.a0.g.r renderParameters) {
        Logger.debug(TAG, "rect = " + rect + "renderParameters = " + renderParameters);
    }

    @Override
    public void d(c.a0.g.d_2 provider) {
        // The provider is stored even when null; this object is passed to an observable only when
        // both the provider and its observable exist.
        dataProvider = provider;

        if (dataProvider != null) {
            final c.a0.g.o<c.a0.d.i.a> observable = dataProvider.i();
            if (observable != null) {
                Logger.info(TAG, "addObserver here!!");
                observable.a(this);
            }
        }
    }

    public void createComplication() {

        // TOP and BOTTOM differ only in frame y (53 versus 215). Inner geometries are relative to
        // the 92x92 frame; e.g. the 22x22 image at x=35 is centered because 35+22+35=92.
        if (direction == Direction.TOP) {
            AnaloguePublicComplicationItem.PublicItemBuilder builder = new AnaloguePublicComplicationItem.PublicItemBuilder(context);
            builder.setFrameGeometry(134, 53, 92, 92);
            builder.setImageGeometry(35, 16, 22, 22);
            builder.setPrimaryTextGeometry(0,  20, 92, 20);
            builder.setSecondaryTextGeometry(0, 33, 92, 27);
            builder.setTertiaryTextGeometry(0, 40, 92, 38);
            builder.setBackgroundPath("Complications BG/Small/simple_analogue_complications_bg_small.png");
            builder.setVariant(18);
            builder.setVariantIndex(23);
            builder.setPadding(32);
            complication = builder.build();
        }
        else {
            AnaloguePublicComplicationItem.PublicItemBuilder builder = new AnaloguePublicComplicationItem.PublicItemBuilder(context);
            builder.setFrameGeometry(134, 215, 92, 92);
            builder.setImageGeometry(35, 16, 22, 22);
            builder.setPrimaryTextGeometry(0,  20, 92, 20);
            builder.setSecondaryTextGeometry(0, 33, 92, 27);
            builder.setTertiaryTextGeometry(0, 40, 92, 38);
            builder.setBackgroundPath("Complications BG/Small/simple_analogue_complications_bg_small.png");
            builder.setVariant(18);
            builder.setVariantIndex(23);
            builder.setPadding(32);
            complication = builder.build();
        }
    }

    public void releaseComplication() {

        // Must follow createComplication. Nulling the field makes later data callbacks return
        // early.
        complication.release();
        complication = null;
    }

    @Override
    public boolean e() {
        return highlighted;
    }

    @Override
    public void f(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public c.a0.d.i.a g() {
        return complicationData;
    }

    @Override
    public void a(c.a0.d.i.a data) {
        Logger.info(TAG, "onChangeddirection = " + direction);
        Logger.info(TAG, "target:" + mode);
        if (complication == null) return;

        // Only SHORT_TEXT data is laid out; any other type hides every part of the item.
        if (data.d() == c.a0.d.i.c_2.SHORT_TEXT) {

            c.a0.d.i.p   textData      = (c.a0.d.i.p) data;
            c.a0.d.i.b_2 primaryText   = textData.h();
            c.a0.d.i.b_2 secondaryText = textData.i();
            c.a0.d.i.h   icon          = textData.g();
            long         curTimeMillis = System.currentTimeMillis();

            // The first non-null of secondary text, icon and primary text picks the layout.
            if (secondaryText != null) { // TEXT + TEXT
                Logger.debug(TAG, "data loaded: TEXT + TEXT");
                String secondaryString = secondaryText.getTextAt(context.getResources(), curTimeMillis).toString();
                String primaryString = primaryText.getTextAt(context.getResources(), curTimeMillis).toString();

                complication.setBackgroundVisible(true);
                complication.setImageVisible(false);
                complication.setPrimaryVisible(true);
                complication.setSecondaryVisible(false);
                complication.setTertiaryVisible(true);
                // The secondary string goes into the first slot and the primary string into the
                // third, matching the primary and tertiary widgets made visible above.
                complication.setTexts(secondaryString, null, primaryString);
            }
            else if (icon != null) { // ICON + TEXT
                Logger.debug(TAG, "data loaded: ICON + TEXT");
                Icon iconImage = icon.b();

                final String primaryString = primaryText.getTextAt(context.getResources(), curTimeMillis).toString();
                Bitmap iconBitmap = null;

                // A BitmapDrawable's bitmap is used as is. Vector drawables are drawn at their
                // intrinsic size onto a new ARGB_8888 bitmap, and any other drawable type leaves
                // iconBitmap null.
                Drawable drawable = iconImage.loadDrawable(context);
                if (drawable instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if ((drawable instanceof VectorDrawableCompat) || (drawable instanceof VectorDrawable)) {
                    iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(iconBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }

                complication.setBackgroundVisible(true);
                complication.setImageVisible(true);
                complication.setPrimaryVisible(false);
                complication.setSecondaryVisible(false);
                complication.setTertiaryVisible(true);
                complication.setIconBitmap(iconBitmap);
                complication.setTexts(null, null, primaryString);
            }
            else if (primaryText != null) { // TEXT
                Logger.debug(TAG, "data loaded: TEXT");
                final String primaryString = primaryText.getTextAt(context.getResources(), curTimeMillis).toString();

                complication.setBackgroundVisible(true);
                complication.setImageVisible(false);
                complication.setPrimaryVisible(false);
                complication.setSecondaryVisible(true);
                complication.setTertiaryVisible(false);
                // A lone primary text goes into the middle slot, the only text widget made
                // visible.
                complication.setTexts(null, primaryString, null);
            }
            else {
                // Only logs, so the item keeps whatever layout it showed before.
                Logger.warn(TAG, "no data loaded even text is mandatory");
            }

        } else {
            complication.setBackgroundVisible(false);
            complication.setImageVisible(false);
            complication.setPrimaryVisible(false);
            complication.setSecondaryVisible(false);
            complication.setTertiaryVisible(false);
        }
    }

    public ComplicationType getComplication() {
        return complication;
    }
}
