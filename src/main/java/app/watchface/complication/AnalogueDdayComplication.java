/*
 * Draws a calendar-kind complication: optional background and overlay images, a centred label and
 * a centred day-count text, all placed in the root widget at the builder's geometry. The Builder
 * gathers geometry, image keys and colours, and the constructor only copies them. onCreate must
 * run before any text update, because it creates the text widgets, fetches the time, language and
 * preview-time models and subscribes to them. Time events, the hour and minute callbacks,
 * refreshTime and onActiveChanged redraw the count through updateDaysText, or start the
 * ComplicationUpdater when the face is normal and visible. onDestroy undoes every subscription and
 * stops the preview model that onCreate started.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.icu.util.TimeZone;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;

import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.HealthDataType;
import app.model.DataValue;
import app.model.LanguageModel;
import app.model.PreviewTimeModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.update.ComplicationUpdater;
import app.base.ComplicationType;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

/**
 * Gets model events as a ValueListener and is handed to the updater as its listener in onCreate;
 * the updater's listener is cleared again in onDestroy.
 */
public class AnalogueDdayComplication extends ComplicationItem implements ValueListener, ComplicationUpdater.Listener {
    private static final String TAG = "SimpleAnalogueComplicationDday";

    public String backgroundKey = null;
    public String overlayKey = null;
    /**
     * ARGB hex for opaque white, replaced in the constructor by the builder's value, which has the
     * same default.
     */
    public String backgroundColor = "#FFFFFFFF";

    public String label;
    public String labelColor = "#FFFFFFFF";

    /**
     * Text shown in daysWidget and used in the accessibility description; updateDaysText
     * overwrites it on each call.
     */
    public String daysLeft;

    public LanguageModel languageModel = null;
    public TimeModel timeModel;
    /**
     * Looked up in onCreate under the time model's name; null before onCreate and again after
     * onDestroy.
     */
    public PreviewTimeModel previewTimeModel = null;

    public FaceWidget faceWidget;
    public ImageLoader imageLoader;

    /**
     * Started by refreshData and stopped by cancelRefresh; while it runs, onValueChanged ignores
     * time events.
     */
    public ComplicationUpdater dataRefresher = new ComplicationUpdater();

    public ImageWidget backgroundImage;
    public ImageWidget overlayImage;

    public DisplayMode displayMode;
    /**
     * Root widget rectangle; also used for the complication bounds and to size the background and
     * overlay images.
     */
    public int x, y, width, height;
    /**
     * Passed unchanged to the label and days TextWidgets in onCreate.
     */
    public int labelX, labelY, labelWidth, labelHeight;
    public int daysX, daysY, daysWidth, daysHeight;

    public TextWidget labelWidget;
    public TextWidget daysWidget;

