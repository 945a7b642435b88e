/*
 * Draws a blood-oxygen gauge complication whose needle angle follows the SpO2 reading, and opens
 * the health app's SpO2 screen when tapped. A nested builder collects geometry, image paths and
 * colours, and the constructor copies them into fields. onCreate then fetches the health and
 * preview-health providers, registers for the three SpO2 data types, builds the widget stack and
 * draws once. Data events, visibility changes and onCreate all lead to updateGauge, which picks
 * live or preview values by display mode and ambient state and passes them to updateNeedle.
 * onDestroy releases the registrations and nulls both providers, so updates only work between
 * onCreate and onDestroy.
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
import app.util.ImageLoader;
import app.util.Logger;

/**
 * Blood-oxygen saturation complication.
 */
public class BloodOxygenComplication extends ComplicationItem implements ValueListener {

    private static final String TAG = "SimpleAnalogueComplicationBloodOxygen";
    /**
     * Angle bounds passed to setOrientation. updateNeedle maps gaugeMin..gaugeMax onto the
     * 166-wide span from startAngle to endAngle and clamps the result to it.
     */
    public static int startAngle = -83;
    public static int endAngle = 83;

    public ImageLoader imageLoader;

    /**
     * Live health provider, fetched in onCreate and set to null in onDestroy; updateGauge reads it
     * only in normal, non-ambient mode.
     */
    public ModelHealth healthModel;

    // widget
    public FaceWidget faceWidget;
    public ImageWidget backgroundImage;
    public ImageWidget iconImage;
    public ImageWidget gaugeLowImage;
    public ImageWidget gaugeMidImage;
    public ImageWidget gaugeHighImage;
    public ImageWidget needleImage;
    public ImageWidget stressBackImage;
    public ImageWidget stressDotImage;

    // variable for model
    public PreviewHealthModel previewHealth = null;

    // gauge values
    public float gaugeValue = ModelHealth.NO_VALUE;
    /**
     * Because gaugeMin and gaugeMax both start at NO_VALUE, they are equal, so updateNeedle keeps
     * the needle hidden until updateGauge has stored real values.
     */
    public float gaugeMin = ModelHealth.NO_VALUE;
    public float gaugeMax = ModelHealth.NO_VALUE;

    // attr - value
    public DisplayMode mode;
    /**
     * Places the root widget and also forms the complication's bounds rectangle in onCreate.
     */
    public int faceX, faceY, faceWidth, faceHeight;
    public int iconX, iconY, iconWidth, iconHeight;
    public String iconPath;
    public String backgroundPath;

    // variable for drawing
    public String backgroundColor = null;
    public String iconColor = null;

    /**
     * Recomputes the gauge on every visibility change, whether shown or hidden. This needs the
     * providers and needle widget that onCreate creates.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        updateGauge();
    }

    /**
     * Only copies configuration out of the builder through its static getters. Widgets and
     * providers are created later in onCreate.
     */
    public BloodOxygenComplication(BloodOxygenBuilder builder) {
        super(BloodOxygenBuilder.getContext(builder), TAG, BloodOxygenBuilder.getMode(builder));

        mode = BloodOxygenBuilder.getMode(builder);
        faceX = BloodOxygenBuilder.getFaceX(builder);
        faceY = BloodOxygenBuilder.getFaceY(builder);
        faceWidth = BloodOxygenBuilder.getFaceWidth(builder);
        faceHeight = BloodOxygenBuilder.getFaceHeight(builder);

        iconX = BloodOxygenBuilder.getIconX(builder);
        iconY = BloodOxygenBuilder.getIconY(builder);
        iconWidth = BloodOxygenBuilder.getIconWidth(builder);
        iconHeight = BloodOxygenBuilder.getIconHeight(builder);

        iconPath = BloodOxygenBuilder.getIconPath(builder);
        backgroundPath = BloodOxygenBuilder.getBackgroundPath(builder);
        backgroundColor = BloodOxygenBuilder.getBackgroundColor(builder);
        iconColor = BloodOxygenBuilder.getIconColor(builder);
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Reacts only to the three SpO2 types registered in onCreate and ignores any other event.
        // It does not check the mode, so in ambient or preview mode updateGauge switches to the
        // preview values.
        if (event.hasType(HealthDataType.HEALTH_SPO2_VALUE)
                || event.hasType(HealthDataType.HEALTH_SPO2_VALUE_MIN)
                || event.hasType(HealthDataType.HEALTH_SPO2_VALUE_MAX)) {
            updateGauge();
        }
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        // The superclass has already handled the tap at this point. The filter is checked with
        // zero coordinates and the current clock time, and a filtered tap starts no activity.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.warn(TAG, "tap filtered!!");
            return;
        }

