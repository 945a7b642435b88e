/*
 * Draws a world-clock complication that shows a city name, the time in that city's time zone and,
 * in 12-hour mode, an AM/PM label, laid out from rectangles supplied through the nested Builder.
 * onCreate looks up the world-clock, language, time and preview-time providers, registers this
 * object as a listener on them, builds the widget tree under the root widget and draws once.
 * onDestroy unregisters those listeners and nulls the providers. Redraws go through
 * updateCityText, updateTimeText and updateAmPmText, which are called from model events, hour and
 * minute callbacks, refreshTime and activity changes. Each update method uses live time in NORMAL
 * non-preview mode and preview time otherwise, and writes the 24-hour flag into the shared
 * is24Hour field.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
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
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.watchface.model.WorldClockModel;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.update.ComplicationUpdater;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Acts both as a model value listener and as the ticker's listener. Both paths end in the same
 * three update methods, which need the widgets and the worldClock, timeData and previewTime
 * fields, so they can only run between onCreate and onDestroy.
 */
public class WorldTimeComplication extends ComplicationItem implements ValueListener, ComplicationUpdater.Listener {
    /**
     * Also passed literally as the complication name in the constructor.
     */
    private static final String TAG = "SimpleAnalogueComplicationWorldTime";


    // DataModel
    private TimeModel timeData;
    private LanguageModel languageData;
    /**
     * Source of the city name, time zone id, tap intent and image data. Every update method
     * dereferences it.
     */
    private WorldClockModel worldClock;
    /**
     * Time source used outside NORMAL mode or in preview. It is started in onCreate and stopped in
     * onDestroy.
     */
    private PreviewTimeModel previewTime;

    // Rendering infos
    private DisplayMode mode;
    /**
     * Outer rectangle of the complication. It is applied to the root widget and to the bounds in
     * onCreate, and the back and front images extend it by 2 px on every side.
     */
    private int mainX, mainY, mainWidth, mainHeight;
    /**
     * The day and AM/PM rects are not taken from the Builder. onCreate derives them from the hour
     * and minute rects.
     */
    private int dayX, dayY, dayWidth, dayHeight;
    /**
     * Base geometry of hourWidget, which holds the city name rather than an hour. In 24-hour mode
     * only its y value is replaced, by the label size.
     */
    private int hourX, hourY, hourWidth, hourHeight;
    /**
     * Geometry of the time text in 24-hour mode. In 12-hour mode the ampm rect, 10 px higher, is
     * used instead.
     */
    private int minuteX, minuteY, minuteWidth, minuteHeight;

    /**
     * Derived in onCreate as the minute rect moved up 10 px, so minuteY 100 gives ampmY 90. In
     * 12-hour mode the time text, not the AM/PM label, is placed here.
     */
    private int ampmX, ampmY, ampmWidth, ampmHeight;

    /**
     * The weekday rect is fixed in onCreate and holds the AM/PM label, not a weekday.
     */
    private int weekdayX, weekdayY, weekdayWidth, weekdayHeight;

    /**
     * Rect of the icon that appears only in ambient mode.
     */
    private int iconX, iconY, iconWidth, iconHeight;
    /**
     * A null back or front image name means that widget is never created. bgImageName supplies the
     * icon image.
     */
    private String bgImageName = null;
    private String frontImageName = null;
    private String backImageName = null;
    /**
     * Tint applied to the back image only.
     */
    private String backColor = "#FFFFFFFF";
    /**
     * Used only for the city name. The time and AM/PM text use fixed colors.
     */
    private String textColor = "#FFFFFFFF";


    private FaceWidget rootWidget;

    private ImageWidget frontImageWidget;
    private ImageWidget backImageWidget;
    private ImageWidget iconWidget;
    private TextWidget hourWidget;
    private TextWidget minuteWidget;
    private TextWidget weekdayWidget;

    /**
     * Created in onCreate and used there to load the back, front and icon images.
     */
    private ImageLoader imageLoader;

