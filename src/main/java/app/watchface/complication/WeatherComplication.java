/*
 * Draws a weather complication on a tinted background: a condition icon chosen from day or night
 * tables by weather code, and the current temperature in a centered text line between two small
 * images. Tapping it opens the weather detail screen. A builder supplies only bounds, background
 * path and color, while the icon and text positions are fixed constants. onCreate gets the live
 * and preview weather providers, listens for weather-state and current-temperature events, builds
 * the widgets and gauge bitmaps, then refreshes. refreshWidgets picks live or preview data by mode
 * and shows either a no-data icon or the icon, text and spoken description.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.base.ComplicationType.ComplicationKind;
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
import app.util.ImageLoader;
import app.util.Logger;
import app.display.DisplayMode;
import app.text.CircularGauge;
import app.text.TextNodes;

/**
 * Registered for two event types, and both lead to the same full redraw.
 */
public class WeatherComplication extends ComplicationItem implements ValueListener {
    /**
     * Holds only bounds and background settings. Unset ints stay 0, the background color defaults
     * to #FFFAFAFA, and build hands the builder to the constructor.
     */
    public static class WeatherComplicationBuilder {
        public int left;
        public int top;
        public int width;
        public int height;
        public String backgroundPath;
        public String backgroundColor = "#FFFAFAFA";
        public Context context;
        public DisplayMode mode;

        public WeatherComplicationBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * These static accessors exist for the constructor and only return the matching builder
         * field.
         */
        public static Context getContext(WeatherComplicationBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(WeatherComplicationBuilder builder) {
            return builder.mode;
        }

        public static int getLeft(WeatherComplicationBuilder builder) {
            return builder.left;
        }

        public static int getTop(WeatherComplicationBuilder builder) {
            return builder.top;
        }

        public static int getWidth(WeatherComplicationBuilder builder) {
            return builder.width;
        }

        public static int getHeight(WeatherComplicationBuilder builder) {
            return builder.height;
        }

        public static String getBackgroundPath(WeatherComplicationBuilder builder) {
            return builder.backgroundPath;
        }

        public static String getBackgroundColor(WeatherComplicationBuilder builder) {
            return builder.backgroundColor;
        }

        public WeatherComplication build() {
            return new WeatherComplication(this);
        }

        public WeatherComplicationBuilder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public WeatherComplicationBuilder setBackgroundPath(String path) {
            this.backgroundPath = path;
            return this;
        }

        /**
         * Bounds of the complication. The icon and text rectangles inside it are hard-coded in
         * onCreate and refreshWidgets, so they do not follow this size.
         */
        public WeatherComplicationBuilder setGeometry(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            return this;
        }
    }

