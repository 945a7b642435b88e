/*
 * Shows either the sunrise or the sunset time from weather data as an icon plus a centred time
 * label inside a rectangular watch-face complication. A nested Builder collects geometry, image
 * names and colors, and the constructor copies them into public fields. onCreate then builds the
 * widget tree, subscribes to the time, weather and language providers and starts the preview
 * models. Time ticks, hour changes and the subscribed value events lead to updateSunDisplay, which
 * picks live or preview data, chooses sunrise or sunset, and rewrites the icon and label.
 * onDestroy undoes the subscriptions and nulls most models, so updateSunDisplay may only run
 * between onCreate and onDestroy.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.LanguageModel;
import app.model.PreviewTimeModel;
import app.model.PreviewWeatherModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.model.WeatherData;
import app.update.ComplicationUpdater;
import app.base.ComplicationType;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;

/**
 * Registered as ValueListener on the time and weather models and as the updater's listener; all
 * visible state lives in the widgets created in onCreate.
 */
public class SunriseSunsetComplication extends ComplicationItem implements ValueListener, ComplicationUpdater.Listener {

    public DisplayMode displayMode;
    public ImageLoader imageLoader;
    public FaceWidget faceWidget;
    /**
     * Complication rectangle in face coordinates; onCreate sizes the root widget to it and derives
     * the bounds Rect as (x, y, x + width, y + height), e.g. x 100, y 50, width 120, height 80
     * gives right 220 and bottom 130.
     */
    public int boundsX;
    public int boundsY;
    public int boundsWidth;
    public int boundsHeight;

    public ImageWidget sunImage;

    /**
     * Icon rectangle used only when weather data is available; otherwise the placeholder rectangle
     * below is used.
     */
    public int sunX;
    public int sunY;
    public int sunWidth;
    public int sunHeight;
    /**
     * Names passed to imageLoader.load; which one is drawn on each update depends on sunStatus in
     * updateSunDisplay.
     */
    public String sunriseImageName = null;
    public String sunsetImageName = null;

    public TextWidget sunTimeText;

    public int sunTimeX;
    public int sunTimeY;
    public int sunTimeWidth;
    public int sunTimeHeight;

    /**
     * Placeholder icon position and size, used when the weather status is zero or below; the
     * single size gives a square, e.g. size 40 draws a 40x40 image at (sunEmptyX, sunEmptyY).
     */
    public int sunEmptyX;
    public int sunEmptyY;
    public int sunEmptySize;
    public String emptyImageName;

    /**
     * Backdrop and frame widgets are created in onCreate only when their names are non-null, so
     * these widget fields stay null otherwise.
     */
    public String backdropImageName = null;
    public ImageWidget backdropImage;

    public String frameImageName = null;
    public String frameColor = "#FFFFFFFF";
    public ImageWidget frameImage;

    /**
     * Applied to sunImage once, when that widget is created in onCreate.
     */
    public String sunImageColor = "#FFFFFFFF";


    /**
     * Fetched from the DataManager in onCreate; timeModel, weatherModel and both preview models
     * are set back to null in onDestroy.
     */
    public WeatherData weatherModel;
    public PreviewWeatherModel previewWeather;
    public TimeModel timeModel;
    public PreviewTimeModel previewTime;
    public LanguageModel language = null;

    /**
     * Both built in onCreate from the language provider's tag and stay null until then.
     */
    public SimpleDateFormat timeFormat = null;
    public SimpleDateFormat twelveHourFormat = null;

    /**
     * Its listener is set to this in onCreate and cleared in onDestroy; isRunning gates
     * onValueChanged.
     */
    public ComplicationUpdater updater = new ComplicationUpdater();

    @Override
    public void onAmbientChanged(boolean inAmbientMode) {}

    @Override
    public void onStatusChanged(int status) {}

