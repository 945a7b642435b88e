/*
 * Draws three Lottie progress rings for daily activity over a tinted background image, and keeps
 * them in step with health data, preview mode and ambient state. The Builder collects geometry,
 * image, color and listener. onCreate then builds the widgets, subscribes to the health models,
 * loads goal and progress values and creates the rings, and onDestroy releases what onCreate
 * acquired. Data events, refreshes, resource-ready callbacks and mode changes all end in
 * updateRings, which stops the rings and restarts them through either the preview path or the
 * animated live path. The noData flag, set in ambient outside preview, blocks those updates and
 * holds the rings at frame 0.
 */
package app.watchface.complication;

import android.animation.Animator;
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
import com.samsung.android.watch.watchface.widget.RenderCacheWidget;

import app.display.DisplayMode;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewHealthModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.watchface.util.AmbientModeController;
import app.util.ImageLoader;
import app.util.Logger;
import app.watchface.widget.ProgressRing;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;

import java.util.ArrayList;

public class DailyActivityComplication extends ComplicationItem implements ValueListener, AmbientModeController.ModeChangeListener {
    private static final String TAG = "SimpleAnalogueComplicationDailyActivity";
    /**
     * Root widget obtained in onCreate; the background image and the render cache holding the
     * rings are attached to it.
     */
    public FaceWidget faceWidget = null;
    public ImageWidget imageWidget = null;
    public ImageLoader imageLoader = null;
    /**
     * Live health source read by loadTargets in NORMAL display mode outside preview; registered
     * for daily activity events in onCreate and set to null in onDestroy.
     */
    public ModelHealth healthModel = null;
    /**
     * Supplies the values loadTargets uses in preview or in any non-NORMAL display mode; started
     * in onCreate and stopped in onDestroy.
     */
    public PreviewHealthModel previewHealthModel = null;
    /**
     * Created only in NORMAL display mode, so it stays null in every other mode.
     */
    public AmbientModeController ambientController = null;
    public DisplayMode displayMode;
    public String colorHex = "#FFFFFFFF";
    public String imageName;
    public int left;
    public int top;
    public int width;
    public int height;
    public RenderCacheWidget renderCacheWidget = null;
    /**
     * Frame number that a current/target ratio of 1.0 maps to in setFrame.
     */
    public static int maxRingFrames = 300;
    /**
     * Targets are goals times this factor, so reaching a goal fills one third of the frames. A
     * 6000 step goal gives a target of 18000, and 6000 steps give frame (int)(300 * 6000 / 18000)
     * = 100.
     */
    public static int ringGoalScale = 3;
    public ProgressRing firstRing = null;
    public ProgressRing secondRing = null;
    public ProgressRing thirdRing = null;
    /**
     * Asset paths loaded in this order into firstRing, secondRing and thirdRing.
     */
    public static String[] dataFiles = new String[]{"json/Daily_activity/dtype_3.json", "json/Daily_activity/dtype_2.json", "json/Daily_activity/dtype_1.json"};
    /**
     * Per-ring goal times ringGoalScale, indexed in ring order; a 0 entry parks that ring at frame
     * 0.
     */
    public float[] targetValues = {0, 0, 0};
    public float[] currentValues = {0, 0, 0};
    /**
     * Ratio current / target saved by animateRingsToProgress and passed to setProgress on the next
     * pass, so each animated update is handed the ratio from the one before.
     */
    public float[] ringOffsets = {0, 0, 0};
    /**
     * While true, updateRings returns early, so the rings stay as resetRings left them.
     */
    public boolean noData = false;
    public ModeListener modeListener = null;
    public interface ModeListener {
        void onReducedModeChanged(boolean reducedMode);
    }
    /**
     * Shared by all three rings, so the readiness of any one composition re-runs updateRings for
     * all of them; updateRings does nothing until all three rings exist.
     */
    public FaceWidget.ResourceReadyListener resourceReadyListener = new FaceWidget.ResourceReadyListener() {
        @Override
        public void onResourceReady(FaceWidget widget) {
            Logger.info(TAG, String.format("onResourceReady for widget[%d]", widget.getId()));
            onWidgetReady(DailyActivityComplication.this);
        }
    };

    public static void onWidgetReady(DailyActivityComplication widget) {
        widget.updateRings();
    }

    @Override
    public void onAmbientChanged(boolean enable) {
        super.onAmbientChanged(enable);
        // Ambient outside preview clears the rings. Leaving ambient, or being ambient in preview,
        // passes false, which redraws through updateRings.
        setNoData(!isPreview() && enable);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        // Reloaded first because loadTargets picks its value source from isPreview.
        loadTargets();
        // Only re-evaluated while data is shown. Once noData is set, this path never clears it;
        // onAmbientChanged or onCreate must.
        if (!noData) {
            Logger.debug(TAG, "set NoData");
            setNoData(!isPreview() && isAmbient());
        }
    }