    /**
     * Copies values only; no widget or model work happens until onCreate. Geometry the builder
     * never set stays 0.
     */
    public AnalogueDdayComplication(Builder builder) {
        // The mode goes to the superclass and is also kept in displayMode, which onActiveChanged
        // and onValueChanged test against NORMAL.
        super(Builder.getContext(builder), TAG, Builder.getMode(builder));
        this.displayMode = Builder.getMode(builder);

        this.x = Builder.getX(builder);
        this.y = Builder.getY(builder);
        this.width = Builder.getWidth(builder);
        this.height = Builder.getHeight(builder);

        this.labelX = Builder.getLabelX(builder);
        this.labelY = Builder.getLabelY(builder);
        this.labelWidth = Builder.getLabelWidth(builder);
        this.labelHeight = Builder.getLabelHeight(builder);

        this.daysX = Builder.getDaysX(builder);
        this.daysY = Builder.getDaysY(builder);
        this.daysWidth = Builder.getDaysWidth(builder);
        this.daysHeight = Builder.getDaysHeight(builder);

        this.overlayKey = Builder.getOverlayKey(builder);
        this.backgroundKey = Builder.getBackgroundKey(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.labelColor = Builder.getLabelColor(builder);
    }

    /**
     * Only context and mode are required; every other field keeps its default of 0, null or opaque
     * white unless a setter changes it. The static getters are what the outer constructor reads.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;

        public int x, y, width, height;
        public int labelX, labelY, labelWidth, labelHeight;
        public int daysX, daysY, daysWidth, daysHeight;

        public String backgroundKey = null;
        // No setter exists for the overlay, so it stays null.
        public String overlayKey = null;
        public String backgroundColor = "#FFFFFFFF";
        public String labelColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public AnalogueDdayComplication build() {
            return new AnalogueDdayComplication(this);
        }

        public static Context getContext(Builder builder) { return builder.context; }
        public static DisplayMode getMode(Builder builder) { return builder.mode; }

        public Builder setGeometry(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public static int getX(Builder builder) { return builder.x; }
        public static int getY(Builder builder) { return builder.y; }
        public static int getWidth(Builder builder) { return builder.width; }
        public static int getHeight(Builder builder) { return builder.height; }

        public Builder setLabelGeometry(int x, int y, int width, int height) {
            this.labelX = x; this.labelY = y; this.labelWidth = width; this.labelHeight = height;
            return this;
        }

        public static int getLabelX(Builder builder) { return builder.labelX; }
        public static int getLabelY(Builder builder) { return builder.labelY; }
        public static int getLabelWidth(Builder builder) { return builder.labelWidth; }
        public static int getLabelHeight(Builder builder) { return builder.labelHeight; }

        public Builder setDaysGeometry(int x, int y, int width, int height) {
            this.daysX = x; this.daysY = y; this.daysWidth = width; this.daysHeight = height;
            return this;
        }

        public static int getDaysX(Builder builder) { return builder.daysX; }
        public static int getDaysY(Builder builder) { return builder.daysY; }
        public static int getDaysWidth(Builder builder) { return builder.daysWidth; }
        public static int getDaysHeight(Builder builder) { return builder.daysHeight; }

        public Builder setBackgroundKey(String key) {
            this.backgroundKey = key;
            return this;
        }

        public static String getBackgroundKey(Builder builder) { return builder.backgroundKey; }

        public Builder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public static String getBackgroundColor(Builder builder) { return builder.backgroundColor; }

        public Builder setLabelColor(String color) {
            this.labelColor = color;
            return this;
        }

        public static String getLabelColor(Builder builder) { return builder.labelColor; }

        public static String getOverlayKey(Builder builder) { return builder.overlayKey; }
    }

    /**
     * Ambient changes leave the images and texts as they are.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {

    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");


        dataRefresher.setListener(this);
        faceWidget = getRootWidget();
        faceWidget.setGeometry(x, y, width, height);

        imageLoader = new ImageLoader(context);

        // requestNotifyFor here is paired with releaseNotifyFor in onDestroy, using the same
        // display mode.
        timeModel = (TimeModel) DataManager.getInstance().getProvider(ProviderType.TIME);
        BaseModel.requestNotifyFor(timeModel, displayMode);
        languageModel = (LanguageModel) DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(languageModel, displayMode);
        // The preview provider is looked up by the time model's name, so the time model has to be
        // fetched first.
        previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME, timeModel.getName());
        previewTimeModel.start();
        // Gives the preview model the same time zone as the live time model.
        previewTimeModel.setTimeZoneTemporarily(TimeZone.getTimeZone(timeModel.getTimeZoneId()));

        // The same three listener types are removed in onDestroy.
        timeModel.addListener(HealthDataType.HOUR_0_23, this);
        timeModel.addListener(HealthDataType.MINUTE, this);
        languageModel.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);

        // Background only when a key was given. It extends 2 px past each edge: a 100x100 root
        // gives a 104x104 image at (-2, -2). It is then tinted with backgroundColor.
        if (backgroundKey != null) {
            backgroundImage = new ImageWidget();
            backgroundImage.setGeometry(-2, -2, width + 4, height + 4);
            backgroundImage.setImage(imageLoader.load(backgroundKey));
            backgroundImage.setColor(backgroundColor);
            faceWidget.add(backgroundImage);
        }

        // Added after the background, so it follows it in the root widget's child order.
        if (overlayKey != null) {
            overlayImage = new ImageWidget();
            overlayImage.setGeometry(0, 0, width, height);
            overlayImage.setImage(imageLoader.load(overlayKey));
            faceWidget.add(overlayImage);
        }

        // The label widget must exist before setLabel, which writes its text nodes into it.
        labelWidget = new TextWidget();
        labelWidget.setGeometry(labelX, labelY, labelWidth, labelHeight);
        labelWidget.setAlign(TextWidget.Align.CENTER);
        // Bounds are in face coordinates: x=50, y=60, width=100, height=40 gives Rect(50, 60, 150,
        // 100).
        setBounds(new Rect(x, y, x + width, y + height), false);
        setComplicationKind(ComplicationType.ComplicationKind.CALENDAR);
        setLabel("D day");
        faceWidget.add(labelWidget);

        daysWidget = new TextWidget();
        daysWidget.setGeometry(daysX, daysY, daysWidth, daysHeight);
        daysWidget.setAlign(TextWidget.Align.CENTER);
        // daysWidget is created just before, because updateDaysText writes into it.
        updateDaysText();
        faceWidget.add(daysWidget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener first keeps the updater from calling back into this item while its
        // models are released.
        dataRefresher.setListener(null);

        BaseModel.releaseNotifyFor(timeModel, displayMode);
        BaseModel.releaseNotifyFor(languageModel, displayMode);

        timeModel.removeListener(HealthDataType.HOUR_0_23, this);
        timeModel.removeListener(HealthDataType.MINUTE, this);
        timeModel = null;

        languageModel.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
        languageModel = null;

        // Pairs with start() in onCreate.
        previewTimeModel.stop();
        previewTimeModel = null;
    }

    @Override
    public void onAmbientChanged(boolean ambient) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onActiveChanged(boolean active) {
        // A normal, visible face hands updates to the updater. In every other case the updater is
        // stopped and the text is redrawn once.
        if (displayMode == DisplayMode.NORMAL && isVisible()) {
            refreshData();
        } else if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            cancelRefresh();
            updateDaysText();
        } else {
            cancelRefresh();
            updateDaysText();
        }
    }

    @Override
    public void refreshTime() {
        // No redraw in preview.
        if (!isPreview()) {
            updateDaysText();
        }
    }

    @Override
    public void onHourChanged(int hour) {
        updateDaysText();
    }

    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue dataValue) {
        // Only a normal, non-preview face reacts to model values.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            // The running updater refreshes the text itself.
            if (dataRefresher.isRunning()) return;

            // Any other event type, such as the language code, does nothing here.
            switch(dataEvent.getType()) {
                case MINUTE:
                case HOUR_0_23:
                    updateDaysText();
                    break;
            }
        }
    }

    @Override
    public void onMinuteChanged(int minute) {
        updateDaysText();
    }

    public final void refreshData() {
        // Passes both time models and the preview flag to the updater.
        dataRefresher.start(timeModel, previewTimeModel, isPreview());
    }

    public final void cancelRefresh() {
        dataRefresher.stop();
    }

    /**
     * Sets daysLeft to a fixed literal and renders it as a single node, 32 pt, near-white. With
     * the label "D day" the description becomes "D day Remaining -9 days".
     */
    public final void updateDaysText() {
        daysLeft = "-9";
        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", 32f);
        textNodesBuilder.setColor("#FFFAFAFA");
        textNodesBuilder.addText(daysLeft);
        textNodesBuilder.endNode();

        textNodesBuilder.endLine();
        TextNodes textNodes = textNodesBuilder.build();
        daysWidget.setTextNodes(textNodes);

        setDescription(
            label
            + " Remaining "
            + daysLeft
            + " days"
        );
    }

    /**
     * Stores the label for later descriptions. labelColor is read at call time, so a later colour
     * change only shows after setLabel is called again.
     */
    public final void setLabel(String label) {
        this.label = label;
        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", 18f);
        textNodesBuilder.setColor(labelColor);
        textNodesBuilder.addText(this.label);
        textNodesBuilder.endNode();

        textNodesBuilder.endLine();
        TextNodes textNodes = textNodesBuilder.build();
        labelWidget.setTextNodes(textNodes);
    }
}