    /**
     * Key passed to DataManager when looking up the world clock provider.
     */
    private String localeCode;
    /**
     * Latest rendered strings, overwritten on each redraw.
     */
    private String cityText, ampmText, timeText;
    /**
     * Boxed 24-hour flag that each update method writes before reading, so the method that ran
     * last decides its value. It stays null until the first update.
     */
    private Boolean is24Hour;
    /**
     * While it reports running, onValueChanged ignores model events. onCreate registers this
     * object as its listener and onDestroy clears it.
     */
    private ComplicationUpdater ticker = new ComplicationUpdater();


    /**
     * Reads the tap intent at tap time rather than at creation. It returns null once onDestroy has
     * cleared worldClock, so a late tap starts nothing.
     */
    private Callable<Intent> tapIntentCallable = new Callable<Intent>() {
        @Override
        public Intent call() {
            return (worldClock != null) ? worldClock.getTapIntent() : null;
        }
    };

    /**
     * Copies configuration only. The day, AM/PM and weekday rects stay zero until onCreate derives
     * them.
     */
    public WorldTimeComplication(Builder builder) {
        super(Builder.getContext(builder), "SimpleAnalogueComplicationWorldTime", Builder.getMode(builder));
        mode = Builder.getMode(builder);

        mainX = Builder.getMainX(builder);
        mainY = Builder.getMainY(builder);
        mainWidth = Builder.getMainWidth(builder);
        mainHeight = Builder.getMainHeight(builder);
        hourX = Builder.getHourX(builder);
        hourY = Builder.getHourY(builder);
        hourWidth = Builder.getHourWidth(builder);
        hourHeight = Builder.getHourHeight(builder);

        minuteX = Builder.getMinuteX(builder);
        minuteY = Builder.getMinuteY(builder);
        minuteWidth = Builder.getMinuteWidth(builder);
        minuteHeight = Builder.getMinuteHeight(builder);
        iconX = Builder.getIconX(builder);
        iconY = Builder.getIconY(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);
        bgImageName = Builder.getBgImageName(builder);
        frontImageName = Builder.getFrontImageName(builder);
        backImageName = Builder.getBackImageName(builder);
        backColor = Builder.getBackColor(builder);
        textColor = Builder.getTextColor(builder);
        localeCode = Builder.getLocaleCode(builder);
    }

    /**
     * In NORMAL mode while active, starts the ticker. In every other case it stops the ticker and
     * redraws all three parts at once, so the face shows the current state without waiting for a
     * tick.
     */
    @Override
    public void onActiveChanged(boolean isActive) {
        if (mode == DisplayMode.NORMAL && isActive())
        {
            startTransition();
        }
        else if (mode == DisplayMode.NORMAL && (isPreview() == false) )
        {
            // Stopping first lets later model events pass the ticker check in onValueChanged
            // again.
            stopTransition();
            updateCityText();
            updateTimeText();
            updateAmPmText();
        }
        else
        {
            stopTransition();
            updateCityText();
            updateTimeText();
            updateAmPmText();
        }
    }

    /**
     * Ambient handling is done in onAmbientModeChanged, which also receives the animate flag and
     * animators.
     */
    @Override
    public void onAmbientChanged(boolean isAmbientMode) {
    }

