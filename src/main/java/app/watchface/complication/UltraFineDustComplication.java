/*
 * Shows an ultra-fine dust index complication and opens a weather detail screen when tapped. It
 * displays either a number with an icon and a divider line, or an empty-state icon when no reading
 * exists. A nested builder gathers geometry, paths and colours, which the constructor copies.
 * onCreate fetches the weather and preview-weather providers, registers for the dust value, builds
 * the widgets and draws once. Data events and visibility changes call updateContent, which picks
 * live or preview data and switches between the value and empty layouts. onDestroy releases the
 * registration and nulls the providers, so updates work only in between.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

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
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

/**
 * Ultra-fine dust complication.
 */
public class UltraFineDustComplication extends ComplicationItem implements ValueListener {

    /**
     * Log tag, also passed to the superclass constructor.
     */
    private static final String TAG = "SimpleAnalogueComplicationUltraFineDust";

    public ImageLoader imageLoader;

    /**
     * weatherData feeds normal, non-ambient mode and previewData feeds every other case. Both are
     * null until onCreate runs and are set back to null in onDestroy.
     */
    public WeatherData weatherData;
    public PreviewWeatherModel previewData;

    // widget
    public FaceWidget faceWidget;
    public ImageWidget backgroundImage;
    public ImageWidget iconImage;
    public TextWidget valueText;
    public ImageWidget lineImage;

    // attr - value
    public DisplayMode mode;
    public int faceX, faceY, faceWidth, faceHeight;
    public int valueX, valueY, valueWidth, valueHeight;
    public int textX, textY, textWidth, textHeight;
    /**
     * The empty-state icon is a square with emptySize used for both sides. The builder fills
     * emptySize from the height argument of setEmptyGeometry.
     */
    public int emptyX, emptyY, emptySize;
    /**
     * Image loaded into iconImage when there is no valid reading.
     */
    public String emptyIconPath;
    public String iconPath;
    public String backgroundPath;

    // variable for draw
    public String backgroundColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";

    // displayed value
    public String valueString;

    /**
     * Redraws whenever visibility changes. This only works after onCreate has created the widgets
     * and providers and before onDestroy has cleared them.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateContent();
    }

    /**
     * Only copies configuration from the builder. Widgets, the image loader and data providers do
     * not exist until onCreate.
     */
    public UltraFineDustComplication(UltraFineDustBuilder builder) {
        super(UltraFineDustBuilder.getContext(builder), TAG, UltraFineDustBuilder.getMode(builder));

        mode = UltraFineDustBuilder.getMode(builder);
        faceX = UltraFineDustBuilder.getFaceX(builder);
        faceY = UltraFineDustBuilder.getFaceY(builder);
        faceWidth = UltraFineDustBuilder.getFaceWidth(builder);
        faceHeight = UltraFineDustBuilder.getFaceHeight(builder);

        valueX = UltraFineDustBuilder.getValueX(builder);
        valueY = UltraFineDustBuilder.getValueY(builder);
        valueWidth = UltraFineDustBuilder.getValueWidth(builder);
        valueHeight = UltraFineDustBuilder.getValueHeight(builder);

        textX = UltraFineDustBuilder.getTextX(builder);
        textY = UltraFineDustBuilder.getTextY(builder);
        textWidth = UltraFineDustBuilder.getTextWidth(builder);
        textHeight = UltraFineDustBuilder.getTextHeight(builder);

        emptyX = UltraFineDustBuilder.getEmptyX(builder);
        emptyY = UltraFineDustBuilder.getEmptyY(builder);
        UltraFineDustBuilder.getEmptyWidth(builder);
        emptySize = UltraFineDustBuilder.getEmptySize(builder);
        emptyIconPath = UltraFineDustBuilder.getEmptyIconPath(builder);

        iconPath = UltraFineDustBuilder.getIconPath(builder);

        backgroundPath = UltraFineDustBuilder.getBackgroundPath(builder);
        backgroundColor = UltraFineDustBuilder.getBackgroundColor(builder);
        iconColor = UltraFineDustBuilder.getIconColor(builder);
    }