        try {
            // The new-task flag is needed to start an activity from a Context that is not an
            // Activity. The URI deep-links into the SpO2 tracker's main screen.
            context.startActivity(new Intent().setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.spo2&destination=main")));
        } catch (ActivityNotFoundException e) {
            // No installed app handles the deep link, so a prompt offers to install the health
            // app's package instead.
            GalaxyStoreAppInstallPopup.launch(context, R.string.app_name_samsung_health,
                    "com.samsung.android.wear.shealth");
        }
    }

    /**
     * Shows the needle and rotates it to the value's position on the gauge. Example with min 0,
     * max 100 and value 84: 84 × 166 / 100 = 139.44, and 139.44 − 83 = 56.44, which lies inside
     * the clamp range.
     */
    public final void updateNeedle() {
        // Hides the needle in three cases: there is no value, the face is ambient outside preview,
        // or min equals max. The last case would otherwise divide by zero on the next step.
        // Float.compare, unlike ==, also matches if NO_VALUE is NaN.
        if (Float.compare(gaugeValue, ModelHealth.NO_VALUE) == 0 || (isAmbient() && !isPreview()) || gaugeMin == gaugeMax) {
            needleImage.setVisible(false);
            return;
        }
        needleImage.setVisible(true);

        float angle = ((gaugeValue - gaugeMin) * Math.abs(endAngle - startAngle)) / (gaugeMax - gaugeMin);
        angle = angle + startAngle;
        // Clamps readings outside min..max so the needle never leaves the arc. For example, a raw
        // angle of 120 becomes 83.
        if (angle <= startAngle) {
            angle = startAngle;
        } else if (angle >= endAngle) {
            angle = endAngle;
        }
        needleImage.setOrientation(angle);
    }

    //----------------------------
    // private
    //----------------------------
    public final void updateGauge() {
        // Live data is used only in normal, non-ambient mode. Every other mode and ambient state
        // falls back to the preview provider.
        if (mode == DisplayMode.NORMAL && !isAmbient()) {
            // Offsets and scales the reading before it reaches updateNeedle. For example, 95
            // becomes (95 − 70) × 3.36 = 84.0.
            gaugeValue = (healthModel.getSpO2Value() - 70) * 3.36f;
            gaugeMin = healthModel.getSpO2Min();
            gaugeMax = healthModel.getSpO2Max();
        } else {
            gaugeValue = (previewHealth.getSpo2Value() - 70) * 3.36f;
            gaugeMin = previewHealth.getBatteryValue();
            gaugeMax = previewHealth.getBatteryMax();
        }

        updateNeedle();
    }

    //----------------------------
    // ComplicationItem
    //----------------------------

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");

        // face
        faceWidget = getRootWidget();
        faceWidget.setGeometry(faceX, faceY, faceWidth, faceHeight);

        imageLoader = new ImageLoader(context);

        // value
        healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        // Paired with releaseNotifyFor in onDestroy, which uses the same mode.
        BaseModel.requestNotifyFor(healthModel, mode);
        healthModel.addListener(HealthDataType.HEALTH_SPO2_VALUE, this);
        healthModel.addListener(HealthDataType.HEALTH_SPO2_VALUE_MAX, this);
        healthModel.addListener(HealthDataType.HEALTH_SPO2_VALUE_MIN, this);

        // preview value
        previewHealth = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        // Pairs with previewHealth.stop() in onDestroy.
        previewHealth.start();

