/*
 * Shows a static photo complication with no data source. Values flow from the Builder through the
 * constructor into fields. onCreate then builds a root widget at the configured bounds, an image
 * widget 2 pixels larger on each side, and an inner tinted widget at its own photo bounds. It
 * loads their images from asset paths with an ImageLoader and sets bounds, kind NONE and a
 * localized description. No listener is registered and onValueChanged is empty, so nothing redraws
 * after creation.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.ValueListener;
import app.util.ImageLoader;
import app.util.Logger;

public class PhotoComplication extends ComplicationItem implements ValueListener {
    public FaceWidget faceWidget;
    public ImageLoader imageLoader;
    public ImageWidget backgroundImage;
    public ImageWidget photoImage;
    public int x;
    public int y;
    public int width;
    public int height;
    public int photoX;
    public int photoY;
    public int photoWidth;
    public int photoHeight;
    public String backgroundPath;
    public String photoPath;
    public String backgroundColor;

    /**
     * Empty because the content depends on no model.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationPhoto", "onCreate()");
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this.x, this.y, this.width, this.height);
        this.imageLoader = new ImageLoader(this.context);
        this.backgroundImage = new ImageWidget();
        // The outer widget spans 2 pixels past each edge; with width 80 it runs from x -2 to 82.
        this.backgroundImage.setGeometry(-2, -2, this.width + 4, this.height + 4);
        // Note the pairing: the larger outer widget loads the asset at photoPath, while the inner
        // widget at the photo bounds loads backgroundPath.
        this.backgroundImage.setImage(this.imageLoader.load(this.photoPath));
        this.faceWidget.add(this.backgroundImage);
        this.photoImage = new ImageWidget();
        // photoX, photoY, photoWidth and photoHeight have no Builder setter. They keep 0 unless
        // the builder's public fields are written directly, and a 0-size widget shows nothing.
        this.photoImage.setGeometry(this.photoX, this.photoY, this.photoWidth, this.photoHeight);
        this.photoImage.setImage(this.imageLoader.load(this.backgroundPath));
        // The tint comes from the builder's backgroundColor, which starts as opaque white.
        this.photoImage.setColor(this.backgroundColor);
        this.faceWidget.add(this.photoImage);
        // Face-coordinate bounds: x=10, y=20 and a size of 80 by 80 give Rect(10, 20, 90, 100).
        this.setBounds(new Rect(this.x, this.y, this.x + this.width, this.y + this.height), false);
        // Marks the slot as kind NONE because it offers no data value.
        this.setComplicationKind(ComplicationType.ComplicationKind.NONE);
        this.setDescription(this.context.getString(R.string.compl_name_photo));
    }

    /**
     * Only the superclass cleanup is needed, because no model or listener was attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies layout, the two paths and the tint color from the builder into the fields onCreate
     * reads.
     */
    public PhotoComplication(PhotoComplication.Builder builder) {
        super(PhotoComplication.Builder.getContext(builder), "SimpleAnalogueComplicationPhoto", PhotoComplication.Builder.getMode(builder));
        PhotoComplication.Builder.getMode(builder);
        this.x = PhotoComplication.Builder.getX(builder);
        this.y = PhotoComplication.Builder.getY(builder);
        this.width = PhotoComplication.Builder.getWidth(builder);
        this.height = PhotoComplication.Builder.getHeight(builder);
        this.photoX = PhotoComplication.Builder.getPhotoX(builder);
        this.photoY = PhotoComplication.Builder.getPhotoY(builder);
        this.photoWidth = PhotoComplication.Builder.getPhotoWidth(builder);
        this.photoHeight = PhotoComplication.Builder.getPhotoHeight(builder);
        PhotoComplication.Builder.getOverlayPath(builder);
        PhotoComplication.Builder.getOverlayColor(builder);
        this.backgroundPath = PhotoComplication.Builder.getBackgroundPath(builder);
        this.photoPath = PhotoComplication.Builder.getPhotoPath(builder);
        PhotoComplication.Builder.getPhotoColor(builder);
        this.backgroundColor = PhotoComplication.Builder.getBackgroundColor(builder);
    }

    /**
     * Builder with public fields. Setters exist only for bounds, photoPath and photoColor, so
     * other values come from direct field writes or keep their defaults: 0, null, or opaque white
     * for the two colors.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;
        public int x;
        public int y;
        public int width;
        public int height;
        public String backgroundPath;
        public String photoPath;
        public String backgroundColor = "#FFFFFFFF";
        public String photoColor = "#FFFFFFFF";
        public String overlayPath;
        public String overlayColor;
        public int photoX;
        public int photoY;
        public int photoWidth;
        public int photoHeight;

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public PhotoComplication build() {
            return new PhotoComplication(this);
        }

        public PhotoComplication.Builder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public PhotoComplication.Builder setPhotoPath(String path) {
            this.photoPath = path;
            return this;
        }

        public PhotoComplication.Builder setPhotoColor(String color) {
            this.photoColor = color;
            return this;
        }

        public static Context getContext(PhotoComplication.Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(PhotoComplication.Builder builder) {
            return builder.mode;
        }

        public static int getX(PhotoComplication.Builder builder) {
            return builder.x;
        }

        public static int getY(PhotoComplication.Builder builder) {
            return builder.y;
        }

        public static int getWidth(PhotoComplication.Builder builder) {
            return builder.width;
        }

        public static int getHeight(PhotoComplication.Builder builder) {
            return builder.height;
        }

        public static int getPhotoWidth(PhotoComplication.Builder builder) {
            return builder.photoWidth;
        }

        public static int getPhotoHeight(PhotoComplication.Builder builder) {
            return builder.photoHeight;
        }

        public static int getPhotoX(PhotoComplication.Builder builder) {
            return builder.photoX;
        }

        public static int getPhotoY(PhotoComplication.Builder builder) {
            return builder.photoY;
        }

        public static String getOverlayPath(PhotoComplication.Builder builder) {
            return builder.overlayPath;
        }

        public static String getOverlayColor(PhotoComplication.Builder builder) {
            return builder.overlayColor;
        }

        public static String getBackgroundPath(PhotoComplication.Builder builder) {
            return builder.backgroundPath;
        }

        public static String getPhotoPath(PhotoComplication.Builder builder) {
            return builder.photoPath;
        }

        public static String getBackgroundColor(PhotoComplication.Builder builder) {
            return builder.backgroundColor;
        }

        public static String getPhotoColor(PhotoComplication.Builder builder) {
            return builder.photoColor;
        }
    }
}
