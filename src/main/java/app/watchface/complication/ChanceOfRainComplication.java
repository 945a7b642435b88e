/*
 * Draws a watch-face complication that shows the chance of rain as a number inside an arc gauge,
 * with an icon over a tinted background, and opens the weather detail screen when tapped. A nested
 * builder collects positions, sizes, asset paths and colors, and the constructor copies them into
 * the complication. onCreate gets the live and preview weather providers and registers this object
 * as a listener. It then builds the background, icon, text and gauge widgets and calls
 * refreshWidgets before finishCreate. refreshWidgets reads live data in NORMAL mode outside
 * preview and preview data otherwise, and onDestroy unregisters and stops both providers.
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

import app.base.ComplicationType.ComplicationKind;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewWeatherModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.model.WeatherData;
import app.util.ColorParser;
import app.util.ImageLoader;
import app.util.Logger;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.text.TextNodes;

/**
 * Listens only to the day chance-of-rain event. The fields below are filled by the constructor and
 * onCreate and are read by refreshWidgets.
 */
public class ChanceOfRainComplication extends ComplicationItem implements ValueListener {
    /**
     * Mutable holder for layout and asset settings, where each setter returns the builder for
     * chaining. Both colors default to opaque white, unset ints stay 0 and unset paths stay null.
     */
    public static class ChanceOfRainComplicationBuilder {
        public String backgroundColor = "#FFFFFFFF";
        public Context context;
        public String iconColor = "#FFFFFFFF";
        /**
         * Image shown when the weather status is positive. noDataIconPath replaces it when the
         * status is 0 or below.
         */
        public String iconPath;
        public int iconHeight;
        public int iconLeft;
        public int iconTop;
        public int iconWidth;
        public int left;
        public DisplayMode mode;
        public String noDataIconPath;
        public int noDataLeft;
        /**
         * Used as both the width and the height of the no-data icon, so that icon is always
         * square.
         */
        public int noDataSize;
        public int noDataTop;
        public int noDataWidth;
        public int top;
        public int height;
        public int width;
        public String backgroundPath;
        public int textHeight;
        public int textLeft;
        public int textTop;
        public int textWidth;

        public ChanceOfRainComplicationBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * These static accessors exist for the complication constructor and only return the
         * matching builder field.
         */
        public static Context getContext(ChanceOfRainComplicationBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(ChanceOfRainComplicationBuilder builder) {
            return builder.mode;
        }

        public static int getTextLeft(ChanceOfRainComplicationBuilder builder) {
            return builder.textLeft;
        }

        public static int getTextTop(ChanceOfRainComplicationBuilder builder) {
            return builder.textTop;
        }

        public static int getTextWidth(ChanceOfRainComplicationBuilder builder) {
            return builder.textWidth;
        }

        public static int getTextHeight(ChanceOfRainComplicationBuilder builder) {
            return builder.textHeight;
        }

        public static int getNoDataLeft(ChanceOfRainComplicationBuilder builder) {
            return builder.noDataLeft;
        }

        public static int getNoDataTop(ChanceOfRainComplicationBuilder builder) {
            return builder.noDataTop;
        }

        public static int getNoDataWidth(ChanceOfRainComplicationBuilder builder) {
            return builder.noDataWidth;
        }

        public static int getNoDataSize(ChanceOfRainComplicationBuilder builder) {
            return builder.noDataSize;
        }

        public static String getNoDataIconPath(ChanceOfRainComplicationBuilder builder) {
            return builder.noDataIconPath;
        }

        public static String getIconPath(ChanceOfRainComplicationBuilder builder) {
            return builder.iconPath;
        }

        public static int getLeft(ChanceOfRainComplicationBuilder builder) {
            return builder.left;
        }

        public static String getBackgroundPath(ChanceOfRainComplicationBuilder builder) {
            return builder.backgroundPath;
        }

        public static String getBackgroundColor(ChanceOfRainComplicationBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(ChanceOfRainComplicationBuilder builder) {
            return builder.iconColor;
        }

        public static int getTop(ChanceOfRainComplicationBuilder builder) {
            return builder.top;
        }

        public static int getWidth(ChanceOfRainComplicationBuilder builder) {
            return builder.width;
        }

        public static int getHeight(ChanceOfRainComplicationBuilder builder) {
            return builder.height;
        }

        public static int getIconLeft(ChanceOfRainComplicationBuilder builder) {
            return builder.iconLeft;
        }

        public static int getIconTop(ChanceOfRainComplicationBuilder builder) {
            return builder.iconTop;
        }

        public static int getIconWidth(ChanceOfRainComplicationBuilder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(ChanceOfRainComplicationBuilder builder) {
            return builder.iconHeight;
        }

        /**
         * The constructor copies each value, so setter calls made after build do not change a
         * complication that is already built.
         */
        public ChanceOfRainComplication build() {
            return new ChanceOfRainComplication(this);
        }

        public ChanceOfRainComplicationBuilder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public ChanceOfRainComplicationBuilder setBackgroundPath(String path) {
            this.backgroundPath = path;
            return this;
        }

        /**
         * These bounds place the complication on the face. Width and height also size the root,
         * gauge and background, and they give the gauge center: 90 by 90 gives 45,45.
         */
        public ChanceOfRainComplicationBuilder setGeometry(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            return this;
        }

        public ChanceOfRainComplicationBuilder setIconColor(String color) {
            this.iconColor = color;
            return this;
        }

        /**
         * The last argument becomes both sides of the no-data icon.
         */
        public ChanceOfRainComplicationBuilder setNoDataGeometry(int left, int top, int width, int size) {
            this.noDataLeft = left;
            this.noDataTop = top;
            this.noDataWidth = width;
            this.noDataSize = size;
            return this;
        }

        public ChanceOfRainComplicationBuilder setNoDataIconPath(String path) {
            this.noDataIconPath = path;
            return this;
        }

        /**
         * Icon rectangle applied on every refresh that has weather data.
         */
        public ChanceOfRainComplicationBuilder setIconGeometry(int left, int top, int width, int height) {
            this.iconLeft = left;
            this.iconTop = top;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        public ChanceOfRainComplicationBuilder setIconPath(String path) {
            this.iconPath = path;
            return this;
        }

        /**
         * Rectangle of the percentage text. onCreate sets it once and refreshes never move it.
         */
        public ChanceOfRainComplicationBuilder setTextGeometry(int left, int top, int width, int height) {
            this.textLeft = left;
            this.textTop = top;
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }
    }

    /**
     * The widget and provider fields stay null until onCreate runs, so refreshWidgets must not be
     * called before it.
     */
    public String backgroundColor = "#FFFFFFFF";
    public ImageWidget background;
    public String backgroundPath;
    public int height;
    public ImageWidget icon;
    public String iconColor = "#FFFFFFFF";
    public String iconPath;
    public int iconHeight;
    public int iconLeft;
    public int iconTop;
    public int iconWidth;
    public ImageLoader imageLoader;
    public int left;
    public DisplayMode mode;
    public String noDataIconPath;
    public int noDataLeft;
    public int noDataSize;
    public int noDataTop;
    public FaceWidget root;
    public CurvedGraphWidget gauge;
    public PreviewWeatherModel previewSource;
    /**
     * Chance read in onCreate for the gauge's first value. refreshWidgets reads fresh values and
     * never updates this field.
     */
    public int probability;
    public int top;
    public TextWidget valueText;
    /**
     * Last text shown: the probability in decimal, so 40 becomes "40".
     */
    public String valueString;
    public int width;
    public WeatherData weatherSource;
    public int textHeight;
    public int textLeft;
    public int textTop;
    public int textWidth;

    /**
     * Passes the context, a log tag and the mode to the base class, then copies the builder
     * settings. No widgets or providers are touched until onCreate.
     */
    public ChanceOfRainComplication(ChanceOfRainComplicationBuilder builder) {
        super(ChanceOfRainComplicationBuilder.getContext(builder), "SimpleAnalogueComplicationChanceOfRain", ChanceOfRainComplicationBuilder.getMode(builder));
        this.mode = ChanceOfRainComplicationBuilder.getMode(builder);
        this.left = ChanceOfRainComplicationBuilder.getLeft(builder);
        this.top = ChanceOfRainComplicationBuilder.getTop(builder);
        this.width = ChanceOfRainComplicationBuilder.getWidth(builder);
        this.height = ChanceOfRainComplicationBuilder.getHeight(builder);
        this.iconLeft = ChanceOfRainComplicationBuilder.getIconLeft(builder);
        this.iconTop = ChanceOfRainComplicationBuilder.getIconTop(builder);
        this.iconWidth = ChanceOfRainComplicationBuilder.getIconWidth(builder);
        this.iconHeight = ChanceOfRainComplicationBuilder.getIconHeight(builder);
        this.textLeft = ChanceOfRainComplicationBuilder.getTextLeft(builder);
        this.textTop = ChanceOfRainComplicationBuilder.getTextTop(builder);
        this.textWidth = ChanceOfRainComplicationBuilder.getTextWidth(builder);
        this.textHeight = ChanceOfRainComplicationBuilder.getTextHeight(builder);
        this.noDataLeft = ChanceOfRainComplicationBuilder.getNoDataLeft(builder);
        this.noDataTop = ChanceOfRainComplicationBuilder.getNoDataTop(builder);
        ChanceOfRainComplicationBuilder.getNoDataWidth(builder);
        this.noDataSize = ChanceOfRainComplicationBuilder.getNoDataSize(builder);
        this.noDataIconPath = ChanceOfRainComplicationBuilder.getNoDataIconPath(builder);
        this.iconPath = ChanceOfRainComplicationBuilder.getIconPath(builder);
        this.backgroundPath = ChanceOfRainComplicationBuilder.getBackgroundPath(builder);
        this.backgroundColor = ChanceOfRainComplicationBuilder.getBackgroundColor(builder);
        this.iconColor = ChanceOfRainComplicationBuilder.getIconColor(builder);
    }

    /**
     * Redraws from current data on every ambient switch and ignores the flag's value.
     */
    @Override
    public void onAmbientChanged(boolean isAmbientMode) {
        refreshWidgets();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Only a live, non-preview complication reacts. Preview rendering reads the preview
        // provider, so a live event would not change what it shows.
        if (this.mode == DisplayMode.NORMAL && !isPreview() && event.getType() == HealthDataType.WEATHER_DAY_CHANCE_OF_RAIN) {
            refreshWidgets();
        }
    }

    @Override
    public void onComplicationTapped(long tapTime) {
        // The base handler runs first. Then the tap filter, if present, decides whether a tap at
        // the current time is ignored, and an ignored tap is only logged.
        super.onComplicationTapped(tapTime);
        if (this.tapFilter != null && this.tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug("SimpleAnalogueComplicationChanceOfRain", "tap filtered!!");
        } else {
            // Opens the weather detail screen for probability through an implicit intent.
            // FLAG_ACTIVITY_NEW_TASK is set because Android requires it when the starting context
            // is not an Activity.
            this.context.startActivity(new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("externalFrom", 272).putExtra("type", "probability"));
        }
    }

    /**
     * Picks a data source, then shows either the no-data icon or the data icon, text and gauge. It
     * dereferences both providers and all three child widgets, so it may only run between onCreate
     * and onDestroy.
     */
    public final void refreshWidgets() {
        int weatherStatus;
        int probabilityValue;
        if (this.mode == DisplayMode.NORMAL && !isPreview()) {
            weatherStatus = this.weatherSource.getStatus();
            probabilityValue = this.weatherSource.getProbability();
        } else {
            weatherStatus = this.previewSource.getStatus();
            probabilityValue = this.previewSource.getPreviewProbability();
        }
        // Visibility depends on the weather status, not on the probability. A nonzero probability
        // is still hidden when the status is 0 (no weather). This branch returns before
        // setDescription, so the previous description stays.
        if (weatherStatus <= 0) {
            // The icon rectangle is reset on every refresh because the two states use different
            // rectangles, and the data branch below sets it back.
            this.icon.setGeometry(this.noDataLeft, this.noDataTop, this.noDataSize, this.noDataSize);
            this.icon.setImage(this.imageLoader.load(this.noDataIconPath));
            this.valueText.setVisible(false);
            this.gauge.setVisible(false);
            return;
        }
        // A probability of 40 becomes the text "40", and getNumberSize picks the font size from
        // that text.
        this.valueString = String.valueOf(probabilityValue);
        int textSize = getNumberSize(this.valueString);
        // Restores the data icon rectangle, which an earlier no-data refresh may have replaced
        // with the square one.
        this.icon.setGeometry(this.iconLeft, this.iconTop, this.iconWidth, this.iconHeight);
        this.icon.setImage(this.imageLoader.load(this.iconPath));
        this.valueText.setVisible(true);
        this.gauge.setVisible(true);
        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", textSize);
        textNodesBuilder.setColor("#FAFAFA100%");
        textNodesBuilder.addText(this.valueString);
        textNodesBuilder.endLine();
        textNodesBuilder.endLine();
        this.valueText.setTextNodes(textNodesBuilder.build());
        // The description always comes from the live provider, even when the numbers came from the
        // preview provider.
        setDescription(this.weatherSource.getDescription());
        // The cast happens before the division, so fractions survive: 40 gives 0.4f and 100 gives
        // 1.0f. Integer division would give 0 for every value below 100.
        this.gauge.setValue(((float) probabilityValue) / 100.0f);
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationChanceOfRain", "onCreate()");
        this.root = getRootWidget();
        this.root.setGeometry(this.left, this.top, this.width, this.height);
        this.imageLoader = new ImageLoader(this.context);
        this.weatherSource = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        // requestNotifyFor together with the chance-of-rain listener makes onValueChanged fire on
        // live updates.
        BaseModel.requestNotifyFor(this.weatherSource, this.mode);
        this.weatherSource.addListener(HealthDataType.WEATHER_DAY_CHANCE_OF_RAIN, this);
        this.previewSource = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        // The preview provider is started in every mode, because refreshWidgets reads it whenever
        // the mode is not NORMAL or preview is on.
        this.previewSource.start();
        if (this.mode == DisplayMode.NORMAL && !isPreview()) {
            this.probability = this.weatherSource.getProbability();
        } else {
            this.probability = this.previewSource.getPreviewProbability();
        }
        this.background = new ImageWidget();
        // The background overhangs each side by 2 pixels: a 90-wide complication gets a background
        // running from -2 to 92.
        this.background.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.background.setImage(this.imageLoader.load(this.backgroundPath));
        this.background.setColor(this.backgroundColor);
        this.root.add(this.background);
        this.icon = new ImageWidget();
        // The icon gets its tint here but no geometry, because refreshWidgets picks the data or
        // no-data rectangle.
        this.icon.setColor(this.iconColor);
        this.root.add(this.icon);
        this.valueText = new TextWidget();
        this.valueText.setGeometry(this.textLeft, this.textTop, this.textWidth, this.textHeight);
        this.valueText.setAlign(TextWidget.Align.CENTER);
        this.root.add(this.valueText);
        // Integer halves of the size, so 93 by 93 gives the center 46,46.
        Point center = new Point(this.width / 2, this.height / 2);
        CurvedGraphWidget.Options options = new CurvedGraphWidget.Options();
        options.center = center;
        // Fixed arc: radius 39, stroke 8, starting at -228 degrees and sweeping 276 degrees. These
        // constants do not follow the builder's width and height.
        options.radius = 39.0f;
        options.startAngle = -228.0f;
        options.sweepAngle = 276.0f;
        options.width = 8.0f;
        options.activeColor = ColorParser.parse("#FF3AFDF3");
        options.baseColor = ColorParser.parse("#FF3B3B3C");
        this.gauge = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        this.gauge.setGeometry(0, 0, this.width, this.height);
        this.gauge.setOptions(options);
        // First fill comes from the probability read above. The refreshWidgets call just below
        // sets it again.
        this.gauge.setValue(((float) this.probability) / 100.0f);
        this.root.add(this.gauge);
        // Bounds in face coordinates: left 100 with width 90 gives a right edge of 190.
        setBounds(new Rect(this.left, this.top, this.left + this.width, this.top + this.height), false);
        setComplicationKind(ComplicationKind.WEATHER);
        refreshWidgets();
        finishCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseModel.releaseNotifyFor(this.weatherSource, this.mode);
        this.weatherSource.removeListener(HealthDataType.WEATHER_DAY_CHANCE_OF_RAIN, this);
        this.weatherSource = null;
        this.previewSource.stop();
        this.previewSource = null;
    }
}
