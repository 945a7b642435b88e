/*
 * Shows a static icon over a tinted background, and when tapped asks a content provider to run its
 * bixby_launch method through ContentResolver.call. The nested Builder gathers geometry, image
 * names and colours, build passes it to the constructor, and onCreate turns them into two image
 * widgets under the root widget. No data provider is involved: onValueChanged ignores every event,
 * and the description comes from a string resource. Because nothing is registered, onDestroy only
 * defers to the superclass.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.ValueListener;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.util.ImageLoader;
import app.util.Logger;

public class BixbyComplication extends ComplicationItem implements ValueListener {
    public static final String TAG = "SimpleAnalogueComplicationBixby";

    /**
     * Outer rectangle, used for the root widget geometry and the touch bounds, and through width
     * and height for the background size.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * Icon rectangle within the root widget.
     */
    public int iconLeft;
    public int iconTop;
    public int iconWidth;
    public int iconHeight;

    /**
     * Filled by the constructor from the builder, whose default for this value is opaque white.
     */
    public String iconColor;
    public String iconImageName;
    public String bgImageName;
    /**
     * Overwritten by the constructor with the builder's value, which has the same default.
     */
    public String bgColor = "#FFFFFFFF";

    public FaceWidget faceWidget;
    public ImageWidget bgImage;
    public ImageWidget iconImage;

    public ImageLoader imageLoader;

    public BixbyComplication(Builder builder) {
        // Context, tag and mode go to the superclass. This class keeps no mode field of its own,
        // since no provider is read here.
        super(Builder.getContext(builder), TAG, Builder.getMode(builder));
        Builder.getMode(builder);
        left = Builder.getLeft(builder);
        top = Builder.getTop(builder);
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
        iconLeft = Builder.getIconLeft(builder);
        iconTop = Builder.getIconTop(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);
        iconImageName = Builder.getIconImageName(builder);
        bgImageName = Builder.getBgImageName(builder);
        bgColor = Builder.getBgColor(builder);
        iconColor = Builder.getIconColor(builder);
    }

    /**
     * Ignores every event; onCreate registers this listener with no provider.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue data) {
    }

    @Override
    public void onComplicationTapped(long timeMs) {
        // A tap the filter rejects stops after the superclass call. With no filter set, every tap
        // goes through, and the filter is given the current wall-clock time, not timeMs.
        super.onComplicationTapped(timeMs);

        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug(TAG, "tap filtered!!");
            return;
        }
        final String rootUriString = "content://";
        final String companionHelperAuthority = "com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider";
        final String companionHelperBixbyActionPath = "bixby_action";

        Uri bixbyLaunchUri = Uri.parse(rootUriString + companionHelperAuthority + "/" + companionHelperBixbyActionPath);
        // ContentResolver.call invokes the method bixby_launch on the provider that owns this
        // authority, passing no argument and no extras. The returned Bundle is not used.
        context.getContentResolver().call(bixbyLaunchUri, "bixby_launch", null, null);
    }

    /**
     * Only images are created and no provider is fetched, so there is nothing for onDestroy to
     * release. finishCreate stays last.
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");
        faceWidget = getRootWidget();
        // The root widget takes the outer rectangle, and both image widgets are placed within it.
        faceWidget.setGeometry(left, top, width, height);

        // Registered with kind NONE, whereas the battery and UV complications use BATTERY and
        // WEATHER.
        setBounds(new Rect(left, top, left + width, top + height), false);
        setComplicationKind(ComplicationType.ComplicationKind.NONE);

        imageLoader = new ImageLoader(context);

//        Background
        bgImage = new ImageWidget();
        // The background extends 2 pixels past every edge: a 92 by 92 complication gets a 96 by 96
        // image placed at -2,-2.
        bgImage.setGeometry(-2, -2, width + 4, height + 4);
        bgImage.setImage(imageLoader.load(bgImageName));
        bgImage.setColor(bgColor);
        faceWidget.add(bgImage);

//        Icon

        iconImage = new ImageWidget();
        // Added after the background, so the icon is drawn on top of it.
        iconImage.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconImageName));
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        // The description is a fixed string resource, since no provider title is available here.
        setDescription(context.getString(R.string.compl_name_bixby));

        finishCreate();
    }

    /**
     * Nothing beyond the superclass needs cleanup, since onCreate registers no listener or
     * provider.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mutable setup object with chained setters that return this. build hands it to the
     * complication constructor. Ints that are never set stay 0, and image names that are never set
     * stay null.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;

        public int left;
        public int top;
        public int width;
        public int height;

        public int iconLeft;
        public int iconTop;
        public int iconWidth;
        public int iconHeight;

        public String iconImageName;
        public String bgImageName;

        /**
         * Defaults that reach the complication when no setter changes them.
         */
        public String bgColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * The static getters read the builder's fields. The complication constructor calls them to
         * copy every value.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(Builder builder) {
            return builder.mode;
        }

        public static int getLeft(Builder builder) {
            return builder.left;
        }

        public static int getTop(Builder builder) {
            return builder.top;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getIconLeft(Builder builder) {
            return builder.iconLeft;
        }

        public static int getIconTop(Builder builder) {
            return builder.iconTop;
        }

        public static int getIconWidth(Builder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(Builder builder) {
            return builder.iconHeight;
        }

        public static String getIconImageName(Builder builder) {
            return builder.iconImageName;
        }

        public static String getBgImageName(Builder builder) {
            return builder.bgImageName;
        }

        public static String getBgColor(Builder builder) {
            return builder.bgColor;
        }

        public static String getIconColor(Builder builder) {
            return builder.iconColor;
        }

        /**
         * Sets the outer rectangle, later used for both the root widget and the touch bounds.
         */
        public Builder setGeometry(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBgImageName(String name) {
            this.bgImageName = name;
            return this;
        }

        public Builder setIconGeometry(int left, int top, int width, int height) {
            this.iconLeft = left;
            this.iconTop = top;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        public Builder setIconImageName(String name) {
            this.iconImageName = name;
            return this;
        }

        public Builder setBgColor(String color) {
            this.bgColor = color;
            return this;
        }

        /**
         * Each call creates a new complication from the builder's current values.
         */
        public BixbyComplication build() {
            return new BixbyComplication(this);
        }

    }


}
