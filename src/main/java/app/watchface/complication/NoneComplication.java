/*
 * Draws an empty complication slot. The builder supplies context, mode and bounds, and onCreate
 * sizes the root widget to those bounds and adds one image widget with no image. It registers with
 * no model, and onValueChanged does nothing.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.ValueListener;
import app.util.Logger;

public class NoneComplication extends ComplicationItem implements ValueListener {
    public FaceWidget faceWidget;
    public ImageWidget emptyImage;
    public int x;
    public int y;
    public int width;
    public int height;

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationNone", "onCreate()");
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this.x, this.y, this.width, this.height);
        this.emptyImage = new ImageWidget();
        // The empty image fills the root exactly, at 0,0 with the same width and height.
        this.emptyImage.setGeometry(0, 0, this.width, this.height);
        this.faceWidget.add(this.emptyImage);
    }

    /**
     * Keeps only the bounds; the display mode goes to the superclass alone.
     */
    public NoneComplication(NoneComplication.Builder builder) {
        super(builder.context, "SimpleAnalogueComplicationNone", NoneComplication.Builder.getMode(builder));
        NoneComplication.Builder.getMode(builder);
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
    }

    /**
     * Bounds stay 0 unless setBounds is called before build.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;
        public int x;
        public int y;
        public int width;
        public int height;

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public NoneComplication build() {
            return new NoneComplication(this);
        }

        public NoneComplication.Builder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public static DisplayMode getMode(NoneComplication.Builder builder) {
            return builder.mode;
        }
    }
}
