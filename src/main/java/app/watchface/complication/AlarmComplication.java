/*
 * Shows the next alarm in a watch face complication as an icon, the alarm time and, in 12-hour
 * mode, a separate AM/PM label; when no alarm is due it shows a fallback icon instead. Builder
 * collects geometry and image names, the constructor copies them, and onCreate builds the widget
 * tree, fetches the time, preview-time, preview-alarm, language and alarm models from DataManager,
 * and subscribes to their events. Full refreshes run updateIcon, updateTimeText and
 * updateAmPmLabel in that order, because the later steps read is24Hour and ampmText set by the
 * earlier ones. onDestroy releases the same models and listeners that onCreate acquired.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import app.model.AlarmModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.LanguageModel;
import app.model.BaseModel;
import app.model.PreviewAlarmModel;
import app.model.PreviewTimeModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.update.ComplicationUpdater;
import app.util.ImageLoader;
import app.util.Logger;
import app.base.ComplicationType;
import app.input.TapFilter;

import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class is used to represent the "next alarm" complication.
 */
public class AlarmComplication extends ComplicationItem implements ValueListener,
        ComplicationUpdater.Listener {
    /**
     * Log tag for every Logger call here; it is also passed to the superclass constructor.
     */
    private static final String TAG = "SimpleAnalogueComplicationAlarm";
    /**
     * Root widget taken from the superclass in onCreate; every child widget created there is added
     * to it.
     */
    public FaceWidget rootWidget;

    public ImageWidget frameWidget;
    public ImageWidget iconWidget;
    public TextWidget timeWidget;
    public TextWidget ampmWidget;
    public ImageWidget backgroundWidget;
    public DisplayMode displayMode;

    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;

    public int iconLeft;
    public int iconTop;
    public int iconWidth;
    public int iconHeight;

    public int timeLeft;
    public int timeTop;
    public int timeWidth;
    public int timeHeight;

    public int secondaryLeft;
    public int secondaryTop;
    public int secondaryWidth;
    public int secondaryHeight;

    public int tertiaryLeft;
    public int tertiaryTop;
    public int tertiaryWidth;
    public int tertiaryHeight;

    /**
     * Image names passed to ImageLoader.load. iconImage is shown while an alarm is due,
     * secondaryImage when none is due in ambient mode, and tertiaryImage when none is due
     * otherwise. A null secondary or tertiary name leaves the icon widget's previous image and
     * geometry in place.
     */
    public String iconImage = null;
    public String secondaryImage = null;
    public String tertiaryImage = null;
    /**
     * Optional layers: onCreate adds a background or frame widget only when its name is non-null.
     */
    public String frameImage = null;
    public String backgroundImage = null;
    /**
     * Defaults that the constructor overwrites with the builder's values; the builder defaults to
     * the same strings.
     */
    public String backgroundColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";
    /**
     * AM/PM label rectangle, filled with fixed values in onCreate rather than from the builder.
     */
    public int ampmLeft;
    public int ampmTop;
    public int ampmWidth;
    public int ampmHeight;
    /**
     * Models fetched in onCreate and set to null in onDestroy; the preview models stand in for the
     * live ones in preview or non-NORMAL modes.
     */
    public PreviewTimeModel previewTimeModel = null;
    public TimeModel timeModel;
    public LanguageModel languageModel = null;
    public PreviewAlarmModel previewAlarmModel = null;
    /**
     * Shared by the three update methods, each of which recomputes it before use. -1 marks the
     * hidden state, and any value not above zero counts as no alarm.
     */
    public long nextAlarmTime = 0;

    /**
     * Boxed flag set by updateIcon and updateTimeText. updateAmPmLabel only reads it, so one of
     * those must have run first.
     */
    public Boolean is24Hour;
    /**
     * Written by updateTimeLabel and read by updateTimeText and updateAmPmLabel.
     */
    public String timeText;
    public String ampmText;
    public AlarmModel alarmModel;
    public ImageLoader imageLoader;
    /**
     * Drives updates between startDataUpdate and stopDataUpdate. While it runs, onValueChanged
     * ignores model events.
     */
    public ComplicationUpdater alarmUpdater = new ComplicationUpdater();

    /**
     * Copies the builder's layout and image settings. No widgets exist until onCreate runs.
     */
    public AlarmComplication(Builder builder) {
        super(Builder.getContext(builder), TAG, Builder.getMode(builder));

        // Kept locally as well as passed to the superclass. Every update method compares it with
        // DisplayMode.NORMAL to choose between the live and the preview models.
        displayMode = Builder.getMode(builder);

        // Copied as given. A rectangle never set on the builder stays at zero.
        boundsLeft = Builder.getBoundsLeft(builder);
        boundsTop = Builder.getBoundsTop(builder);
        boundsWidth = Builder.getBoundsWidth(builder);
        boundsHeight = Builder.getBoundsHeight(builder);

        iconLeft = Builder.getIconLeft(builder);
        iconTop = Builder.getIconTop(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);

        timeLeft = Builder.getTimeLeft(builder);
        timeTop = Builder.getTimeTop(builder);
        timeWidth = Builder.getTimeWidth(builder);
        timeHeight = Builder.getTimeHeight(builder);

        secondaryLeft = Builder.getSecondaryLeft(builder);
        secondaryTop = Builder.getSecondaryTop(builder);
        secondaryWidth = Builder.getSecondaryWidth(builder);
        secondaryHeight = Builder.getSecondaryHeight(builder);

        tertiaryLeft = Builder.getTertiaryLeft(builder);
        tertiaryTop = Builder.getTertiaryTop(builder);
        tertiaryWidth = Builder.getTertiaryWidth(builder);
        tertiaryHeight = Builder.getTertiaryHeight(builder);

        iconImage = Builder.getIconImage(builder);
        secondaryImage = Builder.getSecondaryImage(builder);
        tertiaryImage = Builder.getTertiaryImage(builder);

        frameImage = Builder.getFrameImage(builder);
        backgroundImage = Builder.getBackgroundImage(builder);
        backgroundColor = Builder.getBackgroundColor(builder);
        iconColor = Builder.getIconColor(builder);

    }

    /**
     * Redraws all three parts after the superclass handles the change, because the update methods
     * read isAmbient() to hide the time and to choose the ambient icon.
     */
    @Override
    public void onAmbientChanged(boolean ambient) {
        super.onAmbientChanged(ambient);
        updateIcon();
        updateTimeText();
        updateAmPmLabel();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Redraws without calling the superclass and adds nothing to animators, so this item
     * contributes no animation to the transition.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        updateIcon();
        updateTimeText();
        updateAmPmLabel();
    }

    /**
     * In NORMAL mode an active item starts the updater. In every other case the updater is stopped
     * and the item redraws once from the current model values.
     */
    @Override
    public void onActiveChanged(boolean active) {
        if (displayMode == DisplayMode.NORMAL && isActive()) {
            startDataUpdate();
        } else if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            stopDataUpdate();
            updateIcon();
            updateTimeText();
            updateAmPmLabel();
        } else {
            stopDataUpdate();
            updateIcon();
            updateTimeText();
            updateAmPmLabel();
        }
    }

    /**
     * Periodic refresh. Preview instances skip it and keep the values they last drew.
     */
    @Override
    public void refreshTime() {
        if (!isPreview()) {
            updateIcon();
            updateTimeText();
            updateAmPmLabel();
        }
    }

    /**
     * Events that arrive while alarmUpdater is running are dropped, and no refresh is deferred for
     * them.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        if (alarmUpdater.isRunning()) {
            return;
        }

        // Only these five event types, which match the listeners registered in onCreate, trigger a
        // redraw; any other type falls through with no effect.
        switch (event.getType()) {
            case ALARM_TARGET:
            case TIMEZONE_PATH:
            case LANGUAGE_COUNTRY_CODE:
            case AMPM_STATE:
            case IS_24HOUR_MODE:
                updateIcon();
                updateTimeText();
                updateAmPmLabel();
                break;
        }
    }

    @Override
    public void onStatusChanged(int state) {
    }

    /**
     * Runs the superclass handling first. tapFilter can then veto the tap, checked with zero
     * coordinates and the current wall-clock time; an unfiltered tap starts the alarm list
     * activity by intent action.
     */
    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0,
                System.currentTimeMillis())) {
            Logger.warn(TAG, "tap filtered!!");
            return;
        }
        Logger.info(TAG, "onComplicationTapped : " + eventTime);
        // The new-task flag is needed because context is not known to be an Activity, and Android
        // refuses to start an activity from a non-Activity context without it.
        Intent intent = new Intent()
                .setAction("com.samsung.android.watch.alarm.SHOW_ALARMS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the widgets from back to front, subscribes to the models, draws once and then calls
     * finishCreate.
     */
    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        // The listener is set before anything else here and is cleared first in onDestroy.
        alarmUpdater.setListener(this);
        rootWidget = getRootWidget();
        rootWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);

        imageLoader = new ImageLoader(context);
        // Fixed AM/PM label rectangle, ignoring the builder: 60 by 17 at (18, 61).
        ampmLeft = 18;
        ampmTop = 61;
        ampmWidth = 60;
        ampmHeight = 17;

        if (backgroundImage != null) {
            backgroundWidget = new ImageWidget();
            // The background overhangs the bounds by 2 on each side. For a 100 by 100 complication
            // it spans (-2, -2) to (102, 102), which is 104 wide and 104 high.
            backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
            backgroundWidget.setImage(imageLoader.load(backgroundImage));
            backgroundWidget.setColor(backgroundColor);
            rootWidget.add(backgroundWidget);
        }

        if (frameImage != null) {
            frameWidget = new ImageWidget();
            frameWidget.setGeometry(0, 0, boundsWidth, boundsHeight);
            frameWidget.setImage(imageLoader.load(frameImage));
            rootWidget.add(frameWidget);
        }

        // Created unconditionally and first loaded with iconImage; updateIcon may later replace
        // the image and move the widget.
        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
        iconWidget.setImage(imageLoader.load(iconImage));
        iconWidget.setColor(iconColor);
        rootWidget.add(iconWidget);

        timeWidget = new TextWidget();
        timeWidget.setGeometry(timeLeft, timeTop, timeWidth, timeHeight);
        timeWidget.setAlign(TextWidget.Align.CENTER);
        timeWidget.setEllipsis(true);
        rootWidget.add(timeWidget);

        ampmWidget = new TextWidget();
        ampmWidget.setGeometry(ampmLeft, ampmTop, ampmWidth, ampmHeight);
        ampmWidget.setAlign(TextWidget.Align.CENTER);
        // Stays hidden until updateAmPmLabel finds a pending alarm on a 12-hour clock.
        ampmWidget.setVisible(false);
        rootWidget.add(ampmWidget);

        // Converts width and height to an absolute Rect: left 10, top 20, 100 wide and 80 high
        // gives Rect(10, 20, 110, 100).
        setBounds(new Rect(boundsLeft, boundsTop, boundsLeft + boundsWidth, boundsTop + boundsHeight), false);
        setComplicationKind(ComplicationType.ComplicationKind.ALARM);

        // Each requestNotifyFor call here is paired with a releaseNotifyFor call in onDestroy. The
        // three time listeners cover the time-related cases in onValueChanged.
        timeModel = (TimeModel) DataManager.getInstance().getProvider(
                ProviderType.TIME);
        BaseModel.requestNotifyFor(timeModel, displayMode);
        timeModel.addListener(HealthDataType.TIMEZONE_PATH, this);
        timeModel.addListener(HealthDataType.IS_24HOUR_MODE, this);
        timeModel.addListener(HealthDataType.AMPM_STATE, this);

        // The preview time model is fetched by the live model's name and given the live model's
        // time zone, so preview drawing uses the same zone as the live clock.
        previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getProvider(
                ProviderType.PREVIEW_TIME, timeModel.getName());
        previewTimeModel.start();
        previewTimeModel.setTimeZoneTemporarily(TimeZone.getTimeZone(timeModel.getTimeZoneId()));

        // Started here and stopped in onDestroy, like the preview time model.
        previewAlarmModel = (PreviewAlarmModel) DataManager.getInstance().getProvider(
                ProviderType.PREVIEW_ALARM);
        previewAlarmModel.start();

        languageModel = (LanguageModel) DataManager.getInstance().getProvider(
                ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(languageModel, displayMode);

        alarmModel = (AlarmModel) DataManager.getInstance().getProvider(ProviderType.ALARM);
        BaseModel.requestNotifyFor(alarmModel, displayMode);
        // These two listeners cover the alarm and language cases in onValueChanged.
        languageModel.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
        alarmModel.addListener(HealthDataType.ALARM_TARGET, this);

        ULocale uLocale = new ULocale(languageModel.getLanguageTag());
        String pattern = DateTimePatternGenerator.getInstance(uLocale).getBestPattern("HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, uLocale);

        // Initial draw. The order matters because updateTimeText fills ampmText and
        // updateAmPmLabel reads it.
        updateIcon();
        updateTimeText();
        updateAmPmLabel();

        finishCreate();
    }

    /**
     * Undoes onCreate. It detaches the updater listener, releases notification requests and
     * listeners on the three live models, stops both preview models and nulls the model fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        alarmUpdater.setListener(null);

        BaseModel.releaseNotifyFor(timeModel, displayMode);
        BaseModel.releaseNotifyFor(languageModel, displayMode);
        BaseModel.releaseNotifyFor(alarmModel, displayMode);

        timeModel.removeListener(HealthDataType.TIMEZONE_PATH, this);
        timeModel.removeListener(HealthDataType.AMPM_STATE, this);
        timeModel.removeListener(HealthDataType.IS_24HOUR_MODE, this);
        timeModel = null;

        languageModel.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
        languageModel = null;

        alarmModel.removeListener(HealthDataType.ALARM_TARGET, this);
        alarmModel = null;

        previewTimeModel.stop();
        previewTimeModel = null;

        previewAlarmModel.stop();
        previewAlarmModel = null;
    }

    /**
     * Hour and minute ticks redraw only the time text. The icon and AM/PM widgets wait for the
     * next full refresh.
     */
    @Override
    public void onHourChanged(int hour) {
        updateTimeText();
    }

    @Override
    public void onMinuteChanged(int minute) {
        updateTimeText();
    }

    /**
     * Passes both time models and the preview flag to the updater; this item was registered as its
     * listener in onCreate.
     */
    public final void startDataUpdate() {
        alarmUpdater.start(timeModel, previewTimeModel, isPreview());
    }

    public final void stopDataUpdate() {
        alarmUpdater.stop();
    }

    /**
     * Fills timeText and ampmText for alarmTime. The current time comes from the live time model
     * in NORMAL non-preview mode and from the preview model otherwise. If the item is hidden or
     * alarmModel.isAlarmSoon rejects the pair, timeText becomes the no-alarms string and ampmText
     * keeps its previous value.
     */
    public final void updateTimeLabel(long alarmTime) {
        long currentTime;
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            currentTime = timeModel.getTimeMillis();
        } else {
            currentTime = previewTimeModel.getTimeMillis();
        }

        if (!isVisible()) {
            this.timeText = context.getString(R.string.compl_data_no_alarms);
        } else if (!alarmModel.isAlarmSoon(currentTime, alarmTime)) {
            this.timeText = context.getString(R.string.compl_data_no_alarms);
        } else {
            // AlarmModel's static formatters produce the 12-hour or the 24-hour text.
            if (is24Hour) {
                this.timeText = AlarmModel.formatTime24(alarmTime);
            } else {
                this.timeText = AlarmModel.formatTime12(alarmTime);
            }

            // The marker is formatted on its own with pattern "a" in the default locale, using the
            // live time model's zone even in preview, so that it can be drawn in a separate
            // widget.
            SimpleDateFormat sdfDateAmPm = new SimpleDateFormat("a", ULocale.getDefault());
            TimeZone tzAmPm = TimeZone.getTimeZone(timeModel.getTimeZoneId());
            sdfDateAmPm.setTimeZone(tzAmPm);
            this.ampmText = sdfDateAmPm.format(new Date(alarmTime));
        }
    }

    /**
     * Shows ampmText in a grey 15-point label only when the clock is 12-hour and an alarm is
     * pending. In NORMAL non-preview mode a hidden or ambient item forces nextAlarmTime to -1,
     * which hides the label. It reads is24Hour and ampmText without refreshing them, so it depends
     * on updateTimeText having run first.
     */
    public final void updateAmPmLabel() {
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            if (!isVisible() || isAmbient()) {
                nextAlarmTime = -1;
            } else {
                nextAlarmTime = alarmModel.getAlarmTime();
            }
        } else {
            nextAlarmTime = previewAlarmModel.getAlarmTime();
        }

        // Zero and negative values both mean no alarm, which covers the -1 hidden marker.
        boolean isAlarmNow = (nextAlarmTime > 0);

        if (!is24Hour && isAlarmNow) {
            ampmWidget.setVisible(true);
            TextNodesBuilder tnb = new TextNodesBuilder();
            tnb.setFont("sec-medium", 15.0F);
            tnb.setColor("#FFADADAD");

            tnb.addText(ampmText);
            tnb.endLine();
            tnb.endNode();
            TextNodes textNode = tnb.build();
            ampmWidget.setTextNodes(textNode);
            // The fixed rectangle from onCreate is reapplied on each show.
            ampmWidget.setGeometry(ampmLeft, ampmTop, ampmWidth, ampmHeight);
            // The description comes from the alarm model, here and in updateTimeText.
            this.setDescription(alarmModel.getAlarmText());
        } else {
            ampmWidget.setVisible(false);
        }
    }

    /**
     * Chooses the icon image and its position. With a pending alarm it shows iconImage, moved up 6
     * on a 12-hour clock (iconTop 20 draws at 14) to follow the 10-pixel lift of the time text.
     * With no alarm, ambient mode uses the secondary image and rectangle and other modes use the
     * tertiary ones.
     */
    public final void updateIcon() {
        // In the live hidden-or-ambient branch only nextAlarmTime changes; is24Hour keeps its
        // previous value.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            if (!isVisible() || isAmbient()) {
                nextAlarmTime = -1;
            } else {
                nextAlarmTime = alarmModel.getAlarmTime();
                is24Hour = timeModel.is24HourMode();

            }
        } else {
            nextAlarmTime = previewAlarmModel.getAlarmTime();
            is24Hour = previewTimeModel.is24HourMode();
        }

        boolean isAlarmNow = (nextAlarmTime > 0);

        // A missing secondary or tertiary image skips the change entirely, so the icon keeps what
        // was drawn before.
        if (!isAlarmNow) {
            if (isAmbient() ) {
                if (secondaryImage != null) {
                    iconWidget.setGeometry(secondaryLeft, secondaryTop, secondaryWidth, secondaryHeight);
                    iconWidget.setImage(imageLoader.load(secondaryImage));
                }
            } else {
                if (tertiaryImage != null) {
                    iconWidget.setGeometry(tertiaryLeft, tertiaryTop, tertiaryWidth, tertiaryHeight);
                    iconWidget.setImage(imageLoader.load(tertiaryImage));
                }
            }
        } else {
            if (is24Hour) {
                iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
            } else {
                iconWidget.setGeometry(iconLeft, iconTop - 6, iconWidth, iconHeight);
            }
            iconWidget.setImage(imageLoader.load(iconImage));
        }
    }

    /**
     * Shows the alarm time in white 23-point text, or hides the time widget. It refreshes is24Hour
     * and nextAlarmTime the same way updateIcon does, then calls updateTimeLabel, which also
     * prepares ampmText for updateAmPmLabel.
     */
    public final void updateTimeText() {
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            if (!isVisible() || isAmbient()) {
                nextAlarmTime = -1;
            } else {
                is24Hour = timeModel.is24HourMode();
                nextAlarmTime = alarmModel.getAlarmTime();
            }
        } else {
            is24Hour = previewTimeModel.is24HourMode();
            nextAlarmTime = previewAlarmModel.getAlarmTime();
        }

        boolean isAlarmNow = (nextAlarmTime > 0);

        if (isAlarmNow) {
            timeWidget.setVisible(true);

            updateTimeLabel(nextAlarmTime);

            if (is24Hour) {
                timeWidget.setGeometry(timeLeft, timeTop, timeWidth, timeHeight);
            } else {
                // Moved up 10 on a 12-hour clock: timeTop 40 draws at 30.
                timeWidget.setGeometry(timeLeft, timeTop - 10, timeWidth, timeHeight);
            }
            this.setDescription(alarmModel.getAlarmText());

            TextNodesBuilder tnb = new TextNodesBuilder();
            tnb.setFont("sec-medium", 23.0F);
            tnb.setColor("#FFFFFFFF");

            tnb.addText(this.timeText);
            tnb.endLine();
            tnb.endNode();
            TextNodes textNode = tnb.build();
            timeWidget.setTextNodes(textNode);
        } else {
            timeWidget.setVisible(false);
        }

    }

    /**
     * Collects layout and image settings through chained setters, and the AlarmComplication
     * constructor reads them back through the static getters. Rectangles left unset stay at zero
     * and image names left unset stay null.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;

        public int boundsLeft;
        public int boundsTop;
        public int boundsWidth;
        public int boundsHeight;

        public int iconLeft;
        public int iconTop;
        public int iconWidth;
        public int iconHeight;

        public int timeLeft;
        public int timeTop;
        public int timeWidth;
        public int timeHeight;

        public int secondaryLeft;
        public int secondaryTop;
        public int secondaryWidth;
        public int secondaryHeight;

        public int tertiaryLeft;
        public int tertiaryTop;
        public int tertiaryWidth;
        public int tertiaryHeight;

        public String iconImage;
        public String secondaryImage;
        public String tertiaryImage;

        public String frameImage = null;
        public String backgroundImage = null;
        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        /**
         * Context and mode are fixed at construction and later passed to the complication's
         * superclass.
         */
        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Each call creates a new complication from the builder's current settings.
         */
        public AlarmComplication build() {
            return new AlarmComplication(this);
        }

        /**
         * Static accessors, one per field, that the AlarmComplication constructor reads.
         */
        public static int getIconTop(Builder builder) {
            return builder.iconTop;
        }

        public static int getIconWidth(Builder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(Builder builder) {
            return builder.iconHeight;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(Builder builder) {
            return builder.mode;
        }

        public static int getTimeLeft(Builder builder) {
            return builder.timeLeft;
        }

        public static int getTimeTop(Builder builder) {
            return builder.timeTop;
        }

        public static int getTimeWidth(Builder builder) {
            return builder.timeWidth;
        }

        public static int getTimeHeight(Builder builder) {
            return builder.timeHeight;
        }

        public static int getSecondaryLeft(Builder builder) {
            return builder.secondaryLeft;
        }

        public static int getSecondaryTop(Builder builder) {
            return builder.secondaryTop;
        }

        public static int getSecondaryWidth(Builder builder) {
            return builder.secondaryWidth;
        }

        public static int getSecondaryHeight(Builder builder) {
            return builder.secondaryHeight;
        }

        public static int getTertiaryLeft(Builder builder) {
            return builder.tertiaryLeft;
        }

        public static int getTertiaryTop(Builder builder) {
            return builder.tertiaryTop;
        }

        public static int getBoundsLeft(Builder builder) {
            return builder.boundsLeft;
        }

        public static int getTertiaryWidth(Builder builder) {
            return builder.tertiaryWidth;
        }

        public static int getTertiaryHeight(Builder builder) {
            return builder.tertiaryHeight;
        }

        public static String getIconImage(Builder builder) {
            return builder.iconImage;
        }

        public static String getSecondaryImage(Builder builder) {
            return builder.secondaryImage;
        }

        public static String getTertiaryImage(Builder builder) {
            return builder.tertiaryImage;
        }

        public static String getFrameImage(Builder builder) {
            return builder.frameImage;
        }

        public static String getBackgroundImage(Builder builder) {
            return builder.backgroundImage;
        }

        public static String getBackgroundColor(Builder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(Builder builder) {
            return builder.iconColor;
        }

        public static int getBoundsTop(Builder builder) {
            return builder.boundsTop;
        }

        public static int getBoundsWidth(Builder builder) {
            return builder.boundsWidth;
        }

        public static int getBoundsHeight(Builder builder) {
            return builder.boundsHeight;
        }

        public static int getIconLeft(Builder builder) {
            return builder.iconLeft;
        }


        /**
         * Every rectangle setter takes left, top, width and height, not right and bottom. onCreate
         * adds the width and height to get the right and bottom edges.
         */
        public Builder setBounds(int left, int top, int width, int height) {
            boundsLeft = left;
            boundsTop = top;
            boundsWidth = width;
            boundsHeight = height;
            return this;
        }

        public Builder setIconBounds(int left, int top, int width, int height) {
            iconLeft = left;
            iconTop = top;
            iconWidth = width;
            iconHeight = height;
            return this;
        }

        public Builder setTimeBounds(int left, int top, int width, int height) {
            timeLeft = left;
            timeTop = top;
            timeWidth = width;
            timeHeight = height;
            return this;
        }

        public Builder setSecondaryBounds(int left, int top, int width, int height) {
            secondaryLeft = left;
            secondaryTop = top;
            secondaryWidth = width;
            secondaryHeight = height;
            return this;
        }

        public Builder setTertiaryBounds(int left, int top, int width, int height) {
            tertiaryLeft = left;
            tertiaryTop = top;
            tertiaryWidth = width;
            tertiaryHeight = height;
            return this;
        }

        /**
         * Stored names are later passed to ImageLoader.load. A null secondary or tertiary name
         * leaves the icon unchanged when no alarm is due.
         */
        public Builder setIconImage(String icon) {
            iconImage = icon;
            return this;
        }

        public Builder setSecondaryImage(String image) {
            secondaryImage = image;
            return this;
        }

        public Builder setTertiaryImage(String image) {
            tertiaryImage = image;
            return this;
        }

        /**
         * A non-null name here is what makes onCreate add a background widget.
         */
        public Builder setBackgroundImage(String background) {
            backgroundImage = background;
            return this;
        }

        /**
         * onCreate applies these with setColor, to the background widget and the icon widget
         * respectively.
         */
        public Builder setBackgroundColor(String color) {
            backgroundColor = color;
            return this;
        }

        public Builder setIconColor(String color) {
            iconColor = color;
            return this;

        }


    }

}