    /**
     * Both tables are indexed by the weather code and hold 24 entries each, so valid codes are
     * 0–23. They differ only in the first two entries, which are night icons here and day icons in
     * dayIconPaths.
     */
    public static final String[] nightIconPaths = {"Complications icon/Small/Weather icon/weather_ic_clear_small.png", "Complications icon/Small/Weather icon/weather_ic_mostlyclear_small.png", "Complications icon/Small/Weather icon/weather_ic_cloudy_small.png", "Complications icon/Small/Weather icon/weather_ic_fog_small.png", "Complications icon/Small/Weather icon/weather_ic_rain_small.png", "Complications icon/Small/Weather icon/weather_ic_shower_small.png", "Complications icon/Small/Weather icon/weather_ic_shower_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywithshower_small.png", "Complications icon/Small/Weather icon/weather_ic_thunderstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywiththundershower_small.png", "Complications icon/Small/Weather icon/weather_ic_flurries_small.png", "Complications icon/Small/Weather icon/weather_ic_flurries_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywithlightsnow_small.png", "Complications icon/Small/Weather icon/weather_ic_snow_small.png", "Complications icon/Small/Weather icon/weather_ic_snow_small.png", "Complications icon/Small/Weather icon/weather_ic_rainandsnowmixed_small.png", "Complications icon/Small/Weather icon/weather_ic_ice_small.png", "Complications icon/Small/Weather icon/weather_ic_hot_small.png", "Complications icon/Small/Weather icon/weather_ic_cold_small.png", "Complications icon/Small/Weather icon/weather_ic_windy_small.png", "Complications icon/Small/Weather icon/weather_ic_thunderstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_rain_small.png", "Complications icon/Small/Weather icon/weather_ic_sandstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_hurricane_small.png"};
    public static final String[] dayIconPaths = {"Complications icon/Small/Weather icon/weather_ic_sunny_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunny_small.png", "Complications icon/Small/Weather icon/weather_ic_cloudy_small.png", "Complications icon/Small/Weather icon/weather_ic_fog_small.png", "Complications icon/Small/Weather icon/weather_ic_rain_small.png", "Complications icon/Small/Weather icon/weather_ic_shower_small.png", "Complications icon/Small/Weather icon/weather_ic_shower_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywithshower_small.png", "Complications icon/Small/Weather icon/weather_ic_thunderstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywiththundershower_small.png", "Complications icon/Small/Weather icon/weather_ic_flurries_small.png", "Complications icon/Small/Weather icon/weather_ic_flurries_small.png", "Complications icon/Small/Weather icon/weather_ic_partlysunnywithlightsnow_small.png", "Complications icon/Small/Weather icon/weather_ic_snow_small.png", "Complications icon/Small/Weather icon/weather_ic_snow_small.png", "Complications icon/Small/Weather icon/weather_ic_rainandsnowmixed_small.png", "Complications icon/Small/Weather icon/weather_ic_ice_small.png", "Complications icon/Small/Weather icon/weather_ic_hot_small.png", "Complications icon/Small/Weather icon/weather_ic_cold_small.png", "Complications icon/Small/Weather icon/weather_ic_windy_small.png", "Complications icon/Small/Weather icon/weather_ic_thunderstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_rain_small.png", "Complications icon/Small/Weather icon/weather_ic_sandstorm_small.png", "Complications icon/Small/Weather icon/weather_ic_hurricane_small.png"};
    public FaceWidget root;
    public ImageWidget background;
    public ImageWidget icon;
    public TextWidget valueText;
    public ImageLoader imageLoader;
    public WeatherData weatherSource;
    public String valueString;
    public String backgroundColor;
    public String backgroundPath;
    public int left;
    public int top;
    public int width;
    public int height;
    public DisplayMode mode;
    public PreviewWeatherModel previewSource;
    /**
     * Loaded once in onCreate and wrapped in a new tempGauge on every refresh that has data.
     */
    public Bitmap tempIconBitmap;
    /**
     * Blank 8 by 34 ARGB bitmap made in onCreate. A freshly created bitmap is fully transparent,
     * so blankGauge takes up space without showing anything.
     */
    public Bitmap gaugeBitmap;
    public CircularGauge tempGauge;
    public CircularGauge blankGauge;
    /**
     * Last values read by refreshWidgets, either live or preview. Both stay 0 until the first
     * refresh.
     */
    public int currentCode = 0;
    public int temperature = 0;

    /**
     * Passes the context, a log tag and the mode to the base class, then copies the builder
     * settings. Widgets are only built in onCreate.
     */
    public WeatherComplication(WeatherComplicationBuilder builder) {
        super(WeatherComplicationBuilder.getContext(builder), "SimpleAnalogueComplicationWeather", WeatherComplicationBuilder.getMode(builder));
        this.mode = WeatherComplicationBuilder.getMode(builder);
        this.left = WeatherComplicationBuilder.getLeft(builder);
        this.top = WeatherComplicationBuilder.getTop(builder);
        this.width = WeatherComplicationBuilder.getWidth(builder);
        this.height = WeatherComplicationBuilder.getHeight(builder);
        this.backgroundPath = WeatherComplicationBuilder.getBackgroundPath(builder);
        this.backgroundColor = WeatherComplicationBuilder.getBackgroundColor(builder);
    }