        // background image
        backgroundImage = new ImageWidget();
        // Overhangs the face by 2 px on each side. For example, a 92×92 face gets a 96×96
        // background at (−2, −2).
        backgroundImage.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);
        backgroundImage.setImage(imageLoader.load(backgroundPath));
        backgroundImage.setColor(backgroundColor);
        faceWidget.add(backgroundImage);

        gaugeLowImage = new ImageWidget();
        // The three gauge segments share one rectangle and sit on top of one another, each with
        // its own tint.
        gaugeLowImage.setGeometry(10, 11, 72, 34);
        gaugeLowImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_oxygen_gauge_01_small.png"));
        gaugeLowImage.setColor("#FF94D9FF");
        faceWidget.add(gaugeLowImage);

        gaugeMidImage = new ImageWidget();
        gaugeMidImage.setGeometry(10, 11, 72, 34);
        gaugeMidImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_oxygen_gauge_02_small.png"));
        gaugeMidImage.setColor("#FF4298FE");
        faceWidget.add(gaugeMidImage);

        gaugeHighImage = new ImageWidget();
        gaugeHighImage.setGeometry(10, 11, 72, 34);
        gaugeHighImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_oxygen_gauge_03_small.png"));
        gaugeHighImage.setColor("#FF0D58F1");
        faceWidget.add(gaugeHighImage);

        needleImage = new ImageWidget();
        needleImage.setGeometry(41, 20, 10, 50);
        needleImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_01_small.png"));
        // The pivot (5, 25) is the centre of the 10×50 needle, so setOrientation turns it about
        // its middle.
        needleImage.setPivot(5, 25);
        needleImage.setColor("#FF1E1F20");
        faceWidget.add(needleImage);

        stressBackImage = new ImageWidget();
        // This 20×20 disc at (36, 34) and the 14×14 dot at (39, 37) share the centre (46, 44).
        stressBackImage.setGeometry(36, 34, 20, 20);
        stressBackImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_03_small.png"));
        stressBackImage.setColor("#FF1E1F20");
        faceWidget.add(stressBackImage);

        stressDotImage = new ImageWidget();
        stressDotImage.setGeometry(39, 37, 14, 14);
        stressDotImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_02_small.png"));
        faceWidget.add(stressDotImage);

        iconImage = new ImageWidget();
        iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconPath));
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        // Draws once now that the needle widget and both providers exist. The needle must be
        // created before this call.
        updateGauge();

        // Rect takes right and bottom edges, so width and height are added to x and y. For
        // example, a face at (10, 20) sized 92×92 gives (10, 20, 102, 112).
        setBounds(new Rect(faceX, faceY, faceX + faceWidth, faceY + faceHeight), false);

        setComplicationKind(ComplicationType.ComplicationKind.OXYGEN_SATURATION);
        // The description is taken from the live model once at setup and is not refreshed by
        // updateGauge.
        setDescription(healthModel.getSpO2Summary(false));

        // Called last, after widgets, bounds, kind and description are all set.
        finishCreate();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registrations. After the fields are nulled, updateGauge must not run
        // again.
        super.onDestroy();

        // Uses the same mode as requestNotifyFor in onCreate.
        BaseModel.releaseNotifyFor(healthModel, mode);

        healthModel.removeListener(HealthDataType.HEALTH_SPO2_VALUE, this);
        healthModel.removeListener(HealthDataType.HEALTH_SPO2_VALUE_MAX, this);
        healthModel.removeListener(HealthDataType.HEALTH_SPO2_VALUE_MIN, this);
        healthModel = null;

        // Stopped before the reference is dropped, to pair with start() in onCreate.
        previewHealth.stop();
        previewHealth = null;
    }

    //----------------------------
    // Builder
    //----------------------------
    public static class BloodOxygenBuilder {
        /**
         * Geometry defaults to 0 and paths to null until the setters run. Both colours default to
         * opaque white.
         */
        public Context context;
        public DisplayMode mode;

        public int faceX, faceY, faceWidth, faceHeight;
        public int iconX, iconY, iconWidth, iconHeight;
        public String iconPath;
        public String backgroundPath;
        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public BloodOxygenBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Each call makes a new complication from the builder's current values, so the builder can
         * be reused.
         */
        public BloodOxygenComplication build() {
            return new BloodOxygenComplication(this);
        }

        public BloodOxygenBuilder setIconColor(String color) {
            iconColor = color;
            return this;
        }

        public BloodOxygenBuilder setIconPath(String path) {
            iconPath = path;
            return this;
        }

        public BloodOxygenBuilder setBackgroundColor(String color) {
            backgroundColor = color;
            return this;
        }

        public BloodOxygenBuilder setIconGeometry(int x, int y, int width, int height) {
            iconX = x;
            iconY = y;
            iconWidth = width;
            iconHeight = height;
            return this;
        }

        public BloodOxygenBuilder setBackgroundPath(String path) {
            backgroundPath = path;
            return this;
        }

        public BloodOxygenBuilder setFaceGeometry(int x, int y, int width, int height) {
            faceX = x;
            faceY = y;
            faceWidth = width;
            faceHeight = height;
            return this;
        }

        public static Context getContext(BloodOxygenBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(BloodOxygenBuilder builder) {
            return builder.mode;
        }

        public static int getIconX(BloodOxygenBuilder builder) {
            return builder.iconX;
        }

        public static int getIconY(BloodOxygenBuilder builder) {
            return builder.iconY;
        }

        public static int getIconWidth(BloodOxygenBuilder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(BloodOxygenBuilder builder) {
            return builder.iconHeight;
        }

        public static String getIconPath(BloodOxygenBuilder builder) {
            return builder.iconPath;
        }

        public static String getBackgroundPath(BloodOxygenBuilder builder) {
            return builder.backgroundPath;
        }

        public static String getBackgroundColor(BloodOxygenBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(BloodOxygenBuilder builder) {
            return builder.iconColor;
        }

        public static int getFaceX(BloodOxygenBuilder builder) {
            return builder.faceX;
        }

        public static int getFaceY(BloodOxygenBuilder builder) {
            return builder.faceY;
        }

        public static int getFaceWidth(BloodOxygenBuilder builder) {
            return builder.faceWidth;
        }

        public static int getFaceHeight(BloodOxygenBuilder builder) {
            return builder.faceHeight;
        }
    }
}