    /**
     * Ignores every event outside normal, non-ambient mode. In those modes the preview data drives
     * the display through visibility changes instead. Only the dust value type triggers a redraw.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        if (mode == DisplayMode.NORMAL && !isAmbient()) {
            if (event.getType() == HealthDataType.WEATHER_ULTRA_FINEDUST_VALUE) {
                updateContent();
            }
        }
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        // Runs after the superclass has handled the tap. A filtered tap starts no activity.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.warn(TAG, "tap filtered!!");
            return;
        }

        // Sent as the "externalFrom" extra of the detail intent.
        int cpId = 272;

        Intent detailedIntent = new Intent();
        // Implicit action intent with the new-task flag, which is required when starting from a
        // non-Activity Context. The "type" extra selects the "aqi" detail view.
        detailedIntent.setAction("com.samsung.android.weather.intent.action.DETAIL")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("externalFrom", cpId)
                .putExtra("type", "aqi");
        context.startActivity(detailedIntent);
    }

    // ----------------------------
    // private
    // ----------------------------
    public final void updateContent() {
        // Rebuilds the icon, text and line from the current state. Both layouts move iconImage, so
        // each call sets its geometry and image again instead of relying on the previous layout.
        int aqiState;
        int aqi;
        if (mode == DisplayMode.NORMAL && !isAmbient()) {
            aqiState = weatherData.getAqiState();
            aqi = weatherData.getAqi();
        } else {
            aqiState = previewData.getAqiState();
            aqi = previewData.getAqi();
        }

        // A state of zero or below means no reading. The icon moves to the empty square, and the
        // number and line are hidden.
        if (aqiState <= 0) {
            iconImage.setGeometry(emptyX, emptyY, emptySize, emptySize);
            iconImage.setImage(imageLoader.load(emptyIconPath));

            valueText.setVisible(false);
            lineImage.setVisible(false);
        } else {
            // For example, an index of 42 is shown as "42".
            valueString = String.valueOf(aqi);

            // Moves the icon back to its value position, undoing any earlier empty layout.
            iconImage.setGeometry(valueX, valueY, valueWidth, valueHeight);
            iconImage.setImage(imageLoader.load(iconPath));

            valueText.setVisible(true);

            lineImage.setVisible(true);

            // A fresh single-line text node is built on each call at font size 29, replacing the
            // previous text.
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();

            builder.setFont("sec-medium", 29.0f);
            builder.setColor("#FAFAFA100%");
            builder.addText(valueString);
            builder.endLine();
            builder.endNode();
            valueText.setTextNodes(builder.build());

            // Hands the live weather provider's source to the complication. This step is reached
            // only in the value layout.
            setData(weatherData.getSource());

        }
    }

    // ----------------------------
    // ComplicationItem
    // ----------------------------

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");

        // face
        faceWidget = getRootWidget();
        faceWidget.setGeometry(faceX, faceY, faceWidth, faceHeight);

        imageLoader = new ImageLoader(context);

        // value
        weatherData = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        // Paired with releaseNotifyFor in onDestroy, which uses the same mode.
        BaseModel.requestNotifyFor(weatherData, mode);
        weatherData.addListener(HealthDataType.WEATHER_ULTRA_FINEDUST_VALUE, this);

        // preview value
        previewData = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        // Pairs with previewData.stop() in onDestroy.
        previewData.start();

        // Background image
        backgroundImage = new ImageWidget();
        // Overhangs the face by 2 px on each side. For example, a 92×92 face gets a 96×96
        // background at (−2, −2).
        backgroundImage.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);
        backgroundImage.setImage(imageLoader.load(backgroundPath));
        backgroundImage.setColor(backgroundColor);
        faceWidget.add(backgroundImage);

        // Icon image
        iconImage = new ImageWidget();
        // Gets no geometry or image here. updateContent assigns both depending on whether a
        // reading exists.
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        // ultra-fine dust text
        valueText = new TextWidget();
        // The index number is centred within the text rectangle taken from the builder.
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(valueText);

        // small line image
        lineImage = new ImageWidget();
        // The divider image spans the whole face. updateContent shows it only alongside a value.
        lineImage.setGeometry(0, 0, faceWidth, faceHeight);
        lineImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_ultra_finedust_line_small.png"));
        faceWidget.add(lineImage);

        // Rect takes right and bottom edges, so width and height are added to x and y.
        setBounds(new Rect(faceX, faceY, faceX + faceWidth, faceY + faceHeight), false);

        setComplicationKind(ComplicationType.ComplicationKind.WEATHER);

        // Runs after all widgets and both providers exist, because updateContent uses iconImage,
        // valueText and lineImage directly.
        updateContent();

        // Called last, once layout, bounds and kind are set.
        finishCreate();
    }

    @Override
    public void onDestroy() {
        // Releases in the reverse order of onCreate. Afterwards the providers are null, so
        // updateContent and onValueChanged must not run again.
        super.onDestroy();

        // Uses the same mode as the matching requestNotifyFor in onCreate.
        BaseModel.releaseNotifyFor(weatherData, mode);

        weatherData.removeListener(HealthDataType.WEATHER_ULTRA_FINEDUST_VALUE, this);
        weatherData = null;

        // Stopped before the reference is dropped, to pair with start() in onCreate.
        previewData.stop();
        previewData = null;
    }

    // ----------------------------
    // Builder
    // ----------------------------
    public static class UltraFineDustBuilder {

        public Context context;
        public DisplayMode mode;
        public int valueX, valueY, valueWidth, valueHeight;
        public int textX, textY, textWidth, textHeight;
        /**
         * Positions and size for the empty-state icon. Geometry defaults to 0 and paths to null
         * until the setters run, and both colours default to opaque white.
         */
        public int emptyX, emptyY, emptyWidth, emptySize;

