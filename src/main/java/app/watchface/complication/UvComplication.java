/*
 * Shows the UV index as a needle on a gauge, drawn over a tinted background, and opens the weather
 * detail screen when tapped. The constructor copies the Builder's values. onCreate then fetches
 * the live weather provider and the preview weather provider, registers for WEATHER_UV_LEVEL,
 * stacks six image widgets and calls refresh. refresh reads the minimum, maximum and current level
 * into fields with updateLevel, then turns them into a needle angle with updateNeedle, so the two
 * must run in that order. onValueChanged and onPreviewModeChanged both redraw through refresh.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewWeatherModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.model.WeatherData;
import app.base.ComplicationType;
import app.util.ImageLoader;
import app.util.Logger;

public class UvComplication extends ComplicationItem implements ValueListener {
    public static final String TAG = "SimpleAnalogueComplicationUV";

    /**
     * Together with isPreview, this decides in updateLevel whether the live or the preview
     * provider supplies the levels.
     */
    public DisplayMode mode;
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * Null until the constructor copies the builder's values, whose defaults are opaque white.
     */
    public String bgColor = null;
    public String iconColor = null;

    public FaceWidget faceWidget;
    public ImageWidget bgImage;
    public ImageWidget iconImage;

    public ImageLoader imageLoader;
    /**
     * Gauge pieces with fixed geometry. After onCreate, only the needle changes, through its
     * visibility and its rotation.
     */
    public ImageWidget gaugeBase;
    public ImageWidget needle;
    public ImageWidget gaugeFrame;
    public ImageWidget gaugeCap;

    public String bgImageName;
    public String iconImageName;

    /**
     * Rectangle given to iconImage in onCreate.
     */
    public int valueLeft;
    public int valueTop;
    public int valueWidth;
    public int valueHeight;

    public WeatherData uvProvider;
    public PreviewWeatherModel previewUvProvider;

    /**
     * Written by updateLevel and read by updateNeedle. curLevel is clamped into the range minLevel
     * to maxLevel.
     */
    public int minLevel;
    public int maxLevel;
    public int curLevel;

    /**
     * Needle angle limits in degrees: a range 166 degrees wide, centred on 0.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;

    public UvComplication(Builder builder) {
        super(Builder.getContext(builder), TAG, Builder.getMode(builder));
        mode = Builder.getMode(builder);
        left = Builder.getLeft(builder);
        top = Builder.getTop(builder);
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
        valueLeft = Builder.getValueLeft(builder);
        valueTop = Builder.getValueTop(builder);
        valueWidth = Builder.getValueWidth(builder);
        valueHeight = Builder.getValueHeight(builder);
        bgImageName = Builder.getBgImageName(builder);
        iconImageName = Builder.getIconImageName(builder);
        bgColor = Builder.getBgColor(builder);
        iconColor = Builder.getIconColor(builder);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        // Preview on or off changes the provider that updateLevel reads, so the needle is
        // recomputed at once.
        refresh();
    }

    /**
     * hasType is used because one event may carry several types. Any event that includes the
     * UV level triggers a refresh.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue data) {
        if (event.hasType(HealthDataType.WEATHER_UV_LEVEL)) {
            refresh();
        }
    }

    @Override
    public void onComplicationTapped(long timeMs) {
        super.onComplicationTapped(timeMs);
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug(TAG, "tap filtered!!");
            return;
        }
        // The intent carries an action and the extras externalFrom and type "uv", and sets no
        // package. FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context
        // that is not an Activity.
        Intent intent = new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("externalFrom", 272).putExtra("type", "uv");
        context.startActivity(intent);
    }

    public final void refresh() {
        // updateLevel must run first, because updateNeedle reads the fields it sets.
        updateLevel();
        updateNeedle();
    }

    public final void updateNeedle() {
        // The needle is hidden when the level is NO_VALUE or the range is empty. The equality test
        // also keeps the mapping below from dividing by zero.
        if ((curLevel == WeatherData.NO_VALUE.intValue()) || (maxLevel == minLevel)) {
            needle.setVisible(false);
            return;
        }
        needle.setVisible(true);

        // Map the level linearly onto the needle's angle range, then clamp it.
        float angle = minAngle + (curLevel - minLevel) * (Math.abs(maxAngle - minAngle)) / (maxLevel - minLevel);
        // The mapping uses int arithmetic before the result is stored as a float, so the quotient
        // is truncated. With min 0, max 11 and level 5, it computes 5*166/11 = 75, giving an angle
        // of -8. The clamp then holds the angle between -83 and 83.
        if (angle <= minAngle) {
            angle = minAngle;
        } else if (angle >= maxAngle) {
            angle = maxAngle;
        }

        Logger.debug(TAG, "uvCurLev = " + curLevel + " angle = " + angle);
        // The needle rotates around the pivot set in onCreate.
        needle.setOrientation(angle);
    }

    public final void updateLevel() {
        // Only NORMAL mode outside preview reads the live provider; every other case reads the
        // preview provider.
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            Logger.info(TAG, "[UV LEV] normal mode");
            maxLevel = uvProvider.getMaxLevel();
            minLevel = uvProvider.getMinLevel();
            curLevel = uvProvider.getCurLevel();
        } else {
            Logger.info(TAG, "[UV LEV] preview mode");
            maxLevel = previewUvProvider.getMaxLevel();
            minLevel = previewUvProvider.getMinLevel();
            curLevel = previewUvProvider.getCurLevel();
        }

        // Clamps the level into range: with min 0 and max 11, a reading of 14 becomes 11 and -1
        // becomes 0. The lower bound is applied first, so if min exceeds max the result is
        // maxLevel.
        if (curLevel < minLevel) {
            curLevel = minLevel;
        }
        if (curLevel > maxLevel) {
            curLevel = maxLevel;
        }

        Logger.info(TAG, "[UV LEV] minLev =  " + minLevel + " maxLev =  " + maxLevel + " curLev =  " + curLevel);
        // Sets the description to the fixed text "UV index" on every refresh, replacing the
        // provider title that onCreate set.
        setDescription("UV index");
    }

    /**
     * Widgets are added in this order: background, gauge base, needle, frame, cap, icon. Providers
     * are fetched before refresh reads them, and finishCreate comes last.
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");
        faceWidget = getRootWidget();
        faceWidget.setGeometry(left, top, width, height);

        imageLoader = new ImageLoader(context);

        uvProvider = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        // Paired with releaseNotifyFor in onDestroy, which is called with the same mode. Only
        // WEATHER_UV_LEVEL is listened to.
        BaseModel.requestNotifyFor(uvProvider, mode);
        uvProvider.addListener(HealthDataType.WEATHER_UV_LEVEL, this);

        previewUvProvider = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        // Started before refresh runs, so the preview branch of updateLevel has a running source.
        previewUvProvider.start();

        bgImage = new ImageWidget();
        // The background extends 2 pixels past every edge: width 92 gives a 96 wide image placed
        // at -2.
        bgImage.setGeometry(-2, -2, width + 4, height + 4);
        bgImage.setImage(imageLoader.load(bgImageName));
        bgImage.setColor(bgColor);
        faceWidget.add(bgImage);

        gaugeBase = new ImageWidget();
        // Fixed pixel geometry that does not depend on the builder's size.
        gaugeBase.setGeometry(10, 11, 72, 34);
        gaugeBase.setImage(imageLoader.load("Complications BG/Small/informative_analog_uv_gauge_small.png"));
        faceWidget.add(gaugeBase);

        needle = new ImageWidget();
        // The needle is a 10 by 50 box with its pivot at 5,25, the box's centre, so rotation turns
        // the image about its middle.
        needle.setGeometry(41, 20, 10, 50);
        needle.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_01_small.png"));
        needle.setPivot(5, 25);
        needle.setColor("#FF1E1F20");
        faceWidget.add(needle);

        gaugeFrame = new ImageWidget();
        // The frame (20 by 20 at 36,34) and the cap (14 by 14 at 39,37) share the centre 46,44 and
        // are added after the needle.
        gaugeFrame.setGeometry(36, 34, 20, 20);
        gaugeFrame.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_03_small.png"));
        gaugeFrame.setColor("#FF1E1F20");
        faceWidget.add(gaugeFrame);

        gaugeCap = new ImageWidget();
        gaugeCap.setGeometry(39, 37, 14, 14);
        gaugeCap.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_02_small.png"));
        faceWidget.add(gaugeCap);

        iconImage = new ImageWidget();
        // The icon uses the value rectangle from setValueGeometry.
        iconImage.setGeometry(valueLeft, valueTop, valueWidth, valueHeight);
        iconImage.setImage(imageLoader.load(iconImageName));
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        setBounds(new Rect(left, top, left + width, top + height), false);
        setComplicationKind(ComplicationType.ComplicationKind.WEATHER);

        // This title is shown only until the refresh below replaces it with "UV index".
        setDescription(uvProvider.getTitle());

        // Draws the first needle position before finishCreate.
        refresh();

        finishCreate();
    }

    /**
     * Reverses requestNotifyFor and addListener from onCreate, then nulls uvProvider. Any later
     * refresh would throw NullPointerException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with the same mode that was passed to requestNotifyFor.
        BaseModel.releaseNotifyFor(uvProvider, mode);
        uvProvider.removeListener(HealthDataType.WEATHER_UV_LEVEL, this);
        uvProvider = null;
    }

    /**
     * Mutable setup object with chained setters that return this. build hands it to the
     * complication constructor. Ints that are never set stay 0.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;

        public int left;
        public int top;
        public int width;
        public int height;

        public int valueLeft;
        public int valueTop;
        public int valueWidth;
        public int valueHeight;

        public String bgImageName;
        public String iconImageName;
        public String bgColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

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

        public static int getValueLeft(Builder builder) {
            return builder.valueLeft;
        }

        public static int getValueTop(Builder builder) {
            return builder.valueTop;
        }

        public static int getValueWidth(Builder builder) {
            return builder.valueWidth;
        }

        public static int getValueHeight(Builder builder) {
            return builder.valueHeight;
        }

        public static String getBgImageName(Builder builder) {
            return builder.bgImageName;
        }

        public static String getIconImageName(Builder builder) {
            return builder.iconImageName;
        }

        public static String getBgColor(Builder builder) {
            return builder.bgColor;
        }

        public static String getIconColor(Builder builder) {
            return builder.iconColor;
        }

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

        /**
         * Sets the rectangle used for the icon widget.
         */
        public Builder setValueGeometry(int left, int top, int width, int height) {
            this.valueLeft = left;
            this.valueTop = top;
            this.valueWidth = width;
            this.valueHeight = height;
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

        public Builder setIconColor(String color) {
            this.iconColor = color;
            return this;
        }

        /**
         * Each call creates a new complication from the builder's current values.
         */
        public UvComplication build() {
            return new UvComplication(this);
        }
    }

}