    @Override
    public void onAmbientChanged(boolean isAmbientMode) {
        // The base class handles the switch first, then the widgets are redrawn.
        super.onAmbientChanged(isAmbientMode);
        refreshWidgets();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Either event redraws everything, because the icon and the text both come from one
        // refresh. No mode check is made here.
        if (event.getType() == HealthDataType.WEATHER_STATE) {
            refreshWidgets();
        } else if (event.getType() == HealthDataType.WEATHER_CURRENT_TEMPERATURE) {
            refreshWidgets();
        }
    }

    @Override
    public void onComplicationTapped(long tapTime) {
        // The base handler runs first. Then the tap filter, if present, decides whether a tap at
        // the current time is ignored, and an ignored tap is only logged.
        super.onComplicationTapped(tapTime);
        if (this.tapFilter != null && this.tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug("SimpleAnalogueComplicationWeather", "tap filtered!!");
        } else {
            // Opens the weather detail screen for the "weather" type. FLAG_ACTIVITY_NEW_TASK is
            // set because Android requires it when the starting context is not an Activity.
            this.context.startActivity(new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("externalFrom", 272).putExtra("type", "weather"));
        }
    }

    /**
     * Reads the day flag, weather code and temperature, then shows either the no-data state or the
     * data state. It dereferences both providers and the widgets, so it may only run between
     * onCreate and onDestroy.
     */
    public final void refreshWidgets() {
        int currentCode;
        int temperature;
        boolean isDay;
        if (this.mode == DisplayMode.NORMAL && !isPreview()) {
            isDay = this.weatherSource.isDay();
            currentCode = this.weatherSource.getCurrentCode();
            // The cast truncates toward zero: 21.8 becomes 21 and -3.7 becomes -3.
            temperature = (int) this.weatherSource.getTemperature();
        } else {
            // Preview always uses the day icon table.
            isDay = true;
            currentCode = this.previewSource.getPreviewCode();
            temperature = (int) this.previewSource.getPreviewTemperature();
        }
        this.currentCode = currentCode;
        this.temperature = temperature;
        // 999 marks missing weather data
        if (this.currentCode == 999 || this.temperature == 999) {
            // The no-data icon is larger, 48 square at 22,22, and the text is hidden. Returning
            // here keeps the previous description.
            this.icon.setGeometry(22, 22, 48, 48);
            this.icon.setImage(this.imageLoader.load("Weather/Weather ic/Small/weather_ic_no_data_small.png"));
            this.valueText.setVisible(false);
            return;
        }
        // Restores the 28-square icon, which an earlier no-data refresh may have enlarged.
        this.icon.setGeometry(32, 14, 28, 28);
        if (isDay) {
            // The code must be 0–23 here, because any other value except 999 throws
            // ArrayIndexOutOfBoundsException.
            this.icon.setImage(this.imageLoader.load(dayIconPaths[this.currentCode]));
        } else {
            this.icon.setImage(this.imageLoader.load(nightIconPaths[this.currentCode]));
        }
        this.valueText.setVisible(true);
        // Uses the temperature shown, live or preview. Only 1 takes the word "degree".
        String unit = this.temperature != 1 ? "degrees" : "degree";
        // For a temperature of 21 the description ends "with 21 degrees". The condition text
        // always comes from the live provider.
        setDescription(this.weatherSource.getDescription() + " with " + this.temperature + " " + unit);
        this.valueString = String.valueOf(this.temperature);
        int numberSize = getNumberSize(this.valueString);
        // New gauges are built on every refresh so that their last parameter follows getNumberSize
        // for the current text. They are 8 wide and 32 high, while the ones built in onCreate use
        // 34.
        this.tempGauge = new CircularGauge(this.tempIconBitmap, 8, 32, numberSize);
        this.blankGauge = new CircularGauge(this.gaugeBitmap, 8, 32, numberSize);
        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", numberSize);
        textNodesBuilder.setColor("#FFFAFAFA");
        // The blank gauge goes before the number and the temperature icon after it. Both are 8
        // wide, so the centered line keeps the digits in the middle while only the right-hand
        // image is visible.
        textNodesBuilder.addImage(this.blankGauge);
        textNodesBuilder.addText(this.valueString);
        textNodesBuilder.addImage(this.tempGauge);
        textNodesBuilder.endLine();
        textNodesBuilder.endLine();
        this.valueText.setTextNodes(textNodesBuilder.build());
        // The text box top follows the digit size: if getDigitSize returns 40, the top is 38. Left
        // 5, width 82 and height 38 stay fixed.
        int digitSize = getDigitSize(this.valueString) - 2;
        this.valueText.setGeometry(5, digitSize, 82, 38);
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationWeather", "onCreate()");
        this.root = getRootWidget();
        this.root.setGeometry(this.left, this.top, this.width, this.height);
        setBounds(new Rect(this.left, this.top, this.left + this.width, this.top + this.height), false);
        setComplicationKind(ComplicationKind.WEATHER);
        this.imageLoader = new ImageLoader(this.context);
        this.weatherSource = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        BaseModel.requestNotifyFor(this.weatherSource, this.mode);
        this.weatherSource.addListener(HealthDataType.WEATHER_STATE, this);
        // Together with requestNotifyFor, these two registrations make onValueChanged fire for
        // condition and temperature updates.
        this.weatherSource.addListener(HealthDataType.WEATHER_CURRENT_TEMPERATURE, this);
        this.previewSource = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        // Started in every mode, because refreshWidgets reads it whenever the mode is not NORMAL
        // or preview is on.
        this.previewSource.start();
        this.background = new ImageWidget();
        // The background overhangs each side by 2 pixels: a 92-wide complication gets a background
        // running from -2 to 94.
        this.background.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.background.setImage(this.imageLoader.load(this.backgroundPath));
        this.background.setColor(this.backgroundColor);
        this.root.add(this.background);
        this.icon = new ImageWidget();
        this.icon.setGeometry(32, 14, 28, 28);
        this.root.add(this.icon);
        this.tempIconBitmap = this.imageLoader.load("Weather/Weather ic/weather_ic_temp_1_small.png");
        // These first gauges use height 34 and size 29, and they are replaced on the first refresh
        // that has data.
        this.tempGauge = new CircularGauge(this.tempIconBitmap, 8, 34, 29);
        this.gaugeBitmap = Bitmap.createBitmap(8, 34, Bitmap.Config.ARGB_8888);
        this.blankGauge = new CircularGauge(this.gaugeBitmap, 8, 34, 29);
        this.valueText = new TextWidget();
        // First text top is 41. refreshWidgets replaces it from the digit size whenever data is
        // present.
        this.valueText.setGeometry(5, 41, 82, 38);
        this.valueText.setAlign(TextWidget.Align.CENTER);
        this.root.add(this.valueText);
        refreshWidgets();
        // This runs after refreshWidgets, so right after creation the description is the plain
        // provider text without the temperature. The next refresh with data restores the longer
        // form.
        setDescription(this.weatherSource.getDescription());
        finishCreate();
    }

    @Override
    public void onDestroy() {
        // Releases the notify request and both listeners before nulling the live provider, then
        // stops and drops the preview provider. A refresh after this would dereference null
        // providers.
        BaseModel.releaseNotifyFor(this.weatherSource, this.mode);
        this.weatherSource.removeListener(HealthDataType.WEATHER_STATE, this);
        this.weatherSource.removeListener(HealthDataType.WEATHER_CURRENT_TEMPERATURE, this);
        this.weatherSource = null;
        this.previewSource.stop();
        this.previewSource = null;
    }
}