        public int faceX, faceY, faceWidth, faceHeight;
        public String emptyIconPath;
        public String iconPath;
        public String backgroundPath;
        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public UltraFineDustBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Each call makes a new complication from the builder's current values, so the builder can
         * be reused.
         */
        public UltraFineDustComplication build() {
            return new UltraFineDustComplication(this);
        }

        public UltraFineDustBuilder setIconColor(String color) {
            iconColor = color;
            return this;
        }

        /**
         * The width goes to emptyWidth and the height to emptySize. Only emptySize sizes the
         * square empty icon.
         */
        public UltraFineDustBuilder setEmptyGeometry(int x, int y, int width, int height) {
            emptyX = x;
            emptyY = y;
            emptyWidth = width;
            emptySize = height;
            return this;
        }

        public UltraFineDustBuilder setEmptyIconPath(String path) {
            emptyIconPath = path;
            return this;
        }

        /**
         * Icon rectangle for the value layout. It is separate from the text rectangle set by
         * setTextGeometry.
         */
        public UltraFineDustBuilder setValueGeometry(int x, int y, int width, int height) {
            valueX = x;
            valueY = y;
            valueWidth = width;
            valueHeight = height;
            return this;
        }

        public UltraFineDustBuilder setIconPath(String path) {
            iconPath = path;
            return this;
        }

        public UltraFineDustBuilder setTextGeometry(int x, int y, int width, int height) {
            textX = x;
            textY = y;
            textWidth = width;
            textHeight = height;
            return this;
        }

        public UltraFineDustBuilder setBackgroundColor(String color) {
            backgroundColor = color;
            return this;
        }

        public UltraFineDustBuilder setBackgroundPath(String path) {
            backgroundPath = path;
            return this;
        }

        public UltraFineDustBuilder setFaceGeometry(int x, int y, int width, int height) {
            faceX = x;
            faceY = y;
            faceWidth = width;
            faceHeight = height;
            return this;
        }

        public static Context getContext(UltraFineDustBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(UltraFineDustBuilder builder) {
            return builder.mode;
        }

        public static int getTextX(UltraFineDustBuilder builder) {
            return builder.textX;
        }

        public static int getTextY(UltraFineDustBuilder builder) {
            return builder.textY;
        }

        public static int getTextWidth(UltraFineDustBuilder builder) {
            return builder.textWidth;
        }

        public static int getTextHeight(UltraFineDustBuilder builder) {
            return builder.textHeight;
        }

        public static int getEmptyX(UltraFineDustBuilder builder) {
            return builder.emptyX;
        }

        public static int getEmptyY(UltraFineDustBuilder builder) {
            return builder.emptyY;
        }

        public static int getEmptyWidth(UltraFineDustBuilder builder) {
            return builder.emptyWidth;
        }

        public static int getEmptySize(UltraFineDustBuilder builder) {
            return builder.emptySize;
        }

        public static String getEmptyIconPath(UltraFineDustBuilder builder) {
            return builder.emptyIconPath;
        }

        public static String getIconPath(UltraFineDustBuilder builder) {
            return builder.iconPath;
        }

        public static int getFaceX(UltraFineDustBuilder builder) {
            return builder.faceX;
        }

        public static String getBackgroundPath(UltraFineDustBuilder builder) {
            return builder.backgroundPath;
        }

        public static String getBackgroundColor(UltraFineDustBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(UltraFineDustBuilder builder) {
            return builder.iconColor;
        }

        public static int getFaceY(UltraFineDustBuilder builder) {
            return builder.faceY;
        }

        public static int getFaceWidth(UltraFineDustBuilder builder) {
            return builder.faceWidth;
        }

        public static int getFaceHeight(UltraFineDustBuilder builder) {
            return builder.faceHeight;
        }

        public static int getValueX(UltraFineDustBuilder builder) {
            return builder.valueX;
        }

        public static int getValueY(UltraFineDustBuilder builder) {
            return builder.valueY;
        }

        public static int getValueWidth(UltraFineDustBuilder builder) {
            return builder.valueWidth;
        }

        public static int getValueHeight(UltraFineDustBuilder builder) {
            return builder.valueHeight;
        }
    }
}
