/*
 * Draws a heart-rate complication on an analogue face: a background image, a heart icon and a
 * centred number, all children of the root widget placed at the frame geometry. A HeartRateBuilder
 * collects layout numbers, image paths and colours, and the constructor copies them into fields.
 * onCreate subscribes to the health model, starts the preview model and builds the widgets, so
 * every update method needs onCreate to have run first. Value, ambient and visibility callbacks
 * all rerun updateIcon and updateValue. A tap opens a deep link and falls back to an install
 * prompt.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewHealthModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.base.ComplicationType;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public class AnalogueHeartRateComplication extends ComplicationItem implements ValueListener {
    public static final String TAG = "SimpleAnalogueComplicationHeartRate";
    /**
     * Default ARGB tints for background and icon; both the builder and these fields start from
     * them, so a builder that never calls a colour setter still yields this tint.
     */
    private static final String BACKGROUND_COLOR = "#FFFFFFFF";
    private static final String ICON_COLOR = "#FFFFFFFF";

    public FaceWidget faceWidget;

    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public TextWidget valueWidget;

    /**
     * Set in onCreate and nulled in onDestroy; the update methods read it, so they must only run
     * between those two calls.
     */
    public ModelHealth healthModel;
    public ImageLoader imageLoader;
    /**
     * Source of the reading whenever the live model is not used, that is outside NORMAL mode or
     * while ambient.
     */
    public PreviewHealthModel previewHealth = null;

    public DisplayMode mode;
    public int frameX;
    public int frameY;
    public int frameWidth;
    public int frameHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    /**
     * Icon placement used instead of iconX..iconHeight when there is no reading and
     * fallbackIconPath is set; it stays 0 if the builder never sets it.
     */
    public int fallbackX;
    public int fallbackY;
    public int fallbackWidth;
    public int fallbackHeight;
    public String iconPath;
    public String fallbackIconPath;
    public String backgroundPath;
    public String backgroundColor = BACKGROUND_COLOR;
    public String iconColor = ICON_COLOR;

    /**
     * Plain holder of settings: fields that are never set stay 0 or null, and build() hands the
     * whole builder to the constructor, which copies each field.
     */
    public static class HeartRateBuilder {
        public Context context;
        public DisplayMode mode;
        public int frameX;
        public int frameY;
        public int frameWidth;
        public int frameHeight;
        public int textX;
        public int textY;
        public int textWidth;
        public int textHeight;
        public int imageX;
        public int imageY;
        public int imageWidth;
        public int imageHeight;
        public int fallbackX;
        public int fallbackY;
        public int fallbackWidth;
        public int fallbackHeight;
        public String iconPath;
        public String fallbackIconPath;
        public String backgroundPath;
        public String backgroundColor = BACKGROUND_COLOR;
        public String iconColor = ICON_COLOR;

        public HeartRateBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public AnalogueHeartRateComplication build() {
            return new AnalogueHeartRateComplication(this);
        }

        public HeartRateBuilder setFrameGeometry(int frameX, int frameY, int frameWidth, int frameHeight) {
            this.frameX = frameX;
            this.frameY = frameY;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            return this;
        }

        public HeartRateBuilder setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
            return this;
        }

        public HeartRateBuilder setBackgroundColor(String color) {
            backgroundColor = color;
            return this;
        }

        public HeartRateBuilder setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public HeartRateBuilder setIconColor(String color) {
            iconColor = color;
            return this;
        }

        public HeartRateBuilder setTextGeometry(int x, int y, int width, int height) {
            textX = x;
            textY = y;
            textWidth = width;
            textHeight = height;
            return this;
        }

        /**
         * These image* values become the icon* fields of the complication, used for the icon when
         * a reading exists.
         */
        public HeartRateBuilder setImageGeometry(int x, int y, int width, int height) {
            imageX = x;
            imageY = y;
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public HeartRateBuilder setFallbackIconPath(String iconPath) {
            fallbackIconPath = iconPath;
            return this;
        }

        public HeartRateBuilder setFallbackGeometry(int x, int y, int width, int height) {
            fallbackX = x;
            fallbackY = y;
            fallbackWidth = width;
            fallbackHeight = height;
            return this;
        }
    }

    /**
     * Only copies settings; no widget or model exists until onCreate runs.
     */
    public AnalogueHeartRateComplication(HeartRateBuilder builder) {
        super(builder.context, TAG, builder.mode);

        mode = builder.mode;
        frameX = builder.frameX;
        frameY = builder.frameY;
        frameWidth = builder.frameWidth;
        frameHeight = builder.frameHeight;
        textX = builder.textX;
        textY = builder.textY;
        textWidth = builder.textWidth;
        textHeight = builder.textHeight;
        iconX = builder.imageX;
        iconY = builder.imageY;
        iconWidth = builder.imageWidth;
        iconHeight = builder.imageHeight;
        fallbackX = builder.fallbackX;
        fallbackY = builder.fallbackY;
        fallbackWidth = builder.fallbackWidth;
        fallbackHeight = builder.fallbackHeight;
        iconPath = builder.iconPath;
        fallbackIconPath = builder.fallbackIconPath;
        backgroundPath = builder.backgroundPath;
        backgroundColor = builder.backgroundColor;
        iconColor = builder.iconColor;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");

        faceWidget = getRootWidget();
        faceWidget.setGeometry(frameX, frameY, frameWidth, frameHeight);

        // Bounds are left, top, right, bottom, so the size is added to the origin: a frame at (40,
        // 60) of 80x50 gives Rect(40, 60, 120, 110).
        setBounds(new Rect(frameX, frameY, frameX + frameWidth, frameY + frameHeight), false);
        setComplicationKind(ComplicationType.ComplicationKind.HEART_RATE);

        imageLoader = new ImageLoader(context);

        healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        // Paired with releaseNotifyFor for the same mode in onDestroy.
        BaseModel.requestNotifyFor(healthModel, mode);
        healthModel.addListener(HealthDataType.HEALTH_HEART_RATE_VALUE, this);
        // Balanced by stop() in onDestroy.
        previewHealth = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        previewHealth.start();

        backgroundWidget = new ImageWidget();
        // Oversizes the background by 2 pixels on every side: a 100x100 frame gives a 104x104
        // widget at (-2, -2).
        backgroundWidget.setGeometry(-2, -2, frameWidth + 4, frameHeight + 4);
        backgroundWidget.setImage(imageLoader.load(backgroundPath));
        backgroundWidget.setColor(backgroundColor);
        faceWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        // No geometry yet; updateIcon, called below, chooses between the normal and the fallback
        // placement.
        iconWidget.setImage(imageLoader.load(iconPath));
        iconWidget.setColor(iconColor);
        faceWidget.add(iconWidget);

        valueWidget = new TextWidget();
        valueWidget.setGeometry(textX, textY, textWidth, textHeight);
        valueWidget.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(valueWidget);

        // Fills icon and number from the current readings before finishCreate is called.
        updateIcon();
        updateValue();
        finishCreate();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: releases the notify request, removes the listener and stops
        // the preview model, then nulls both model fields, so any later update call would fail.
        super.onDestroy();
        BaseModel.releaseNotifyFor(healthModel, mode);
        healthModel.removeListener(HealthDataType.HEALTH_HEART_RATE_VALUE, this);
        healthModel = null;

        previewHealth.stop();
        previewHealth = null;
    }

    @Override
    public void onAmbientChanged(boolean ambientMode) {
        super.onAmbientChanged(ambientMode);
        updateIcon();
        updateValue();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        updateIcon();
        updateValue();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateIcon();
        updateValue();
    }

    @Override
    public void onComplicationTapped(long timestamp) {
        super.onComplicationTapped(timestamp);

        // A tap the filter rejects ends here; the filter is asked with position 0,0 and the
        // current wall-clock time, not the timestamp argument.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug(TAG, "tap filtered!!");
            return;
        }

        try {
            // The new-task flag is required because the context that starts the activity need not
            // be an Activity.
            Intent intent = new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.heartrate&destination=main"));

            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed activity handles the deep link; it prompts to install the
            // app package instead.
            GalaxyStoreAppInstallPopup.launch(context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    public final void updateIcon() {
        // In NORMAL mode while not ambient the live reading is used, but forced to -1 when hidden;
        // otherwise the preview reading is used. Both are truncated to int, and -1 means no
        // reading.
        int heartRateValue = (mode == DisplayMode.NORMAL && !isAmbient()) ? (!isVisible() ? -1 : (int) healthModel.getHeartRateValue()) : (int) previewHealth.getHeartRate();
        if (heartRateValue != -1) {
            iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
            iconWidget.setImage(imageLoader.load(iconPath));
        } else if (fallbackIconPath != null) {
            iconWidget.setGeometry(fallbackX, fallbackY, fallbackWidth, fallbackHeight);
            iconWidget.setImage(imageLoader.load(fallbackIconPath));
        }
    }

    public final void updateValue() {
        String number = null;
        // Same choice of source as in updateIcon; the two must stay in step so icon and number
        // agree.
        int heartRateValue = (mode == DisplayMode.NORMAL && !isAmbient()) ? (!isVisible() ? -1 : (int) healthModel.getHeartRateValue()) : (int) previewHealth.getHeartRate();

        if (heartRateValue != -1) {
            number = String.valueOf(heartRateValue);
        }

        if (number != null) {
            // Font size and vertical position both depend on the digit string, through
            // getNumberSize and getDigitSize.
            int fontSize = getNumberSize(number);
            valueWidget.setVisible(true);

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", fontSize);
            builder.setColor("#FFFAFAFA");
            builder.addText(number);
            builder.endNode();
            builder.endNode();
            TextNodes texts = builder.build();

            valueWidget.setTextNodes(texts);
            // Y is replaced by getDigitSize(number), so the builder's textY only applies to the
            // first placement in onCreate.
            valueWidget.setGeometry(textX, getDigitSize(number), textWidth, textHeight); // x, Y , w, h

            // The description always comes from the live health model, even when the number shown
            // came from the preview model.
            setDescription(healthModel.getHeartRateSummary(true));
        } else {
            // Hidden rather than emptied; a later reading sets new text and shows it again.
            valueWidget.setVisible(false);
        }
    }
}
