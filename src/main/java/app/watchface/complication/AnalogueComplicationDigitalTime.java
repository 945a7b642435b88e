/*
 * Draws an HH:MM clock as four digit bitmaps inside a complication root widget, with an optional
 * shadow and frame behind them and a preview image that replaces them in ambient mode. The
 * constructor only copies settings from the Builder. onCreate then fetches the time, language and
 * preview-time models, registers for their events and calls buildWidgets. Digits come from the
 * live TimeModel in NORMAL, non-preview mode and from PreviewTimeModel otherwise. Model events,
 * ComplicationUpdater callbacks and refreshTime all redraw through setHourDigits and
 * setMinuteDigits, and onDestroy undoes the registrations.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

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
import app.util.ImageLoader;
import app.util.Logger;
import app.display.DisplayMode;
import app.update.ComplicationUpdater;

public class AnalogueComplicationDigitalTime extends ComplicationItem implements ValueListener, ComplicationUpdater.Listener {

    private static final String TAG = "SimpleAnalogueComplicationDigitalTime";

    /**
     * The array index is the digit value, so timeImagePaths[d] is the bitmap for digit d. Both
     * digit setters therefore need each of their two digits to be 0–9, which means values from 0
     * to 99.
     */
    public static final String[] timeImagePaths = new String[]{
        "Num/Small/informative_analog_digital_time_num_0_small.png",
        "Num/Small/informative_analog_digital_time_num_1_small.png",
        "Num/Small/informative_analog_digital_time_num_2_small.png",
        "Num/Small/informative_analog_digital_time_num_3_small.png",
        "Num/Small/informative_analog_digital_time_num_4_small.png",
        "Num/Small/informative_analog_digital_time_num_5_small.png",
        "Num/Small/informative_analog_digital_time_num_6_small.png",
        "Num/Small/informative_analog_digital_time_num_7_small.png",
        "Num/Small/informative_analog_digital_time_num_8_small.png",
        "Num/Small/informative_analog_digital_time_num_9_small.png"
    };

    /**
     * Passed to the superclass and to requestNotifyFor, and compared with DisplayMode.NORMAL to
     * choose between live time and preview time.
     */
    public DisplayMode mode;

    /**
     * All five digit and preview widgets are null until buildWidgets runs, so no digit setter may
     * run before onCreate.
     */
    public ImageWidget hourTensWidget;

    /**
     * The root geometry positions the root widget, and its width and height also size the shadow
     * and frame.
     */
    public int rootX;

    public int rootY;

    public int rootWidth;

    public int rootHeight;

    /**
     * Each digit's x, y, width and height go straight to setGeometry of a child added to the root
     * widget.
     */
    public int hourTensX;

    public int hourTensY;

    public int hourTensWidth;

    public int hourTensHeight;

    public int hourOnesX;

    public int hourOnesY;

    public int hourOnesWidth;

    public int hourOnesHeight;

    public int minuteTensX;

    public int minuteTensY;

    public int minuteTensWidth;

    public int minuteTensHeight;

    public int minuteOnesX;

    public int minuteOnesY;

    public int minuteOnesWidth;

    public int minuteOnesHeight;

    public int previewX;

    public int previewY;

    public int previewWidth;

    public int previewHeight;

    /**
     * Tints only the two hour digits, because buildWidgets always tints the minute digits white.
     */
    public String hourColor;

    /**
     * Created in onCreate, which registers this instance as its listener; onValueChanged ignores
     * model events while it is running.
     */
    public ComplicationUpdater previewController;

    /**
     * Created in the constructor from the inherited context field, and shared by every image load
     * in this class.
     */
    public ImageLoader imageLoader;

    public String previewColor = "#FFFFFFFF";

    /**
     * Unlike the frame and shadow names, this is loaded in buildWidgets without a null check.
     */
    public String previewImageName;

    public ImageWidget previewWidget;

    /**
     * When null, buildWidgets creates no frame widget and frameWidget stays null.
     */
    public String frameImageName = null;

    /**
     * When null, no shadow widget is created and shadowColor has no effect.
     */
    public String shadowImageName = null;

    public ImageWidget frameWidget;

    public String shadowColor = "#FFFFFFFF";

    public ImageWidget shadowWidget;

    /**
     * Set in onCreate and null after onDestroy; besides giving the live hour and minute, it
     * decides 12- or 24-hour rendering.
     */
    public TimeModel timeProvider;

    public ImageWidget hourOnesWidget;

    public ImageWidget minuteTensWidget;

    public ImageWidget minuteOnesWidget;

    /**
     * Supplies the displayed time outside live NORMAL mode; it is started in onCreate and stopped
     * in onDestroy.
     */
    public PreviewTimeModel previewTime;

    /**
     * Its country code is read only when the time model is in 12-hour mode.
     */
    public LanguageModel languageProvider;

    /**
     * Copies the Builder values and creates the image loader. No widgets or models exist until
     * onCreate runs.
     */
    public AnalogueComplicationDigitalTime(Builder builder) {
        super(builder.context, "SimpleAnalogueComplicationDigitalTime", builder.mode);
        this.mode = builder.mode;
        this.rootX = builder.rootX;
        this.rootY = builder.rootY;
        this.rootWidth = builder.rootWidth;
        this.rootHeight = builder.rootHeight;
        this.hourTensX = builder.hourTensX;
        this.hourTensY = builder.hourTensY;
        this.hourTensWidth = builder.hourTensWidth;
        this.hourTensHeight = builder.hourTensHeight;
        this.hourOnesX = builder.hourOnesX;
        this.hourOnesY = builder.hourOnesY;
        this.hourOnesWidth = builder.hourOnesWidth;
        this.hourOnesHeight = builder.hourOnesHeight;
        this.minuteTensX = builder.minuteTensX;
        this.minuteTensY = builder.minuteTensY;
        this.minuteTensWidth = builder.minuteTensWidth;
        this.minuteTensHeight = builder.minuteTensHeight;
        this.minuteOnesX = builder.minuteOnesX;
        this.minuteOnesY = builder.minuteOnesY;
        this.minuteOnesWidth = builder.minuteOnesWidth;
        this.minuteOnesHeight = builder.minuteOnesHeight;
        this.previewX = builder.previewX;
        this.previewY = builder.previewY;
        this.previewWidth = builder.previewWidth;
        this.previewHeight = builder.previewHeight;
        this.hourColor = builder.hourColor;
        this.imageLoader = new ImageLoader(this.context);
        this.previewColor = builder.previewColor;
        this.previewImageName = builder.previewImageName;
        this.frameImageName = builder.frameImageName;
        this.shadowImageName = builder.shadowImageName;
        this.shadowColor = builder.shadowColor;
    }

    /**
     * The isVisible argument is not read. An active NORMAL item starts the preview controller. A
     * NORMAL item that is not in preview stops it and shows live time. Every other case stops it
     * and shows preview time.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {

        if (this.mode == DisplayMode.NORMAL && this.isActive()) {
            this.showPreview();
        } else if (this.mode == DisplayMode.NORMAL && !this.isPreview()) {
            this.hidePreview();
            this.setHourDigits(this.timeProvider.getCurrentHour());
            this.setMinuteDigits(this.timeProvider.getCurrentMinute());
        } else {
            this.hidePreview();
            this.setHourDigits(this.previewTime.getHourOf24());
            this.setMinuteDigits(this.previewTime.getMinute());
        }
    }

    @Override
    public void refreshTime() {

        // Only the preview flag is checked here, not the mode, so a non-NORMAL item outside
        // preview also redraws from live time.
        if (!this.isPreview()) {
            this.setHourDigits(this.timeProvider.getCurrentHour());
            this.setMinuteDigits(this.timeProvider.getCurrentMinute());
        }
    }

    @Override
    public void onHourChanged(int hour) {
        // The raw 0–23 hour goes through the same 12-hour conversion as every other redraw.
        this.setHourDigits(hour);
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {

        // Model events count only in live NORMAL mode and only while the preview controller is
        // idle, so while it runs these events leave the digits alone.
        if (this.mode == DisplayMode.NORMAL && !this.isPreview() && !this.previewController.isRunning()) {
            switch (event.getType()) {
                case HOUR_0_23:
                    this.setHourDigits(value.getIntValue());
                    break;

                case MINUTE:
                    this.setMinuteDigits(value.getIntValue());
                    break;

                // Switching the 12/24-hour setting does not change the hour value, only how
                // setHourDigits renders it, so the current hour is drawn again.
                case IS_24HOUR_MODE:
                    this.setHourDigits(this.timeProvider.getCurrentHour());
                    break;

                // A country change can turn on or off the JP rule that shows 12 as 0, so both hour
                // and minutes are redrawn.
                case LANGUAGE_COUNTRY_CODE:
                    this.setHourDigits(this.timeProvider.getCurrentHour());
                    this.setMinuteDigits(this.timeProvider.getCurrentMinute());
                    break;

                // Any other event type is ignored.
                default:
            }
        }
    }

    @Override
    public void onMinuteChanged(int minute) {
        this.setMinuteDigits(minute);
    }

    /**
     * Needs timeProvider, and in 12-hour mode languageProvider, to be set already, because it ends
     * by drawing the live time. Children are added in the order shadow, frame, four digits,
     * preview.
     */
    public final void buildWidgets() {
        this.getRootWidget().setGeometry(this.rootX, this.rootY, this.rootWidth, this.rootHeight);

        if (this.shadowImageName != null) {
            this.shadowWidget = new ImageWidget();
            // The shadow reaches 2 px past each edge of the root. For example, a 100×50 root gets
            // a shadow at (-2,-2) sized 104×54.
            this.shadowWidget.setGeometry(-2, -2, this.rootWidth + 4, this.rootHeight + 4);
            this.shadowWidget.setImage(this.imageLoader.load(this.shadowImageName));
            this.shadowWidget.setColor(this.shadowColor);
            this.getRootWidget().add(this.shadowWidget);
        }

        if (this.frameImageName != null) {
            this.frameWidget = new ImageWidget();
            this.frameWidget.setGeometry(0, 0, this.rootWidth, this.rootHeight);
            this.frameWidget.setImage(this.imageLoader.load(this.frameImageName));
            this.getRootWidget().add(this.frameWidget);
        }

        this.hourTensWidget = new ImageWidget();
        this.hourTensWidget.setGeometry(this.hourTensX, this.hourTensY, this.hourTensWidth, this.hourTensHeight);
        this.hourTensWidget.setColor(this.hourColor);
        this.getRootWidget().add(this.hourTensWidget);

        this.hourOnesWidget = new ImageWidget();
        this.hourOnesWidget.setGeometry(this.hourOnesX, this.hourOnesY, this.hourOnesWidth, this.hourOnesHeight);
        this.hourOnesWidget.setColor(this.hourColor);
        this.getRootWidget().add(this.hourOnesWidget);

        this.minuteTensWidget = new ImageWidget();
        this.minuteTensWidget.setGeometry(this.minuteTensX, this.minuteTensY, this.minuteTensWidth, this.minuteTensHeight);
        // The minute digits ignore hourColor and are always white.
        this.minuteTensWidget.setColor("#FFFFFFFF");
        this.getRootWidget().add(this.minuteTensWidget);

        this.minuteOnesWidget = new ImageWidget();
        this.minuteOnesWidget.setGeometry(this.minuteOnesX, this.minuteOnesY, this.minuteOnesWidth, this.minuteOnesHeight);
        this.minuteOnesWidget.setColor("#FFFFFFFF");
        this.getRootWidget().add(this.minuteOnesWidget);

        // The preview image sits on the same root as the digits, and onAmbientModeChanged switches
        // between the two by visibility.
        this.previewWidget = new ImageWidget();
        this.previewWidget.setGeometry(this.previewX, this.previewY, this.previewWidth, this.previewHeight);
        this.previewWidget.setImage(this.imageLoader.load(this.previewImageName));
        this.previewWidget.setColor(this.previewColor);
        // Stays hidden until onAmbientModeChanged shows it.
        this.previewWidget.setVisible(false);
        this.getRootWidget().add(this.previewWidget);

        // Set default time
        this.setHourDigits(this.timeProvider.getCurrentHour());
        this.setMinuteDigits(this.timeProvider.getCurrentMinute());
    }

    public final void showPreview() {
        // Gives the controller both time sources and the current preview flag, so it can decide
        // which time to drive.
        this.previewController.start(this.timeProvider, this.previewTime, this.isPreview());
    }

    public final void hidePreview() {
        this.previewController.stop();
    }

    /**
     * Example traces: in 24-hour mode 14 draws "1","4". In 12-hour mode 14 becomes 2 and draws
     * "0","2", 0 becomes 12, and 13–23 become 1–11.
     */
    public final void setHourDigits(int hour) {

        // In 12 hour format, 14:00 should be shown as 02:00
        if (!this.timeProvider.is24HourMode()) {
            // Hours 1–12 keep their value in 12-hour mode; only 13–23 are shifted down.
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }

            // Placed after the 0→12 step, so both midnight and noon reach this check and draw
            // "0","0" when the country is JP.
            if (hour == 12 && this.languageProvider.getCountry().equals("JP")) {

                // Since in Japan display 12 hour format as 00:00
                hour = 0;
            }
        }

        // Integer division and remainder split the hour, for example 9 into 0 and 9, or 23 into 2
        // and 3.
        int tensDigit = hour / 10;
        int onesDigit = hour % 10;

        Bitmap tensBitmap = this.imageLoader.load(timeImagePaths[tensDigit]);
        Bitmap onesBitmap = this.imageLoader.load(timeImagePaths[onesDigit]);

        this.hourTensWidget.setImage(tensBitmap);
        this.hourOnesWidget.setImage(onesBitmap);
    }

    /**
     * Minutes get no conversion, so 7 draws "0","7" and 45 draws "4","5".
     */
    public final void setMinuteDigits(int minute) {
        int tensDigit = minute / 10;
        int onesDigit = minute % 10;

        Bitmap tensBitmap = this.imageLoader.load(timeImagePaths[tensDigit]);
        Bitmap onesBitmap = this.imageLoader.load(timeImagePaths[onesDigit]);

        this.minuteTensWidget.setImage(tensBitmap);
        this.minuteOnesWidget.setImage(onesBitmap);
    }

    @Override
    public void onStatusChanged(int currentStatus) {
        // Not used
    }

    /**
     * Reads isAmbient() to decide. In ambient mode only the preview image shows and all four
     * digits are hidden.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        if (this.isAmbient()) {
            this.previewWidget.setVisible(true);
            this.hourTensWidget.setVisible(false);
            this.hourOnesWidget.setVisible(false);
            this.minuteTensWidget.setVisible(false);
            this.minuteOnesWidget.setVisible(false);
        } else {
            // The digits are refreshed from live time before they are shown again, so any value
            // left from before ambient mode never appears. This happens even when the item is a
            // preview.
            this.setHourDigits(this.timeProvider.getCurrentHour());
            this.setMinuteDigits(this.timeProvider.getCurrentMinute());

            this.hourTensWidget.setVisible(true);
            this.hourOnesWidget.setVisible(true);
            this.minuteTensWidget.setVisible(true);
            this.minuteOnesWidget.setVisible(true);
            this.previewWidget.setVisible(false);
        }
    }

    /**
     * The order matters: the models must be fetched before buildWidgets, because buildWidgets
     * draws the live time. The block at the end then overwrites that with preview time in every
     * case except live NORMAL mode.
     */
    @Override
    public void onCreate() {

        Logger.debug(TAG, "onCreate()");

        // Made before any listener is registered, because onValueChanged calls isRunning on it.
        this.previewController = new ComplicationUpdater();
        this.previewController.setListener(this);

        this.timeProvider = (TimeModel) DataManager.getInstance().getProvider(ProviderType.TIME);
        // The notify request uses the same mode that onDestroy passes to releaseNotifyFor.
        BaseModel.requestNotifyFor(this.timeProvider, this.mode);

        this.languageProvider = (LanguageModel) DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(this.languageProvider, this.mode);

        // These are the same four registrations that onDestroy removes one by one.
        this.languageProvider.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
        this.timeProvider.addListener(HealthDataType.IS_24HOUR_MODE, this);
        this.timeProvider.addListener(HealthDataType.HOUR_0_23, this);
        this.timeProvider.addListener(HealthDataType.MINUTE, this);

        this.previewTime = (PreviewTimeModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME);
        // Started before the final block reads getHourOf24 and getMinute from it.
        this.previewTime.start();

        this.buildWidgets();

        if (this.mode == DisplayMode.NORMAL && !this.isPreview()) {
            this.setHourDigits(this.timeProvider.getCurrentHour());
            this.setMinuteDigits(this.timeProvider.getCurrentMinute());
        } else {
            this.setHourDigits(this.previewTime.getHourOf24());
            this.setMinuteDigits(this.previewTime.getMinute());
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, then the models registered in onCreate are released
        // in reverse.
        super.onDestroy();

        // Undoes everything done in onCreate. Afterwards the model fields are null, so no digit
        // update may run after onDestroy.
        this.previewController.setListener(null);

        // Each release uses the same model and mode as the matching requestNotifyFor in onCreate.
        BaseModel.releaseNotifyFor(this.timeProvider, this.mode);
        BaseModel.releaseNotifyFor(this.languageProvider, this.mode);

        this.timeProvider.removeListener(HealthDataType.IS_24HOUR_MODE, this);
        this.timeProvider.removeListener(HealthDataType.HOUR_0_23, this);
        this.timeProvider.removeListener(HealthDataType.MINUTE, this);
        this.languageProvider.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);

        // Stopped before the field is nulled, because afterwards nothing holds the reference
        // needed to stop it.
        this.previewTime.stop();
        this.previewTime = null;
        this.timeProvider = null;
        this.languageProvider = null;
    }

    /**
     * All fields are public. Colors default to opaque white, geometry defaults to zero, and image
     * names default to null. The constructor takes the context and mode, which every instance
     * needs.
     */
    public static class Builder {

        public Context context;

        public int rootX;

        public int rootY;

        public int rootWidth;

        public int rootHeight;

        public int hourTensX;

        public int hourTensY;

        public int hourTensWidth;

        public int hourTensHeight;

        public int hourOnesX;

        public int hourOnesY;

        public int hourOnesWidth;

        public int hourOnesHeight;

        public int minuteTensX;

        public int minuteTensY;

        public int minuteTensWidth;

        public int minuteTensHeight;

        public int minuteOnesX;

        public int minuteOnesY;

        public int minuteOnesWidth;

        public int minuteOnesHeight;

        public int previewX;

        public int previewY;

        public int previewWidth;

        public int previewHeight;

        /**
         * Matches the white used for the minute digits, so both pairs look the same unless
         * setHourColor is called.
         */
        public String hourColor = "#FFFFFFFF";

        public String previewColor = "#FFFFFFFF";

        public String previewImageName;

        public DisplayMode mode;

        public String frameImageName = null;

        public String shadowImageName = null;

        public String shadowColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Each setter stores its values and returns this, so calls can be chained before build().
         */
        public Builder setRootGeometry(int rootX, int rootY, int rootWidth, int rootHeight) {
            this.rootX = rootX;
            this.rootY = rootY;
            this.rootWidth = rootWidth;
            this.rootHeight = rootHeight;
            return this;
        }

        public Builder setHourTensGeometry(int hourTensX, int hourTensY, int hourTensWidth, int hourTensHeight) {
            this.hourTensX = hourTensX;
            this.hourTensY = hourTensY;
            this.hourTensWidth = hourTensWidth;
            this.hourTensHeight = hourTensHeight;
            return this;
        }

        public Builder setHourOnesGeometry(int hourOnesX, int hourOnesY, int hourOnesWidth, int hourOnesHeight) {
            this.hourOnesX = hourOnesX;
            this.hourOnesY = hourOnesY;
            this.hourOnesWidth = hourOnesWidth;
            this.hourOnesHeight = hourOnesHeight;
            return this;
        }

        public Builder setMinuteTensGeometry(int minuteTensX, int minuteTensY, int minuteTensWidth, int minuteTensHeight) {
            this.minuteTensX = minuteTensX;
            this.minuteTensY = minuteTensY;
            this.minuteTensWidth = minuteTensWidth;
            this.minuteTensHeight = minuteTensHeight;
            return this;
        }

        public Builder setMinuteOnesGeometry(int minuteOnesX, int minuteOnesY, int minuteOnesWidth, int minuteOnesHeight) {
            this.minuteOnesX = minuteOnesX;
            this.minuteOnesY = minuteOnesY;
            this.minuteOnesWidth = minuteOnesWidth;
            this.minuteOnesHeight = minuteOnesHeight;
            return this;
        }

        public Builder setPreviewGeometry(int previewX, int previewY, int previewWidth, int previewHeight) {
            this.previewX = previewX;
            this.previewY = previewY;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            return this;
        }

        public Builder setHourColor(String hourColor) {
            this.hourColor = hourColor;
            return this;
        }

        public Builder setPreviewColor(String previewColor) {
            this.previewColor = previewColor;
            return this;
        }

        /**
         * Sets the image that buildWidgets loads for the preview widget without checking for null.
         */
        public Builder setPreviewImage(String previewImageName) {
            this.previewImageName = previewImageName;
            return this;
        }

        /**
         * Leaving this unset, or setting null, means no shadow widget is created.
         */
        public Builder setShadowImage(String shadowImageName) {
            this.shadowImageName = shadowImageName;
            return this;
        }

        public Builder setShadowColor(String shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /**
         * Does no validation. The new item has no widgets until the host calls onCreate.
         */
        public AnalogueComplicationDigitalTime build() {
            return new AnalogueComplicationDigitalTime(this);
        }

    }

}
