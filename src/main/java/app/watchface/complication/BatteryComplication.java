/*
 * Shows the battery level as a number inside an arc gauge, drawn over a tinted background and an
 * icon, and opens the battery settings screen when tapped. The nested Builder collects geometry,
 * image names and colours, and build passes it to the constructor, which copies them into fields.
 * onCreate then fetches the live and preview battery providers, registers this object as a
 * BATTERY_PERCENT listener, adds the widgets to the root widget and draws the first values. Later
 * redraws come from onValueChanged and onPreviewModeChanged, which both call updateValueText and
 * then updateGauge. onDestroy releases the live provider and stops the preview one.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.display.DisplayMode;
import app.model.BaseModel;
import app.model.BatteryModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewBatteryModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.text.TextNodes;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.util.ColorParser;
import app.util.ImageLoader;
import app.util.Logger;

public class BatteryComplication extends ComplicationItem implements ValueListener {
    public static final String TAG = "SimpleAnalogueComplicationBattery";

    /**
     * Together with isPreview, this decides which provider supplies the level. Only NORMAL mode
     * outside preview reads batteryProvider; every other combination reads previewBatteryProvider.
     */
    public DisplayMode mode;

    /**
     * Outer rectangle of the complication. onCreate uses it for the root widget geometry and the
     * touch bounds, and uses width and height for the background, the gauge centre and the gauge
     * size.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * Icon rectangle given to iconImage in onCreate. Like the gauge placed at 0,0, it is measured
     * within the root widget.
     */
    public int iconLeft;
    public int iconTop;
    public int iconWidth;
    public int iconHeight;

    /**
     * Rectangle of the centred level text widget.
     */
    public int textLeft;
    public int textTop;
    public int textWidth;
    public int textHeight;

    /**
     * Asset names passed to ImageLoader.load in onCreate.
     */
    public String iconImageName;
    public String bgImageName;

    /**
     * These defaults are overwritten by the constructor with the builder's values, and the
     * builder's own defaults are the same opaque white.
     */
    public String bgColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";

    public FaceWidget faceWidget;
    public ImageWidget bgImage;
    public ImageWidget iconImage;
    public TextWidget valueText;
    /**
     * Last level shown, as its decimal string: level 57 is stored as "57".
     */
    public String valueString;
    public CurvedGraphWidget gauge;

    /**
     * Live source of the level, fetched in onCreate and set to null in onDestroy.
     */
    public BatteryModel batteryProvider;
    public ImageLoader imageLoader;

    /**
     * Source of the level in preview or in non-NORMAL modes. It is started in onCreate and stopped
     * in onDestroy.
     */
    public PreviewBatteryModel previewBatteryProvider;

    /**
     * Only copies layout and style from the builder. Providers and widgets are created later in
     * onCreate, so nothing here may call updateValueText or updateGauge.
     */
    public BatteryComplication(Builder builder) {
        // The superclass receives the context, the tag and the mode. The mode is also kept in a
        // field here because updateValueText and updateGauge test it.
        super(Builder.getContext(builder), TAG, Builder.getMode(builder));
        mode = Builder.getMode(builder);
        left = Builder.getLeft(builder);
        top = Builder.getTop(builder);
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
        iconLeft = Builder.getIconLeft(builder);
        iconTop = Builder.getIconTop(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);
        textLeft = Builder.getTextLeft(builder);
        textTop = Builder.getTextTop(builder);
        textWidth = Builder.getTextWidth(builder);
        textHeight = Builder.getTextHeight(builder);
        iconImageName = Builder.getIconImageName(builder);
        bgImageName = Builder.getBgImageName(builder);
        bgColor = Builder.getBgColor(builder);
        iconColor = Builder.getIconColor(builder);
    }

    /**
     * Entering or leaving preview changes which provider the update methods read, so the text and
     * the gauge are both redrawn at once with the other provider's level.
     */
    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        Logger.info(TAG, "onPreviewModeChanged " + previewMode);
        updateValueText();
        updateGauge();
    }

    /**
     * Events of any other type are ignored. The listener is registered only for BATTERY_PERCENT in
     * onCreate.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue data) {
        // The new level is read back from the provider rather than taken from data, so text and
        // gauge always show the same number.
        if (event.getType() == HealthDataType.BATTERY_PERCENT) {
            updateValueText();
            updateGauge();
        }
    }

    @Override
    public void onComplicationTapped(long timeMs) {
        super.onComplicationTapped(timeMs);
        // A tap the filter rejects stops after the superclass call; with no filter set, every tap
        // goes through. The filter is given the current wall-clock time, not timeMs, and fixed
        // coordinates 0,0.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug(TAG, "tap filtered!!");
            return;
        }
        // The intent names both an action and a target package. FLAG_ACTIVITY_NEW_TASK is required
        // when startActivity is called from a Context that is not an Activity.
        Intent intent = new Intent().setAction("com.samsung.android.watch.ACTION_BATTERY").setPackage("com.samsung.android.batterysavingsettings").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Needs both providers and gauge, so it is valid only between onCreate and onDestroy.
     */
    public final void updateGauge() {
        int level;

        // The same provider choice as in updateValueText, so the gauge and the number agree.
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            level = batteryProvider.getLevel();
        } else {
            level = previewBatteryProvider.getLevel();
        }
        // The gauge takes a fraction, so the percentage is divided by 100.0f in float: level 57
        // gives 0.57.
        gauge.setValue(level / 100.0f);
    }

    /**
     * Needs valueText and both providers, so it is valid only between onCreate and onDestroy.
     */
    public final void updateValueText() {
        int level;

        if (mode == DisplayMode.NORMAL && !isPreview()) {
            level = batteryProvider.getLevel();
        } else {
            level = previewBatteryProvider.getLevel();
        }
        // Level 8 becomes "8" and level 100 becomes "100". getNumberSize then picks the font size
        // from that string.
        valueString = String.valueOf(level);

        int textSize = getNumberSize(valueString);

        // Builds a single node on a single line: font, colour and text are set, then the node and
        // the line are closed before build.
        TextNodes.TextNodesBuilder textNodeBuilder = new TextNodes.TextNodesBuilder();
        textNodeBuilder.setFont("sec-medium", textSize);
        textNodeBuilder.setColor("#FAFAFA100%");
        textNodeBuilder.addText(valueString);
        textNodeBuilder.endNode();
        textNodeBuilder.endLine();

        TextNodes textNodes = textNodeBuilder.build();
        // Replaces whatever text nodes the widget held before.
        valueText.setTextNodes(textNodes);
        // The description is always taken from the live provider's title.
        setDescription(batteryProvider.getTitle());
    }

    /**
     * Order matters here. Providers are fetched before any update reads them, valueText exists
     * before updateValueText runs, and the gauge is built before updateGauge. finishCreate comes
     * last.
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");
        faceWidget = getRootWidget();
        // The root widget gets the outer rectangle, and every child added below is placed within
        // it.
        faceWidget.setGeometry(left, top, width, height);

        imageLoader = new ImageLoader(context);

        batteryProvider = (BatteryModel) DataManager.getInstance().getProvider(ProviderType.BATTERY);
        // Paired with releaseNotifyFor in onDestroy, which is called with the same mode.
        BaseModel.requestNotifyFor(batteryProvider, mode);
        // Only BATTERY_PERCENT is registered, which is why onValueChanged tests for that type.
        batteryProvider.addListener(HealthDataType.BATTERY_PERCENT, this);

        previewBatteryProvider = (PreviewBatteryModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_BATTERY);
        // Started before the first update call, so the preview branch of both update methods has a
        // running source from the first draw on.
        previewBatteryProvider.start();

        bgImage = new ImageWidget();
        // The background extends 2 pixels past every edge: a 92 by 92 complication gets a 96 by 96
        // image placed at -2,-2.
        bgImage.setGeometry(-2, -2, width + 4, height + 4);
        bgImage.setImage(imageLoader.load(bgImageName));
        bgImage.setColor(bgColor);
        faceWidget.add(bgImage);

        iconImage = new ImageWidget();
        iconImage.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconImageName));
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        valueText = new TextWidget();
        valueText.setGeometry(textLeft, textTop, textWidth, textHeight);
        // The text is centred within the text rectangle. Its content is set by updateValueText,
        // not here.
        valueText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(valueText);

        // The touch bounds are in face coordinates as left, top, right, bottom: left 100, top 50
        // and size 92 give 100,50,192,142.
        setBounds(new Rect(left, top, left + width, top + height), false);
        setComplicationKind(ComplicationType.ComplicationKind.BATTERY);

        // Runs before the gauge exists, which works because this method touches only valueText and
        // the providers.
        updateValueText();

        // Centre of the arc in root-widget coordinates. Integer division truncates, so a width of
        // 93 puts the centre at x 46.
        Point center = new Point(width / 2, height / 2);

        CurvedGraphWidget.Options opts = new CurvedGraphWidget.Options();
        opts.center = center;
        // Describes an arc of radius 39 with a stroke of 8 that starts at -228 degrees and sweeps
        // 276 degrees, so it ends at 48 degrees.
        opts.radius = 39.0f;
        opts.startAngle = -228.0f;
        opts.sweepAngle = 276.0f;
        opts.width = 8.0f;
        // The colour strings are parsed into colour values for the filled and unfilled parts of
        // the arc.
        opts.activeColor = ColorParser.parse("#FF42B9E1");
        opts.baseColor = ColorParser.parse("#FF3B3B3C");

        gauge = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        // The gauge covers the whole root widget, so the centre computed above falls in the middle
        // of the complication.
        gauge.setGeometry(0, 0, width, height);
        gauge.setOptions(opts);
        faceWidget.add(gauge);

        // Draws the first fill with the same provider choice used for the text.
        updateGauge();

        finishCreate();
    }

    /**
     * Undoes what onCreate registered, then nulls both providers. Any later update call would
     * throw NullPointerException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with the same mode that was passed to requestNotifyFor.
        BaseModel.releaseNotifyFor(batteryProvider, mode);
        previewBatteryProvider.stop();
        previewBatteryProvider = null;
        batteryProvider.removeListener(HealthDataType.BATTERY_PERCENT, this);
        batteryProvider = null;
    }

    /**
     * Mutable setup object. The constructor takes context and mode, each set method stores a group
     * of values and returns this for chaining, and build hands the builder to the complication
     * constructor. Ints that are never set stay 0, and image names that are never set stay null.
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

        public int textLeft;
        public int textTop;
        public int textWidth;
        public int textHeight;

        public String iconImageName;
        public String bgImageName;

        /**
         * Used when setBgColor or setIconColor is never called.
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

        public static int getTextLeft(Builder builder) {
            return builder.textLeft;
        }

        public static int getTextTop(Builder builder) {
            return builder.textTop;
        }

        public static int getTextWidth(Builder builder) {
            return builder.textWidth;
        }

        public static int getTextHeight(Builder builder) {
            return builder.textHeight;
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
         * Sets the outer rectangle, which later becomes both the root widget geometry and the
         * touch bounds.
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

        public Builder setIconColor(String color) {
            this.iconColor = color;
            return this;
        }

        public Builder setTextGeometry(int left, int top, int width, int height) {
            this.textLeft = left;
            this.textTop = top;
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }

        /**
         * Each call creates a new complication from the builder's current values.
         */
        public BatteryComplication build() {
            return new BatteryComplication(this);
        }
    }


}