    @Override
    public void onActiveChanged(boolean active) {
        // Same three-way test as updateSunDisplay. Only the active normal case skips the redraw;
        // the other two prepare the ambient view and redraw, the inactive normal case still with
        // live data and the rest with preview data.
        if (displayMode == DisplayMode.NORMAL && isActive()) {
            prepareNormalView();
        } else if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            prepareAmbientView();
            updateSunDisplay();
        } else {
            prepareAmbientView();
            updateSunDisplay();
        }
    }

    /**
     * Fluent setters store a value and return this; the static getters are how the constructor
     * reads every setting. Colors default to opaque white and image names to null, so an unset
     * frame or backdrop name leaves that widget out.
     */
    static public class Builder {
        public int boundsX;
        public int boundsY;
        public int boundsWidth;
        public int boundsHeight;

        public String frameColor;
        public String frameImageName;
        public String backdropImageName;


        public int sunX;
        public int sunY;
        public int sunWidth;
        public int sunHeight;
        public String sunriseImageName = null;
        public String sunsetImageName = null;
        public String sunImageColor = "#FFFFFFFF";
        public String tintColor = "#FFFFFFFF";

        public int sunTimeX;
        public int sunTimeY;
        public int sunTimeWidth;
        public int sunTimeHeight;

        public int sunEmptyX;
        public int sunEmptyY;
        public int sunEmptySpare;
        public int sunEmptySize;
        public String emptyImageName;

        public Context context;
        public DisplayMode displayMode;

        /**
         * Image names and colors are reset explicitly here; numeric geometry keeps Java's default
         * of 0, so an unset rectangle yields a zero-size widget at the origin.
         */
        public Builder(Context context, DisplayMode displayMode) {
            this.backdropImageName = null;
            this.frameImageName = null;
            this.frameColor = "#FFFFFFFF";
            this.sunriseImageName = null;
            this.sunsetImageName = null;
            this.sunImageColor = "#FFFFFFFF";
            this.tintColor = "#FFFFFFFF";
            this.context = context;
            this.displayMode = displayMode;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DisplayMode getDisplayMode(Builder builder) {
            return builder.displayMode;
        }

        public static int getSunTimeX(Builder builder) {
            return builder.sunTimeX;
        }

        public static int getSunTimeY(Builder builder) {
            return builder.sunTimeY;
        }

        public static int getSunTimeWidth(Builder builder) {
            return builder.sunTimeWidth;
        }

        public static int getSunTimeHeight(Builder builder) {
            return builder.sunTimeHeight;
        }

        public static int getSunEmptyX(Builder builder) {
            return builder.sunEmptyX;
        }

        public static int getSunEmptyY(Builder builder) {
            return builder.sunEmptyY;
        }

        public static int getSunEmptySpare(Builder builder) {
            return builder.sunEmptySpare;
        }

        public static int getSunEmptySize(Builder builder) {
            return builder.sunEmptySize;
        }

        public static String getEmptyImageName(Builder builder) {
            return builder.emptyImageName;
        }

        public static String getBackdropImageName(Builder builder) {
            return builder.backdropImageName;
        }

        public static int getBoundsX(Builder builder) {
            return builder.boundsX;
        }

        public static String getSunriseImageName(Builder builder) {
            return builder.sunriseImageName;
        }

        public static String getSunsetImageName(Builder builder) {
            return builder.sunsetImageName;
        }

        public static String getFrameImageName(Builder builder) {
            return builder.frameImageName;
        }

        public static String getFrameColor(Builder builder) {
            return builder.frameColor;
        }

        public static String getSunImageColor(Builder builder) {
            return builder.sunImageColor;
        }

        public static String getTintColor(Builder builder) {
            return builder.tintColor;
        }

        public static int getBoundsY(Builder builder) {
            return builder.boundsY;
        }

        public static int getBoundsWidth(Builder builder) {
            return builder.boundsWidth;
        }

        public static int getBoundsHeight(Builder builder) {
            return builder.boundsHeight;
        }

        public static int getSunX(Builder builder) {
            return builder.sunX;
        }

        public static int getSunY(Builder builder) {
            return builder.sunY;
        }

        public static int getSunWidth(Builder builder) {
            return builder.sunWidth;
        }

        public static int getSunHeight(Builder builder) {
            return builder.sunHeight;
        }

        public Builder setBounds(int x, int y, int w, int h) {
            this.boundsX = x;
            this.boundsY = y;
            this.boundsWidth = w;
            this.boundsHeight = h;
            return this;
        }
        public Builder setFrameColor(String frameColor){
            this.frameColor = frameColor;
            return this;
        }
        public Builder setFrameImageName(String frameImageName){
            this.frameImageName = frameImageName;
            return this;
        }
        /**
         * Call after all setters: the complication copies the values at construction, so later
         * changes to the builder do not reach it.
         */
        public SunriseSunsetComplication build(){
            return new SunriseSunsetComplication(this);
        }

        /**
         * The size is used as both width and height of the placeholder icon.
         */
        public Builder setSunEmpty(int x, int y, int spare, int size) {
            this.sunEmptyX = x;
            this.sunEmptyY = y;
            this.sunEmptySpare = spare;
            this.sunEmptySize = size;
            return this;
        }

        public Builder setEmptyImageName(String emptyImageName) {
            this.emptyImageName = emptyImageName;
            return this;
        }

        public Builder setSun(int x, int y, int w, int h) {
            this.sunX = x;
            this.sunY = y;
            this.sunWidth = w;
            this.sunHeight = h;
            return this;
        }

        public Builder setSunriseImageName(String sunriseImageName) {
            this.sunriseImageName = sunriseImageName;
            return this;
        }
        public Builder setSunsetImageName(String sunsetImageName) {
            this.sunsetImageName = sunsetImageName;
            return this;
        }

        public Builder setSunTime(int x, int y, int w, int h) {
            this.sunTimeX = x;
            this.sunTimeY = y;
            this.sunTimeWidth = w;
            this.sunTimeHeight = h;
            return this;
        }
    }

    /**
     * Only copies builder values; no widgets, loader or subscriptions exist until onCreate runs.
     * The string passed to super is the same tag this class uses for logging.
     */
    public SunriseSunsetComplication(Builder builder) {
        super(Builder.getContext(builder), "SimpleAnalogueComplicationSunriseSunset", Builder.getDisplayMode(builder));

        this.displayMode = Builder.getDisplayMode(builder);

        this.boundsX = Builder.getBoundsX(builder);
        this.boundsY = Builder.getBoundsY(builder);
        this.boundsWidth = Builder.getBoundsWidth(builder);
        this.boundsHeight = Builder.getBoundsHeight(builder);

        this.sunX = Builder.getSunX(builder);
        this.sunY = Builder.getSunY(builder);

        this.sunWidth = Builder.getSunWidth(builder);
        this.sunHeight = Builder.getSunHeight(builder);

        this.sunTimeX = Builder.getSunTimeX(builder);
        this.sunTimeY = Builder.getSunTimeY(builder);
        this.sunTimeWidth = Builder.getSunTimeWidth(builder);
        this.sunTimeHeight = Builder.getSunTimeHeight(builder);

        this.sunEmptyX = Builder.getSunEmptyX(builder);
        this.sunEmptyY = Builder.getSunEmptyY(builder);
        Builder.getSunEmptySpare(builder);
        this.sunEmptySize = Builder.getSunEmptySize(builder);
        this.emptyImageName = Builder.getEmptyImageName(builder);

        this.backdropImageName = Builder.getBackdropImageName(builder);
        this.sunriseImageName = Builder.getSunriseImageName(builder);
        this.sunsetImageName = Builder.getSunsetImageName(builder);
        this.frameImageName = Builder.getFrameImageName(builder);
        this.frameColor = Builder.getFrameColor(builder);
        this.sunImageColor = Builder.getSunImageColor(builder);
        Builder.getTintColor(builder);

    }

    @Override
    public void onCreate() {
        Logger.debug("SimpleAnalogueComplicationSunriseSunset", "onCreate()");
        updater.setListener(this);

        faceWidget = getRootWidget();
        faceWidget.setGeometry(boundsX, boundsY, boundsWidth, boundsHeight);

        setBounds(new Rect(boundsX, boundsY, boundsX + boundsWidth, boundsY + boundsHeight), false);
        setComplicationKind(ComplicationType.ComplicationKind.WEATHER);
        imageLoader = new ImageLoader(context);

        // subscribe.
        timeModel = (TimeModel) DataManager.getInstance().getProvider(ProviderType.TIME);
        // Each requestNotifyFor here is paired with a releaseNotifyFor for the same model and
        // display mode in onDestroy.
        BaseModel.requestNotifyFor(timeModel, displayMode);


        weatherModel = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        BaseModel.requestNotifyFor(weatherModel, displayMode);

        language = (LanguageModel) DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(language, displayMode);

        // Preview models are started here and stopped in onDestroy; they feed updateSunDisplay
        // whenever neither live-data branch is taken.
        previewWeather = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        previewWeather.start();
        previewTime = (PreviewTimeModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME);
        previewTime.start();

        // Hour, minute, date and 24-hour flag changes all redraw, so the sunrise/sunset choice and
        // the time format follow the clock.
        timeModel.addListener(HealthDataType.HOUR_0_23, this);
        timeModel.addListener(HealthDataType.MINUTE, this);
        timeModel.addListener(HealthDataType.YEAR_MONTH_DAY, this);
        timeModel.addListener(HealthDataType.IS_24HOUR_MODE, this);

        weatherModel.addListener(HealthDataType.WEATHER_SUNRISE_TIMESTAMP, this);
        weatherModel.addListener(HealthDataType.WEATHER_SUNSET_TIMESTAMP, this);

        // Needs the language provider fetched above. The locale's best pattern for the HH:mm
        // skeleton keeps 24-hour hours while taking the locale's own separator and field order.
        ULocale userLocale = new ULocale(language.getLanguageTag());
        timeFormat = new SimpleDateFormat(DateTimePatternGenerator.getInstance(userLocale).getBestPattern("HH:mm"), userLocale);
        // This pattern has no AM/PM marker and uses the default locale, e.g. a sunset at 18:05
        // renders as 6:05.
        twelveHourFormat = new SimpleDateFormat("h:mm");

        if (frameImageName != null) {
            frameImage = new ImageWidget();
            frameImage.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4); // 2px margin on each side
            frameImage.setImage(imageLoader.load(frameImageName));
            frameImage.setColor(frameColor);
            faceWidget.add(frameImage);
        }

        // Added after the frame, so when both names are set the frame is the first child and the
        // backdrop the second.
        if (backdropImageName != null) {
            backdropImage = new ImageWidget();
            backdropImage.setGeometry(0, 0, boundsWidth, boundsHeight);
            backdropImage.setImage(imageLoader.load(backdropImageName));
            faceWidget.add(backdropImage);
        }

        // No geometry is set here; updateSunDisplay sets it on every call, to either the
        // placeholder or the icon rectangle.
        sunImage = new ImageWidget();
        sunImage.setColor(sunImageColor);
        faceWidget.add(sunImage);

        sunTimeText = new TextWidget();
        sunTimeText.setGeometry(sunTimeX, sunTimeY, sunTimeWidth, sunTimeHeight);
        sunTimeText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(sunTimeText);
        // The first draw dereferences sunImage and sunTimeText, so it must stay after both are
        // created; finishCreate runs last.
        updateSunDisplay();

        finishCreate();
    }



    @Override
    public void onDestroy() {
        // The base teardown runs before the models are released and unsubscribed.
        super.onDestroy();
        updater.setListener(null);
        // release
        BaseModel.releaseNotifyFor(timeModel, displayMode);
        BaseModel.releaseNotifyFor(weatherModel, displayMode);
        BaseModel.releaseNotifyFor(language, displayMode);
        // unsubscribe
        timeModel.removeListener(HealthDataType.HOUR_0_23, this);
        timeModel.removeListener(HealthDataType.MINUTE, this);
        timeModel.removeListener(HealthDataType.YEAR_MONTH_DAY, this);
        timeModel.removeListener(HealthDataType.IS_24HOUR_MODE, this);
        // Models are nulled only after their listeners are removed; from here on updateSunDisplay
        // must not run, since each of its branches dereferences them.
        timeModel = null;
        weatherModel.removeListener(HealthDataType.WEATHER_SUNRISE_TIMESTAMP, this);
        weatherModel.removeListener(HealthDataType.WEATHER_SUNSET_TIMESTAMP, this);
        weatherModel = null;
        previewWeather.stop();
        previewWeather = null;
        previewTime.stop();
        previewTime = null;
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {}
    /**
     * Empty hooks; onActiveChanged calls them, so anything added here runs on each change of the
     * active state.
     */
    public final void prepareNormalView() {}
    public final void prepareAmbientView() {}
    @Override
    public void refreshTime() {
        // In preview the tick-driven redraw is skipped; the display then changes only through the
        // other callbacks.
        if (isPreview()) return;
        updateSunDisplay();
    }
    @Override
    public void onHourChanged(int hour) {
        updateSunDisplay();
    }

    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue dataValue) {
        // Value events are dropped while the updater reports an update in progress.
        if (updater.isRunning()) return;
        // Only the six subscribed types redraw; any other event type reaches default and is
        // ignored.
        switch (dataEvent.getType()) {
            case WEATHER_SUNRISE_TIMESTAMP:
            case WEATHER_SUNSET_TIMESTAMP:
            case HOUR_0_23:
            case MINUTE:
            case YEAR_MONTH_DAY:
            case IS_24HOUR_MODE:
                updateSunDisplay();

                break;
            default:
        }
    }

    @Override
    public void onMinuteChanged(int minute) {
        updateSunDisplay();
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);
        // The filter is asked about a tap at (0, 0) at System.currentTimeMillis(); a filtered tap
        // is only logged, and with no filter set every tap starts the activity.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.info("SimpleAnalogueComplicationSunriseSunset", "tap filtered!!");
        }
        else {
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not itself an
            // activity; the extras are read by whichever activity handles this action.
            Intent intent = new Intent().setAction("com.samsung.android.weather.intent.action.DETAIL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("externalFrom", 272).putExtra("type", "sun");
            context.startActivity(intent);
        }
    }

    /**
     * Chooses the data source the same way onActiveChanged chooses the view: live data in live
     * normal mode and in non-preview normal mode, preview models otherwise. The time shown and the
     * description always come from weatherModel, whichever source set the status flags.
     */
    public final void updateSunDisplay() {

        int weatherStatus;
        int sunStatus; // sunrise == 0, sunset == 1
        boolean is24Hour;
        if (displayMode == DisplayMode.NORMAL && isActive()) {
            // uses real weather data
            weatherModel.getSunriseTime();
            weatherModel.getSunsetTime();
            timeModel.getTimeMillis();
            // A status of zero or below makes the code further down draw the placeholder instead
            // of a time.
            weatherStatus = weatherModel.getStatus();
            // Sunrise (0) is chosen only when sunrise is strictly after now and sunset is at or
            // after now; e.g. now 05:00, sunrise 06:00, sunset 18:00 gives 0, while now 10:00 with
            // the same times gives 1 because sunrise has passed.
            sunStatus = (weatherModel.getSunriseTime() > timeModel.getTimeMillis()) && (weatherModel.getSunsetTime() >= timeModel.getTimeMillis()) ? 0 : 1;
            is24Hour = timeModel.is24HourMode();
        } else if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            // still using real weather data
            weatherModel.getSunriseTime();
            weatherModel.getSunsetTime();
            timeModel.getTimeMillis();
            weatherStatus = weatherModel.getStatus();
            sunStatus = (weatherModel.getSunriseTime() > timeModel.getTimeMillis()) && (weatherModel.getSunsetTime() >= timeModel.getTimeMillis()) ? 0 : 1;
            is24Hour = timeModel.is24HourMode();
        } else {
            // uses preview data
            previewWeather.getSunriseTime();
            previewWeather.getSunsetTime();
            previewTime.getTimeMillis();
            weatherStatus = previewWeather.getStatus();
            sunStatus = (previewWeather.getSunriseTime() > previewTime.getTimeMillis()) && (previewWeather.getSunsetTime() >= previewTime.getTimeMillis()) ? 0 : 1;
            is24Hour = previewTime.is24HourMode();
        }
        // Both start empty; they are filled only in the branch that has weather data.
        String timeString = "";
        String sunImageName = "";
        // The placeholder path hides the label without clearing it and leaves the description as
        // it was, so the last time text is kept but not shown.
        if (weatherStatus <= 0) {
            sunImage.setGeometry(sunEmptyX, sunEmptyY, sunEmptySize, sunEmptySize);
            sunImage.setImage(imageLoader.load(emptyImageName));
            sunTimeText.setVisible(false);
        } else {
            if (sunStatus == 1) {
                sunImageName = sunsetImageName;
                // The 24-hour flag picks the formatter on every update, so a mode change needs no
                // rebuild. Both formatters are still built only once, in onCreate.
                if (is24Hour)
                    timeString = timeFormat.format(new Date(weatherModel.getSunsetTime()));
                else
                    timeString = twelveHourFormat.format(new Date(weatherModel.getSunsetTime()));
                setDescription(weatherModel.getSunsetDescription(true));
            } else {
                sunImageName = sunriseImageName;
                if (is24Hour)
                    timeString = timeFormat.format(new Date(weatherModel.getSunriseTime()));
                else
                    timeString = twelveHourFormat.format(new Date(weatherModel.getSunriseTime()));
                setDescription(weatherModel.getSunriseDescription(true));
            }

            // The icon rectangle overwrites the placeholder geometry on each update, so returning
            // from the placeholder needs no separate reset.
            sunImage.setGeometry(sunX, sunY, sunWidth, sunHeight);
            sunImage.setImage(imageLoader.load(sunImageName));
            sunTimeText.setVisible(true);

            // The label is rebuilt from scratch on every update with a medium font at 23 in opaque
            // white; each push must be matched by its pop before build.
            TextNodes.TextNodesBuilder tb = new TextNodes.TextNodesBuilder();
            tb.pushFont("sec-medium", 23.0F);
            tb.pushColor("#FFFFFFFF");
            tb.addText(timeString);
            tb.popColor();
            tb.popFont();
            TextNodes textNodes = tb.build();
            sunTimeText.setTextNodes(textNodes);

        }
    }
}