    @Override
    public void onComplicationTapped(long when) {
        // The base class handling runs before the filter check, so it happens even for filtered
        // taps.
        super.onComplicationTapped(when);

        // The filter is given a zero position and the wall-clock time. A filtered tap returns
        // before any intent is resolved.
        if( tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis()) ) {
            Logger.warn(TAG, "tap filtered!!");
            return;
        }
        // Any exception while resolving or starting the intent is printed and goes no further. A
        // null intent simply starts nothing.
        try {
            Intent intent = tapIntentCallable.call();
            if (intent != null) {
                Logger.info(TAG, "onComplicationTapped# startActivity: " + intent.toString());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshTime() {
        // Preview instances are skipped here and only redraw through onActiveChanged.
        if (isPreview() == false) {
            updateCityText();
            updateTimeText();
            updateAmPmText();
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Passes both time sources and the preview flag so the ticker can pick the clock that matches
     * the current state.
     */
    private void startTransition() {
        ticker.start(timeData, previewTime, isPreview());
    }

    private void stopTransition() {
        ticker.stop();
    }

    @Override
    public void onHourChanged(int hour) {
        // Only the time and AM/PM parts are redrawn here. The city text is left as it is.
        updateTimeText();
        updateAmPmText();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue data) {
        // Model events are dropped outside NORMAL mode, in preview, and while the ticker reports
        // busy. In those states only the ticker callbacks and onActiveChanged redraw.
        if (mode != DisplayMode.NORMAL)
            return;

        if (isPreview() == true)
            return;

        if (ticker.isRunning()) {
            return;
        }

        // Every handled event type leads to the same full redraw of all three parts. Any other
        // type falls through to default and changes nothing.
        switch (event.getType()) {
            case SECOND:
            case MINUTE:
            case HOUR_0_23:
            case WORLDCLOCK_CITYINFO:
                updateCityText();
                updateTimeText();
                updateAmPmText();
                break;

            case AMPM_STATE:
            case IS_24HOUR_MODE:
            case LANGUAGE_COUNTRY_CODE:
                updateCityText();
                updateTimeText();
                updateAmPmText();
                break;

            default:
                break;// ignore
        }
    }

    @Override
    public void onMinuteChanged(int minute) {
        // Like onHourChanged, this skips the city text.
        updateTimeText();
        updateAmPmText();
    }

    private void updateCityText() {
        // City info is read on every redraw, so a changed city appears at the next update.
        WorldClockModel.CityInfo worldClockInfo = worldClock.getCityInfo();

        cityText = worldClockInfo.getCityName();
        // The 24-hour flag is refreshed here because the city name's placement depends on it.
        if (mode == DisplayMode.NORMAL && isPreview() == false) {
            Logger.debug(TAG, "Normal");
            is24Hour = timeData.is24HourMode();
        } else {
            Logger.debug(TAG, "Preview");
            is24Hour = previewTime.is24HourMode();
        }

        // Both the font size and the vertical position come from the inherited label-size helpers
        // applied to the city text.
        int fontSize = getSmallLabelSize(cityText);

        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", fontSize);
        textNodesBuilder.setColor(textColor);
        textNodesBuilder.addText(cityText);
        textNodesBuilder.endLine();
        textNodesBuilder.endLine();

        TextNodes textNodes = textNodesBuilder.build();
        hourWidget.setTextNodes(textNodes);
        // In 24-hour mode y is getLabelSize(cityText), so a size of 30 places the city at y 30. In
        // 12-hour mode the day rect is used, with y set 4 px above that value.
        if (is24Hour) {
            hourWidget.setGeometry(hourX, getLabelSize(cityText), hourWidth, hourHeight);
        } else {
            // dayY is recomputed on every 12-hour redraw, replacing the hourY - 2 set in
            // onCreate. For example, a label size of 30 places it at y = 26.
            dayY  = getLabelSize(cityText) -4;
            hourWidget.setGeometry(dayX, dayY, dayWidth, dayHeight);
        }
    }

    /**
     * Formats the current time in the city's zone into minuteWidget, moving the widget to the rect
     * for the active hour format, and then passes the world clock's image data to setData.
     */
    private void updateTimeText() {
        WorldClockModel.CityInfo worldClockInfo = worldClock.getCityInfo();
        Date now;
        if (mode == DisplayMode.NORMAL && isPreview() == false) {
            Logger.debug(TAG, "Normal");
            now = new Date(timeData.getTimeMillis());
            is24Hour = timeData.is24HourMode();
        } else {
            Logger.debug(TAG, "Preview");
            now = new Date(previewTime.getTimeMillis());
            is24Hour = previewTime.is24HourMode();
        }

        // The ICU skeleton lets the locale choose the separator and digits, while the calendar
        // supplies the city's zone. The text is always white at 23 px.
        if (is24Hour) {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstanceForSkeleton(Calendar.getInstance(TimeZone.getTimeZone(worldClockInfo.getTimeZoneId())), "HH:mm", ULocale.getDefault());
            timeText = sdf.format(now);
            minuteWidget.setGeometry(minuteX, minuteY, minuteWidth, minuteHeight);

            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setFont("sec-medium", 23.0F);
            textNodesBuilder.setColor("#FFFFFFFF");
            textNodesBuilder.addText(timeText);
            textNodesBuilder.endLine();
            textNodesBuilder.endLine();

            TextNodes textNodes = textNodesBuilder.build();
            minuteWidget.setTextNodes(textNodes);
        } else {
            // The 12-hour branch converts HOUR_OF_DAY in the city's zone itself. For example, 0
            // becomes 12, 13 becomes 1, 12 stays 12, and 1 to 11 stay the same.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(worldClockInfo.getTimeZoneId()));
            cal.setTime(now);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }

            // for japan
            if (hour == 12 && languageData.getCountry().equals("JP")) {
                // With country JP, a computed 12 is shown as 0, so 12:05 renders as 0:05.
                hour = 0;
            }
            // In 12-hour mode the time sits in the ampm rect, 10 px above the minute rect.
            minuteWidget.setGeometry(ampmX, ampmY, ampmWidth, ampmHeight);
            // In this branch the hour has no leading zero, as in 9:05, while minutes are always
            // padded to two digits.
            String hourText = is24Hour ? String.format("%02d", hour) : String.format("%d", hour);

            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setFont("sec-medium", 23.0F);
            textNodesBuilder.setColor("#FFFFFFFF");
            textNodesBuilder.addText(hourText);
            textNodesBuilder.addText(":");
            textNodesBuilder.addText(String.format("%02d", minute));
            textNodesBuilder.endLine();
            textNodesBuilder.endLine();

            TextNodes textNodes = textNodesBuilder.build();
            minuteWidget.setTextNodes(textNodes);
        }

        // setData runs on every time redraw in both formats.
        setData(worldClock.getImageData());
    }

    /**
     * This fills and shows the AM/PM label in the weekday widget. The label is
     * hidden in 24-hour mode or when the complication is hidden.
     */
    private void updateAmPmText() {
        WorldClockModel.CityInfo worldClockInfo = worldClock.getCityInfo();
        Date timeNow;
        if (mode == DisplayMode.NORMAL && isPreview() == false) {
            Logger.debug(TAG, "Normal");
            timeNow = new Date(timeData.getTimeMillis());
            is24Hour = timeData.is24HourMode();
        } else {
            Logger.debug(TAG, "Preview");
            timeNow = new Date(previewTime.getTimeMillis());
            is24Hour = previewTime.is24HourMode();
        }

        // The flag and the visibility check both decide whether the label is shown before any
        // formatting is done.
        if(is24Hour || !isVisible()) {
            weekdayWidget.setVisible(false);
        } else {
            weekdayWidget.setVisible(true);
            //"a" for am/pm
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstanceForSkeleton(Calendar.getInstance(TimeZone.getTimeZone(worldClockInfo.getTimeZoneId())), "a", ULocale.getDefault());
            // The skeleton "a" gives the locale's day-period marker for the city's zone, such as
            // AM or PM in English.
            ampmText = sdf.format(timeNow);

            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            // A smaller 15 px grey font sets the marker apart from the 23 px white time.
            textNodesBuilder.setFont("sec-medium", 15.0F);
            textNodesBuilder.setColor("#FFADADAD");
            textNodesBuilder.addText(ampmText);
            textNodesBuilder.endLine();
            textNodesBuilder.endLine();

            TextNodes textNodes = textNodesBuilder.build();
            weekdayWidget.setTextNodes(textNodes);
            // The geometry is reapplied on each redraw, always to the fixed weekday rect set in
            // onCreate.
            weekdayWidget.setGeometry(weekdayX, weekdayY, weekdayWidth, weekdayHeight);

            // Image data is passed again only on this 12-hour path. The 24-hour path relies on the
            // call in updateTimeText.
            setData(worldClock.getImageData());
        }
    }

    @Override
    public void onAmbientModeChanged(boolean isAmbientMode, boolean animate, ArrayList<Animator> animators) {
        // In ambient mode only the icon is visible. The text widgets return in interactive mode
        // and are re-hidden by the next updateAmPmText when it applies.
        if(isAmbientMode) {
            // The animate flag and animators are not used, so visibility switches at once.
            iconWidget.setVisible(true);
            hourWidget.setVisible(false);
            minuteWidget.setVisible(false);
            weekdayWidget.setVisible(false);
        } else {
            iconWidget.setVisible(false);
            hourWidget.setVisible(true);
            minuteWidget.setVisible(true);
            weekdayWidget.setVisible(true);
        }
    }
    /**
     * The order matters: derived rects first, then providers and listeners, then widgets, then the
     * first draw.
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");

        ticker.setListener(this);

        // The day rect is the hour rect 2 px higher, so hourY 40 gives dayY 38. updateCityText
        // replaces it in 12-hour mode.
        dayX = hourX;
        dayY = hourY-2;
        dayWidth = hourWidth;
        dayHeight = hourHeight;
        ampmX = minuteX;
        ampmY = minuteY-10;
        ampmWidth = minuteWidth;
        ampmHeight = minuteHeight;

        // Fixed pixel rect for the AM/PM label, independent of the Builder's rects.
        weekdayX = 18;
        weekdayY = 60;
        weekdayWidth = 60;
        weekdayHeight = 17;

        rootWidget = getRootWidget();
        rootWidget.setGeometry(mainX, mainY, mainWidth, mainHeight);

        imageLoader = new ImageLoader(context);
        // The world clock provider is looked up first because its city time zone decides which
        // time provider is requested below.
        worldClock = (WorldClockModel) DataManager.getInstance().getProvider(ProviderType.WORLDCLOCK, localeCode);
        BaseModel.requestNotifyFor(worldClock, mode);

        languageData = (LanguageModel) DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(languageData, mode);

        TimeZone tz = TimeZone.getTimeZone(worldClock.getCityInfo().getTimeZoneId());
        timeData = (TimeModel) DataManager.getInstance().getProvider(ProviderType.TIME, tz.getDisplayName());
        BaseModel.requestNotifyFor(timeData, mode);

        // Preview time is looked up by the time provider's name and started before it is used.
        // onDestroy stops it.
        previewTime = (PreviewTimeModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME, timeData.getName());
        previewTime.start();

        // Gives preview time the time provider's zone so both sources format against the same
        // zone.
        previewTime.setTimeZoneTemporarily(TimeZone.getTimeZone(timeData.getTimeZoneId()));

        // Each registration here is matched by a removal in onDestroy.
        timeData.addListener(HealthDataType.HOUR_0_23, this);
        timeData.addListener(HealthDataType.MINUTE, this);
        timeData.addListener(HealthDataType.AMPM_STATE, this);
        timeData.addListener(HealthDataType.IS_24HOUR_MODE, this);
        worldClock.addListener(HealthDataType.WORLDCLOCK_CITYINFO, this);
        languageData.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);

        ULocale loc = new ULocale(languageData.getLanguageTag());
        String skel = DateTimePatternGenerator.getInstance(loc).getBestPattern("HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat(skel, loc);

        // backImage
        if (backImageName != null) {
            backImageWidget = new ImageWidget();
            // The image extends 2 px past each edge of the main rect, so a width of 100 becomes
            // 104 starting at x -2.
            backImageWidget.setGeometry(-2, -2, mainWidth + 4, mainHeight + 4);
            backImageWidget.setImage(imageLoader.load(backImageName));
            backImageWidget.setColor(backColor);
            rootWidget.add(backImageWidget);
        }

        // frontImage
        if (frontImageName != null) {
            frontImageWidget = new ImageWidget();
            frontImageWidget.setGeometry(-2, -2, mainWidth + 4, mainHeight + 4);
            frontImageWidget.setImage(imageLoader.load(frontImageName));
            rootWidget.add(frontImageWidget);
        }

        iconWidget = new ImageWidget();
        // The icon is created hidden and only shown in ambient mode by onAmbientModeChanged.
        iconWidget.setImage(imageLoader.load(this.bgImageName));
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconWidget.setVisible(false);
        // The icon is always tinted with this fixed color, whatever backColor or textColor is set.
        iconWidget.setColor("#FF8587F2");
        rootWidget.add(iconWidget);

        hourWidget = new TextWidget();
        hourWidget.setGeometry(hourX, hourY, hourWidth, hourHeight);
        hourWidget.setAlign(TextWidget.Align.CENTER);
        // Ellipsis keeps long city names inside the hour rect.
        hourWidget.setEllipsis(true);
        // Registers the intent known now. Taps handled by onComplicationTapped fetch it again
        // through tapIntentCallable.
        setTapIntent(worldClock.getTapIntent());

        // Bounds are given in the parent's coordinates, from the main rect's origin to origin plus
        // size.
        setBounds(new Rect(mainX, mainY, mainX + mainWidth, mainY + mainHeight), false);
        // Moves the live time provider to the city's zone.
        timeData.setTimeZone(TimeZone.getTimeZone(worldClock.getCityInfo().getTimeZoneId()));
        rootWidget.add(hourWidget);

        minuteWidget = new TextWidget();
        minuteWidget.setGeometry(minuteX, minuteY, minuteWidth, minuteHeight);
        minuteWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(minuteWidget);

        weekdayWidget = new TextWidget();
        weekdayWidget.setGeometry(weekdayX, weekdayY, weekdayWidth, weekdayHeight);
        weekdayWidget.setAlign(TextWidget.Align.CENTER);
        // Hidden at creation. updateAmPmText shows it when 12-hour mode applies.
        weekdayWidget.setVisible(false);
        rootWidget.add(weekdayWidget);

        // The first redraw must come after all widgets exist, since the update methods dereference
        // them. finishCreate follows the first draw.
        updateCityText();
        updateTimeText();
        updateAmPmText();
        finishCreate();
    }

    /**
     * Reverses onCreate's registrations and then nulls the providers, so no update method may run
     * after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker listener is cleared first, before the providers it would lead to are nulled.
        ticker.setListener(null);
        // Each releaseNotifyFor matches a requestNotifyFor in onCreate with the same mode.
        BaseModel.releaseNotifyFor(timeData, mode);
        BaseModel.releaseNotifyFor(languageData, mode);
        BaseModel.releaseNotifyFor(worldClock, mode);
        worldClock.removeListener(HealthDataType.WORLDCLOCK_CITYINFO, this);
        worldClock = null;

        timeData.removeListener(HealthDataType.HOUR_0_23, this);
        timeData.removeListener(HealthDataType.MINUTE, this);
        timeData.removeListener(HealthDataType.AMPM_STATE, this);
        timeData.removeListener(HealthDataType.IS_24HOUR_MODE, this);
        timeData = null;

        languageData.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
        languageData = null;

        // Stopped here because onCreate started it.
        previewTime.stop();
        previewTime = null;
    }

    /**
     * Collects configuration through fluent setters. Unset rects default to zero, colors to opaque
     * white and names to null, and the static getters read the values back for the constructor.
     */
    public static class Builder {
        private Context context;
        private DisplayMode mode;

        private int mainX = 0;
        private int mainY = 0;
        private int mainWidth = 0;
        private int mainHeight = 0;

        private String localeCode;

        private int hourX = 0;
        private int hourY = 0;
        private int hourWidth = 0;
        private int hourHeight = 0;

        private int minuteX = 0;
        private int minuteY = 0;
        private int minuteWidth = 0;
        private int minuteHeight = 0;

        private int iconX = 0;
        private int iconY = 0;
        private int iconWidth = 0;
        private int iconHeight = 0;

        private String bgImageName = null;
        private String backImageName = null;
        private String frontImageName = null;
        private String backColor = "#FFFFFFFF";
        private String textColor = "#FFFFFFFF";

        /**
         * Context and mode are required. Every other value is optional and keeps its default if no
         * setter is called.
         */
        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public static Context getContext(WorldTimeComplication.Builder builder) {
            return builder.context;
        }

        public static int getHourHeight(WorldTimeComplication.Builder builder) {
            return builder.hourHeight;
        }

        public static int getMinuteX(WorldTimeComplication.Builder builder) {
            return builder.minuteX;
        }
        public static int getMinuteY(WorldTimeComplication.Builder builder) {
            return builder.minuteY;
        }
        public static int getMinuteWidth(WorldTimeComplication.Builder builder) {
            return builder.minuteWidth;
        }
        public static int getMinuteHeight(WorldTimeComplication.Builder builder) {
            return builder.minuteHeight;
        }
        public static int getIconX(WorldTimeComplication.Builder builder) {
            return builder.iconX;
        }
        public static int getIconY(WorldTimeComplication.Builder builder) {
            return builder.iconY;
        }
        public static int getIconWidth(WorldTimeComplication.Builder builder) {
            return builder.iconWidth;
        }
        public static int getIconHeight(WorldTimeComplication.Builder builder) {
            return builder.iconHeight;
        }
        public static String getBgImageName(WorldTimeComplication.Builder builder) {
            return builder.bgImageName;
        }
        public static DisplayMode getMode(WorldTimeComplication.Builder builder) {
            return builder.mode;
        }
        public static String getFrontImageName(WorldTimeComplication.Builder builder) {
            return builder.frontImageName;
        }
        public static String getBackImageName(WorldTimeComplication.Builder builder) {
            return builder.backImageName;
        }
        public static String getBackColor(WorldTimeComplication.Builder builder) {
            return builder.backColor;
        }
        public static String getTextColor(WorldTimeComplication.Builder builder) {
            return builder.textColor;
        }
        public static String getLocaleCode(WorldTimeComplication.Builder builder) {
            return builder.localeCode;
        }

        public static int getMainX(WorldTimeComplication.Builder builder) {
            return builder.mainX;
        }
        public static int getMainY(WorldTimeComplication.Builder builder) {
            return builder.mainY;
        }
        public static int getMainWidth(WorldTimeComplication.Builder builder) {
            return builder.mainWidth;
        }
        public static int getMainHeight(WorldTimeComplication.Builder builder) {
            return builder.mainHeight;
        }
        public static int getHourX(WorldTimeComplication.Builder builder) {
            return builder.hourX;
        }
        public static int getHourY(WorldTimeComplication.Builder builder) {
            return builder.hourY;
        }
        public static int getHourWidth(WorldTimeComplication.Builder builder) {
            return builder.hourWidth;
        }

        public WorldTimeComplication.Builder setBackImageName(String value) {
            backImageName = value;
            return this;
        }
        /**
         * Only copies the configuration. Widgets and model bindings are created later in
         * onCreate.
         */
        public WorldTimeComplication build() {
            return new WorldTimeComplication(this);
        }
        public WorldTimeComplication.Builder setTextColor(String value) {
            textColor = value;
            return this;
        }

        /**
         * Also the base from which onCreate derives the day rect, 2 px higher.
         */
        public WorldTimeComplication.Builder setHourRect(int x, int y, int w, int h) {
            hourX = x;
            hourY = y;
            hourWidth = w;
            hourHeight = h;
            return this;
        }

        /**
         * Position of the icon that appears only in ambient mode.
         */
        public WorldTimeComplication.Builder setIconRect(int x, int y, int w, int h) {
            iconX = x;
            iconY = y;
            iconWidth = w;
            iconHeight = h;
            return this;
        }

        public WorldTimeComplication.Builder setBgImageName(String value) {
            bgImageName = value;
            return this;
        }
        public WorldTimeComplication.Builder setLocaleCode(String value) {
            localeCode = value;
            return this;
        }

        /**
         * Also the base from which onCreate derives the AM/PM rect, 10 px higher.
         */
        public WorldTimeComplication.Builder setMinuteRect(int x, int y, int w, int h) {
            minuteX = x;
            minuteY = y;
            minuteWidth = w;
            minuteHeight = h;
            return this;
        }

        /**
         * Also used for the bounds and the 2 px overhang of the back and front images.
         */
        public WorldTimeComplication.Builder setMainRect(int x, int y, int w, int h) {
            mainX = x;
            mainY = y;
            mainWidth = w;
            mainHeight = h;
            return this;
        }

        public WorldTimeComplication.Builder setBackColor(String value) {
            backColor = value;
            return this;
        }
    }
}
