/*
 * Shows the step-count complication: a tinted frame, an icon and a centred number inside a
 * container whose geometry comes from a Builder. onCreate fetches the health and preview-health
 * providers, builds the widgets and renders once. After that, step-value events, ambient changes
 * and active changes each re-run updateIcon and updateSteps. In non-normal display modes or in
 * preview the count comes from the preview provider; in normal mode it comes from the live health
 * model and is hidden while the item is not visible. A tap opens the health app's pedometer screen
 * through a deep link, or offers to install that app when no activity handles the link.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.input.TapFilter;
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
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

public class SimpleAnalogueComplicationStepsTarget extends ComplicationItem implements ValueListener {

    /**
     * Kept here as well as passed to the superclass; it picks preview or live data and is handed
     * to requestNotifyFor and releaseNotifyFor.
     */
    private DisplayMode mode;
    private int containerLeft;
    private int containerTop;
    private int containerWidth;
    private int containerHeight;
    private int textLeft;
    private int textTop;
    private int textWidth;
    private int textHeight;
    private int iconLeft;
    private int iconTop;
    private int iconWidth;
    private int iconHeight;
    /**
     * Geometry and image for the icon while the item is not visible; if altIconPath is null the
     * icon keeps whatever it last showed.
     */
    private int altIconLeft;
    private int altIconTop;
    private int altIconWidth;
    private int altIconHeight;
    private String iconPath;
    private String altIconPath;
    private String framePath;
    /**
     * Opaque white here, but the constructor always overwrites it with the Builder's value, which
     * has the same default.
     */
    private String frameColor = "#FFFFFFFF";
    private String iconColor = "#FFFFFFFF";

    private FaceWidget container;
    private ImageWidget frameImage;
    private ImageWidget iconImage;
    private TextWidget stepsText;

    private ModelHealth healthModel;
    private PreviewHealthModel previewHealth = null;

    private ImageLoader imageLoader;

    public SimpleAnalogueComplicationStepsTarget(Builder builder) {
        super(builder.context, "SimpleAnalogueComplicationStepsTarget", builder.mode);

        this.mode = builder.mode;
        this.containerLeft = builder.containerLeft;
        this.containerTop = builder.containerTop;
        this.containerWidth = builder.containerWidth;
        this.containerHeight = builder.containerHeight;
        this.textLeft = builder.textLeft;
        this.textTop = builder.textTop;
        this.textWidth = builder.textWidth;
        this.textHeight = builder.textHeight;
        this.iconLeft = builder.iconLeft;
        this.iconTop = builder.iconTop;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.altIconLeft = builder.altIconLeft;
        this.altIconTop = builder.altIconTop;
        this.altIconWidth = builder.altIconWidth;
        this.altIconHeight = builder.altIconHeight;
        this.iconPath = builder.iconPath;
        this.altIconPath = builder.altIconPath;
        this.framePath = builder.framePath;
        this.frameColor = builder.frameColor;
        this.iconColor = builder.iconColor;
    }

    @Override
    public void onAmbientChanged(boolean ambient) {
        updateIcon();
        updateSteps();
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        updateIcon();
        updateSteps();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        if (event.getType() == HealthDataType.HEALTH_STEPS_VALUE) {
            updateIcon();
            updateSteps();
        }
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        // The tap is checked against the tap filter with zero coordinates and the current time; a
        // filtered tap does nothing more.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.debug("SimpleAnalogueComplicationStepsTarget", "tap filtered!!");
            return;
        }

        // Opens the pedometer screen of the health app in a new task; if nothing handles the link,
        // an install prompt for that app is shown instead.
        try {
            Intent intent = new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.pedometer&destination=main"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GalaxyStoreAppInstallPopup.launch(context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    /**
     * Invisible: switch to the alternate geometry and image if one is configured. Visible: restore
     * the primary icon.
     */
    private void updateIcon() {
        if (!isVisible()) {
            if (altIconPath != null) {
                iconImage.setGeometry(altIconLeft, altIconTop, altIconWidth, altIconHeight);
                iconImage.setImage(imageLoader.load(altIconPath));
            }
        } else {
            iconImage.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
            iconImage.setImage(imageLoader.load(iconPath));
        }
    }

    private void updateSteps() {
        // -1 means no value and is rendered as "--".
        int stepsValue = -1;
        boolean valueEnabled = true;

        // Preview and non-normal modes always show a number from the preview provider, even while
        // not visible.
        if (mode != DisplayMode.NORMAL || isPreview()) {
            stepsValue = (int)previewHealth.getStepCount();
        } else {
            // In normal mode an invisible item hides the text instead of showing a value.
            if (!isVisible()) {
                valueEnabled = false;
            } else {
                stepsValue = (int)healthModel.getStepsValue();
            }
        }

        String text = stepsValue == -1 ? "--" : String.valueOf(stepsValue);

        if (valueEnabled) {
            // Font size and the text's top offset both come from the rendered string through
            // getNumberSize and getDigitSize, so the Builder's text top is replaced on every
            // update.
            int textSize = getNumberSize(text);
            stepsText.setVisible(true);
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FFFFFF100%");
            builder.addText(text);
            builder.endLine();
            builder.addSpace();
            stepsText.setTextNodes(builder.build());
            int top = getDigitSize(text);
            stepsText.setGeometry(textLeft, top, textWidth, textHeight);
            // The description comes from the live health model's summary whenever a value is
            // shown, preview included.
            setDescription(healthModel.getStepsSummary(true, true));
        } else {
            stepsText.setVisible(false);
        }
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationStepsTarget", "onCreate()");

        container = getRootWidget();
        container.setGeometry(containerLeft, containerTop, containerWidth, containerHeight);

        imageLoader = new ImageLoader(context);

        // Asks for notifications in this display mode and listens only for step-value events;
        // onDestroy undoes both.
        healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        BaseModel.requestNotifyFor(healthModel, mode);
        healthModel.addListener(HealthDataType.HEALTH_STEPS_VALUE, this);
        previewHealth = (PreviewHealthModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        // The preview provider is started here and stopped in onDestroy.
        previewHealth.start();

        frameImage = new ImageWidget();
        // The frame extends 2 px past the container on each side; e.g. a 100x60 container gets a
        // 104x64 frame at (-2,-2).
        frameImage.setGeometry(-2, -2, containerWidth + 4, containerHeight + 4);
        frameImage.setImage(imageLoader.load(framePath));
        frameImage.setColor(frameColor);
        container.add(frameImage);

        iconImage = new ImageWidget();
        iconImage.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconPath));
        iconImage.setColor(iconColor);
        container.add(iconImage);

        stepsText = new TextWidget();
        stepsText.setGeometry(textLeft, textTop, textWidth, textHeight);
        stepsText.setAlign(TextWidget.Align.CENTER);
        container.add(stepsText);

        // Tap bounds, in the parent's coordinates, equal the container rectangle.
        this.setBounds(new Rect(containerLeft, containerTop, containerLeft + containerWidth, containerTop + containerHeight), false);
        this.setComplicationKind(ComplicationType.ComplicationKind.STEPS);
        // First render happens before finishCreate, so the content is in place when creation
        // completes.
        this.updateIcon();
        this.updateSteps();
        this.finishCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BaseModel.releaseNotifyFor(healthModel, mode);
        healthModel.removeListener(HealthDataType.HEALTH_STEPS_VALUE, this);
        // References are dropped after release, so the item is not meant to be used again after
        // onDestroy.
        healthModel = null;
        previewHealth.stop();
        previewHealth = null;
    }

    /**
     * Collects geometry, asset paths and tints for the constructor, which copies every field.
     * Bounds left unset stay 0, paths stay null, and colours default to opaque white.
     */
    public static class Builder {
        private Context context;
        private DisplayMode mode;
        private int containerLeft;
        private int containerTop;
        private int containerWidth;
        private int containerHeight;
        private int textLeft;
        private int textTop;
        private int textWidth;
        private int textHeight;
        private int iconLeft;
        private int iconTop;
        private int iconWidth;
        private int iconHeight;
        private int altIconLeft;
        private int altIconTop;
        private int altIconWidth;
        private int altIconHeight;
        private String iconPath;
        private String altIconPath;
        private String framePath;
        private String frameColor = "#FFFFFFFF";
        private String iconColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public Builder setContainerBounds(int left, int top, int width, int height) {
            this.containerLeft = left;
            this.containerTop = top;
            this.containerWidth = width;
            this.containerHeight = height;
            return this;
        }

        public Builder setTextBounds(int left, int top, int width, int height) {
            this.textLeft = left;
            this.textTop = top;
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }

        public Builder setIconBounds(int left, int top, int width, int height) {
            this.iconLeft = left;
            this.iconTop = top;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        public Builder setAltIconBounds(int left, int top, int width, int height) {
            this.altIconLeft = left;
            this.altIconTop = top;
            this.altIconWidth = width;
            this.altIconHeight = height;
            return this;
        }

        public Builder setIconPath(String iconPath) {
            this.iconPath = iconPath;
            return this;
        }

        public Builder setAltIconPath(String altIconPath) {
            this.altIconPath = altIconPath;
            return this;
        }

        public Builder setFramePath(String framePath) {
            this.framePath = framePath;
            return this;
        }

        public Builder setFrameColor(String frameColor) {
            this.frameColor = frameColor;
            return this;
        }

        public Builder setIconColor(String iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public SimpleAnalogueComplicationStepsTarget build() {
            return new SimpleAnalogueComplicationStepsTarget(this);
        }
    }
}