    @Override
    public void onRefresh(boolean forceRefresh) {
        super.onRefresh(forceRefresh);
        updateRings();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Both models are non-null only between onCreate and onDestroy, so events outside that
        // window are dropped.
        if (healthModel != null &&
                previewHealthModel != null) {
            if (event.hasType(HealthDataType.HEALTH_DAILY_ACTIVITY)) {
                loadTargets();
                updateRings();
            }
        }
    }

    @Override
    public void onComplicationTapped(long timestamp) {
        super.onComplicationTapped(timestamp);
        // The filter is queried at 0,0 with the current wall clock time, not the timestamp passed
        // in.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0,0, System.currentTimeMillis())) {
            Logger.info(TAG, "tap filtered!!");
            return;
        }
        try {
            // Opens the health app's daily activity tracker through a deep link. Android requires
            // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
            // Activity.
            context.startActivity(
                    new Intent()
                            .setAction(Intent.ACTION_VIEW)
                            .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.daily_activity&destination=main"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } catch (ActivityNotFoundException e) {
            // No activity resolved the link, so a store popup offers to install the health app by
            // its package name.
            GalaxyStoreAppInstallPopup.launch(this.context,
                    R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    @Override
    public void notifyReducedMode() {
        if(modeListener != null) {
            // Reports true only when the ambient controller's screen mode is REDUCED.
            modeListener.onReducedModeChanged(ambientController.getMode() == AmbientModeController.ScreenMode.REDUCED);
        }
    }

    /**
     * updateRings calls this first, so the !isRunning checks in startRings and
     * animateRingsToProgress then pass and every ring is reapplied.
     */
    public final void stopAnimations() {
        if (firstRing.isRunning()) {
            firstRing.stop();
        }
        if (secondRing.isRunning()) {
            secondRing.stop();
        }
        if (thirdRing.isRunning()) {
            thirdRing.stop();
        }
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        faceWidget = getRootWidget();
        faceWidget.setGeometry(left, top, width, height);

        imageLoader = new ImageLoader(context);

        // DataManager
        healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        // Paired with releaseNotifyFor in onDestroy, using the same displayMode.
        BaseModel.requestNotifyFor(healthModel, displayMode);
        healthModel.addListener(HealthDataType.HEALTH_DAILY_ACTIVITY, this);

        previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        previewHealthModel.start();

        // Values are loaded before the rings exist, so the first resource-ready callback already
        // has targets to draw.
        loadTargets();

        // ImageWidget
        imageWidget = new ImageWidget();
        // Drawn two pixels past each edge of the complication, hence the -2 offset and +4 size.
        imageWidget.setGeometry(-2, -2, width + 4, height + 4);
        imageWidget.setImage(imageLoader.load(imageName));
        imageWidget.setColor(colorHex);
        faceWidget.add(imageWidget);

        renderCacheWidget = new RenderCacheWidget("dailyActivity");
        // Each ring is placed inside this cache at 0,0 with the same 76 by 69 size.
        renderCacheWidget.setPosition(8, 14);
        renderCacheWidget.setSize(76, 69);
        faceWidget.add(renderCacheWidget);

        {
            firstRing = new ProgressRing(context, false);
            firstRing.setGeometry(0, 0, 76, 69);
            firstRing.addResourceReadyListener(resourceReadyListener);
            LottieTask<LottieComposition> composition = LottieCompositionFactory
                    .fromAsset(context, dataFiles[0])
                    ;
            firstRing.setComposition(composition);
            renderCacheWidget.add(firstRing);
        }

        {
            secondRing = new ProgressRing(context, false);
            secondRing.setGeometry(0, 0, 76, 69);
            secondRing.addResourceReadyListener(resourceReadyListener);
            LottieTask<LottieComposition> composition = LottieCompositionFactory
                    .fromAsset(context, dataFiles[1])
                    ;
            secondRing.setComposition(composition);
            renderCacheWidget.add(secondRing);
        }

        {
            thirdRing = new ProgressRing(context, false);
            thirdRing.setGeometry(0, 0, 76, 69);
            thirdRing.addResourceReadyListener(resourceReadyListener);
            LottieTask<LottieComposition> composition = LottieCompositionFactory
                    .fromAsset(context, dataFiles[2])
                    ;
            thirdRing.setComposition(composition);
            renderCacheWidget.add(thirdRing);
        }

        // Clears saved ratios so the first animated pass hands 0 to setProgress.
        ringOffsets[0] = 0;
        ringOffsets[1] = 0;
        ringOffsets[2] = 0;

        // Same rule as in onAmbientChanged: outside preview, ambient starts with empty rings.
        if (!noData) {
            setNoData(!isPreview() && isAmbient());
        }

        if (displayMode == DisplayMode.NORMAL) {
            ambientController = new AmbientModeController(context, this);
            ambientController.start();
        }

        // Bounds match the geometry given to the root widget.
        setBounds(new Rect(left, top, left + width, top + height), false);

        setComplicationKind(ComplicationType.ComplicationKind.DAILY_ACTIVITY);

        // The description is read from the live model even in preview.
        setDescription(healthModel.getDailyActivitySummary(false));

        // Called last, after widgets, listeners and bounds are in place.
        finishCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each release is guarded, so a repeated call, or a call without a prior onCreate, skips
        // resources that are already null.
        if (healthModel != null) {
            BaseModel.releaseNotifyFor(healthModel, displayMode);
            healthModel.removeListener(HealthDataType.HEALTH_DAILY_ACTIVITY, this);
            healthModel = null;
        }

        if (previewHealthModel != null) {
            previewHealthModel.stop();
            previewHealthModel = null;
        }

        if (ambientController != null) {
            ambientController.release();
            ambientController = null;
        }
    }


    /**
     * Passing false always redraws through updateRings, even if noData was already false. Passing
     * true resets the rings at once.
     */
    public final void setNoData(boolean noData) {
        Logger.debug(TAG, "set NoData : " + noData);
        if (noData) {
            this.noData = true;
            resetRings();
        }
        else {
            this.noData = false;
            updateRings();
        }
    }


    public final void loadTargets() {
        // Live goals are used only in NORMAL display mode outside preview; every other case reads
        // the preview model.
        if (displayMode == DisplayMode.NORMAL && !isPreview()) {
            Logger.debug(TAG, "[DAILY ACTIVITY]normal mode");
            // Live order is 0 steps, 1 active minutes, 2 calories.
            targetValues[0] = healthModel.getDailyStepsGoal() * ringGoalScale;
            targetValues[1] = healthModel.getActiveMinutesGoal() * ringGoalScale;
            targetValues[2] = healthModel.getCaloriesGoal() * ringGoalScale;
            currentValues[0] = healthModel.getDailySteps();
            currentValues[1] = healthModel.getActiveMinutes();
            currentValues[2] = healthModel.getCalories();
        }
        else {
            Logger.debug(TAG, "[DAILY ACTIVITY]preview mode");
            // Preview order differs: 0 calories, 1 ring progress, 2 steps. The first ring
            // therefore shows calories here and steps with live data.
            targetValues[0] = previewHealthModel.getCalorieMax() * ringGoalScale;
            targetValues[1] = previewHealthModel.getRingMax() * ringGoalScale;
            targetValues[2] = previewHealthModel.getStepMax() * ringGoalScale;
            currentValues[0] = previewHealthModel.getCalorieTarget();
            currentValues[1] = previewHealthModel.getRingProgress();
            currentValues[2] = previewHealthModel.getStepTarget();
        }
        for (int i = 0; i < 3; i++) {
            Logger.debug(TAG, "[DAILY ACTIVITY] target [" + i + "] " + targetValues[i] + ", current [" + i + "] " + currentValues[i]);
        }
    }

    public final void updateRings() {
        // Rings are built late in onCreate, so early refresh or resource callbacks return here.
        if (firstRing == null || secondRing == null || thirdRing == null) {
            return;
        }

        if (noData) {
            return;
        }

        stopAnimations();

        // Preview goes through startRings, which ignores visibility; live data goes through
        // animateRingsToProgress.
        if (isPreview()) {
            startRings();
        }
        else {
            animateRingsToProgress();
        }
    }

    public final void animateRingsToProgress() {
        // A ring that is still running, or any ring while the complication is hidden, is left
        // untouched and its saved ratio is not updated.
        if (!firstRing.isRunning() && isVisible()) {
            // A value below 1 counts as no activity and, like a goal of 0, parks the ring at
            // frame 0.
            if (currentValues[0] >= 1 && targetValues[0] != 0) {
                // For example, 9000 against a target of 18000 gives frame (int)(300 * 0.5) = 150.
                // Values above the target give frames beyond maxRingFrames.
                firstRing.setFrame((int) (maxRingFrames * (currentValues[0] / targetValues[0])));
                firstRing.start();
                // Handed the ratio saved by the previous pass; the new ratio is stored below.
                firstRing.setProgress(ringOffsets[0]);
            }
            else {
                firstRing.setFrame(0);
                firstRing.stop();
                firstRing.setProgress(0);
            }
            // Saved even when the ring was parked, as long as the target is non-zero; a 0 target
            // keeps the old ratio.
            if (targetValues[0] != 0) {
                ringOffsets[0] = currentValues[0] / targetValues[0];
            }
        }
        // Same steps for the second ring, using index 1.
        if (!secondRing.isRunning() && isVisible()) {
            if (currentValues[1] >= 1 && targetValues[1] != 0) {
                secondRing.setFrame((int) (maxRingFrames * (currentValues[1] / targetValues[1])));
                secondRing.start();
                secondRing.setProgress(ringOffsets[1]);
            }
            else {
                secondRing.setFrame(0);
                secondRing.stop();
                secondRing.setProgress(0);
            }
            if (targetValues[1] != 0) {
                ringOffsets[1] = currentValues[1] / targetValues[1];
            }
        }
        // Same steps for the third ring, using index 2.
        if (!thirdRing.isRunning() && isVisible()) {
            if (currentValues[2] >= 1 && targetValues[2] != 0) {
                thirdRing.setFrame((int) (maxRingFrames * (currentValues[2] / targetValues[2])));
                thirdRing.start();
                thirdRing.setProgress(ringOffsets[2]);
            }
            else {
                thirdRing.setFrame(0);
                thirdRing.stop();
                thirdRing.setProgress(0);
            }
            if (targetValues[2] != 0) {
                ringOffsets[2] = currentValues[2] / targetValues[2];
            }
        }
    }

    public final void startRings() {
        // Preview path: there is no visibility check, and setProgress receives the ratio
        // multiplied by maxRingFrames.
        if (!firstRing.isRunning()) {
            // A 0 target parks the frame at 0, but the ring is still started below.
            if (targetValues[0] == 0) {
                firstRing.setFrame(0);
            }
            else {
                firstRing.setFrame((int) (maxRingFrames * (currentValues[0] / targetValues[0])));
            }
            firstRing.start();
            firstRing.setProgress(maxRingFrames * (currentValues[0] / targetValues[0]));
        }
        if (!secondRing.isRunning()) {
            if (targetValues[1] == 0) {
                secondRing.setFrame(0);
            }
            else {
                secondRing.setFrame((int) (maxRingFrames * (currentValues[1] / targetValues[1])));
            }
            secondRing.start();
            secondRing.setProgress(maxRingFrames * (currentValues[1] / targetValues[1]));
        }
        if (!thirdRing.isRunning()) {
            if (targetValues[2] == 0) {
                thirdRing.setFrame(0);
            }
            else {
                thirdRing.setFrame((int) (maxRingFrames * (currentValues[2] / targetValues[2])));
            }
            thirdRing.start();
            thirdRing.setProgress(maxRingFrames * (currentValues[2] / targetValues[2]));
        }
    }

    public final void resetRings() {
        // May be called from setNoData before onCreate has built the rings.
        if (firstRing == null || secondRing == null || thirdRing == null)
            return;
        // Frames go to 0 first, then the rings are stopped and their progress cleared.
        firstRing.setFrame(0);
        secondRing.setFrame(0);
        thirdRing.setFrame(0);
        firstRing.stop();
        secondRing.stop();
        thirdRing.stop();
        firstRing.setProgress(0);
        secondRing.setProgress(0);
        thirdRing.setProgress(0);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambient, animate, animators);
        // Ambient transitions redraw the rings; if noData is set, updateRings returns early.
        updateRings();
    }
    /**
     * Fields left unset keep Java defaults: geometry 0, and imageName and modeListener null.
     * colorValue starts at the same default as colorHex.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;
        public int x;
        public int y;
        public int width;
        public int height;
        public String imageName;
        public String colorValue = "#FFFFFFFF";
        public ModeListener modeListener;

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Stored as x and y, which the constructor copies into left and top.
         */
        public Builder setGeometry(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setImageName(String imageName) {
            this.imageName = imageName;
            return this;
        }

        public Builder setColorValue(String colorValue) {
            this.colorValue = colorValue;
            return this;
        }

        public Builder setModeListener(ModeListener modeListener) {
            this.modeListener = modeListener;
            return this;
        }

        /**
         * Each call creates a new complication from the builder's current fields.
         */
        public DailyActivityComplication build() {
            return new DailyActivityComplication(this);
        }
    }

    /**
     * Copies the builder fields only. Widgets, models and rings are created later in onCreate.
     */
    public DailyActivityComplication(Builder builder) {
        super(builder.context, TAG, builder.mode);
        this.displayMode = builder.mode;
        this.left = builder.x;
        this.top = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.imageName = builder.imageName;
        this.colorHex = builder.colorValue;
        this.modeListener = builder.modeListener;
    }
}
