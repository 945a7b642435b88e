/*
 * Draws a sleep complication for a watch face: a 12-hour dial where sleep sessions appear as
 * gradient pie wedges placed by clock time, twelve dots that light for the hours a session covers,
 * and a centered duration text, or an icon instead when there is no data. loadSleepData reads from
 * the live health provider or from a preview provider, merges the sessions into sleepRanges, and
 * fills the shared fields sleepType, dotActive, sleepHours and sleepMinutes. onDraw then uses
 * those fields to pick a wedge routine. onCreate must run before anything else, because it fetches
 * the providers and builds the widget stack that the other methods touch. Value, ambient and
 * visibility callbacks reload the data and switch between icon and text through
 * updateWidgetVisibility.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.icu.util.Calendar;
import android.net.Uri;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.data.RangedLongValue;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.LanguageModel;
import app.model.PreviewHealthModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;
import app.base.ComplicationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Complication that shows sleep as wedges on a 12-hour dial, with twelve hour dots and a duration
 * text, or only an icon when there is no data. It registers with the health, preview and language
 * providers in onCreate and releases them in onDestroy.
 */
public class SleepComplication extends ComplicationItem implements ValueListener, CanvasWidget.Callback {

    /**
     * Tag for every log line here, also passed to the superclass constructor.
     */
    private static final String TAG = "SimpleAnalogueComplicationSleep";

    /**
     * Icon and text rectangles copied from the builder; onCreate applies them to widgets added
     * inside faceWidget.
     */
    public int iconX, iconY, iconWidth, iconHeight;
    public int textX, textY, textWidth, textHeight;
    /**
     * textLineY is the top of the hours line when the duration is split over two lines; secondaryY
     * is the top of the minutes line.
     */
    public int textLineY, secondaryY;
    /**
     * Placement and size of the whole complication; faceWidth and faceHeight also fix the dial
     * center and radius of every wedge.
     */
    public int faceX, faceY, faceWidth, faceHeight;

    /**
     * Color string handed to the icon widget; the builder default is opaque white.
     */
    public String iconColor;

    public FaceWidget faceWidget;
    /**
     * onCreate adds these to faceWidget in the order background, face, ring, dot canvas, hour,
     * overlay, then the two texts and the icon, which sets how they stack.
     */
    public ImageWidget iconImage, backgroundImage, faceImage, ringImage, hourImage, overlayImage;
    public TextWidget timeText;
    public TextWidget secondaryText;
    public CanvasWidget dotCanvas; //inner dots

    /**
     * Fixed at construction; only NORMAL outside preview reads live health data, and it also
     * scopes the notify requests made and released on the providers.
     */
    public DisplayMode mode;

    /**
     * The loader and all three models are set in onCreate; onDestroy nulls the models after
     * releasing them.
     */
    public ImageLoader imageLoader;
    public ModelHealth healthModel;
    public PreviewHealthModel previewHealth;
    public LanguageModel languageModel;

    /**
     * Image keys resolved through imageLoader in onCreate.
     */
    public String iconKey; public String backgroundKey; public String ringKey; public String faceKey, hourKey, overlayKey;

    public String backgroundColor;

    /**
     * Total sleep in milliseconds from whichever provider loadSleepData chose; it decides the
     * full-circle cases and the hour and minute text.
     */
    public long sleepDuration;

    //drawing stuff
    // -1 -> no data
    // 0 -> sleep has ranges, draw single range
    // 1 -> sleep has ranges, draw multiple ranges
    // 2 -> sleep duration >= 12 hours and <= 24 hours, draw full circle
    // 3 -> sleep duration > 24 hours, draw full circle
    public int sleepType = -1;

    /**
     * Kept as a float so divisions by it yield fractional minutes and degrees; a 90,000 ms range
     * gives 1.5 minutes and so 0.75 degrees instead of truncating.
     */
    public static float millisPerMinute = 60000;
    /**
     * Whole hours and leftover minutes of sleepDuration, filled by loadSleepData and shown by the
     * format methods.
     */
    public int sleepHours = 0;
    public int sleepMinutes = 0;

    /**
     * Canvas from the latest onDraw; the draw methods read it instead of taking a parameter, so
     * they only work inside an onDraw pass.
     */
    public Canvas canvas;

    /**
     * Index i names the same dial position in dotActive, dotAngles and dotBounds; each holds
     * twelve entries.
     */
    public Boolean[] dotActive = {false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Canvas angles in degrees, 0 at three o'clock and growing clockwise, so -90 is twelve o'clock
     * and each step of 30 is one hour; index 0 is the top dot.
     */
    public float[] dotAngles = {-90, -60, -30, 0, 30, 60, 90, 120, 150, 180, 210, 240};

    /**
     * Result of mergeCloseRanges and the list the wedge routines read.
     */
    public ArrayList<RangedLongValue> sleepRanges = new ArrayList<>();

    //default text size
    public int textSize = 16;

    //raw sleep ranges list from the health model
    public ArrayList<RangedLongValue> rawSleepRanges = new ArrayList<>();

    /**
     * Fixed 2x2 pixel boxes in dial coordinates, one per hour from twelve o'clock clockwise; they
     * are not scaled by faceWidth.
     */
    public List<Rect> dotBounds = Arrays.asList(new Rect(45, 8, 47, 10), new Rect(63, 14, 65, 16),
            new Rect(76, 27, 78, 29), new Rect(82, 45, 84, 47), new Rect(76, 63, 78, 65),
            new Rect(63, 76, 65, 78), new Rect(45, 82, 47, 84), new Rect(27, 76, 29, 78), new Rect(14, 63, 16, 65),
            new Rect(8, 45, 10, 47), new Rect(14, 27, 16, 29), new Rect(27, 14, 29, 16));

    /**
     * Only copies builder values into fields; no widget, loader or provider exists until onCreate.
     */
    public SleepComplication(SleepComplicationBuilder complBuilder) {
        super(SleepComplicationBuilder.getContext(complBuilder), TAG, SleepComplicationBuilder.getMode(complBuilder));

        this.mode = SleepComplicationBuilder.getMode(complBuilder);

        faceX = SleepComplicationBuilder.getOriginX(complBuilder);
        faceY = SleepComplicationBuilder.getOriginY(complBuilder);
        faceWidth = SleepComplicationBuilder.getWidth(complBuilder);
        faceHeight = SleepComplicationBuilder.getHeight(complBuilder);
        iconX = SleepComplicationBuilder.getIconX(complBuilder);
        iconY = SleepComplicationBuilder.getIconY(complBuilder);
        iconWidth = SleepComplicationBuilder.getIconWidth(complBuilder);
        iconHeight = SleepComplicationBuilder.getIconHeight(complBuilder);
        textX = SleepComplicationBuilder.getTextX(complBuilder);
        textY = SleepComplicationBuilder.getTextY(complBuilder);
        textWidth = SleepComplicationBuilder.getTextWidth(complBuilder);
        textHeight = SleepComplicationBuilder.getTextHeight(complBuilder);
        textLineY = SleepComplicationBuilder.getTextLineY(complBuilder);
        secondaryY = SleepComplicationBuilder.getSecondaryY(complBuilder);
        iconKey = SleepComplicationBuilder.getIconKey(complBuilder);
        backgroundKey = SleepComplicationBuilder.getBackgroundKey(complBuilder);
        ringKey = SleepComplicationBuilder.getRingKey(complBuilder);
        faceKey = SleepComplicationBuilder.getFaceKey(complBuilder);
        hourKey = SleepComplicationBuilder.getHourKey(complBuilder);
        overlayKey = SleepComplicationBuilder.getOverlayKey(complBuilder);

        backgroundColor = SleepComplicationBuilder.getBackgroundColor(complBuilder);
        iconColor = SleepComplicationBuilder.getIconColor(complBuilder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Data is reloaded on the switch to visible (the sample values on a preview face), and the
        // icon or text is picked from it; the hidden branch picks from the preview state alone.
        if (visible) {
            loadSleepData();
            //update widget visibility
            if (sleepType == -1) {
                //no data, hide text widget
                updateWidgetVisibility(true);
            } else {
                //has data, hide icon
                updateWidgetVisibility(false);
            }
        } else {
            // While hidden, a preview face keeps the text chosen and a normal face falls back to
            // the icon.
            updateWidgetVisibility(!isPreview());
        }
    }

    /**
     * Re-derives sleepType on each draw and paints the matching wedges. The duration tests come
     * first, so 13 hours of sleep gives type 2 and a full circle even with several ranges;
     * 90,000,000 ms is 25 hours and gives type 3. Both full-circle types draw the same disc. With
     * no merged ranges it falls to -1 and paints nothing.
     */
    public final void updateDrawMode() {

        if (sleepDuration / (millisPerMinute * 60) > 24) {
            sleepType = 3;
            drawFullSleepArc();
        } else if (sleepDuration / (millisPerMinute * 60) >= 12) {
            sleepType = 2;
            drawFullSleepArc();
        } else if (sleepRanges.size() > 1) {
            sleepType = 1;
            drawSleepRanges();
        } else if (sleepRanges.size() == 1) {
            sleepType = 0;
            drawSingleSleepRange();
        } else {
            sleepType = -1;
        }
    }

    /**
     * Writes the duration into timeText and hides secondaryText; when the one-line form is wider
     * than textWidth it splits hours and minutes across both widgets. Needs both text widgets, so
     * it only runs after onCreate has built them.
     */
    public final void updateTimeText() {
        if (sleepHours > 0) {
            //first try hours and minutes on a single line

            this.timeText.setGeometry(textX, textY, textWidth, textHeight);
            this.secondaryText.setVisible(false);

            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setFont(context.getResources().getFont(R.font.sec_bold), textSize);
            textNodesBuilder.setColor("#FAFAFA100%");
            textNodesBuilder.addText(formatHoursMinutes());
            textNodesBuilder.endLine();
            textNodesBuilder.endLine();
            // The nodes are set before the width check below, since that check measures the text
            // the widget currently holds.
            timeText.setTextNodes(textNodesBuilder.build());

            //check text bounds, if width is larger than widget width, split hours and minutes into 2 lines
            if (timeText.getTextBounds().width() > textWidth) {

                // Split layout: hours move to the textLineY line and minutes go to secondaryText
                // at secondaryY.
                timeText.setGeometry(textX, textLineY, textWidth, textHeight);
                secondaryText.setVisible(true);

                //fill 2 text widgets
                TextNodes.TextNodesBuilder textNodesBuilder1 = new TextNodes.TextNodesBuilder();
                textNodesBuilder1.setFont(context.getResources().getFont(R.font.sec_bold), textSize);
                textNodesBuilder1.setColor("#FAFAFA100%");
                textNodesBuilder1.addText(formatHours());
                textNodesBuilder1.endLine();
                textNodesBuilder1.endLine();
                timeText.setTextNodes(textNodesBuilder1.build());

                TextNodes.TextNodesBuilder textNodesBuilder2 = new TextNodes.TextNodesBuilder();
                textNodesBuilder2.setFont(context.getResources().getFont(R.font.sec_bold), textSize);
                textNodesBuilder2.setColor("#FAFAFA100%");
                textNodesBuilder2.addText(formatMinutes());
                textNodesBuilder2.endLine();
                textNodesBuilder2.endLine();
                secondaryText.setTextNodes(textNodesBuilder2.build());
                // Returns so the split content is kept as the final state.
                return;
            }
        } else { //showing only minutes

            // Under one hour only the minute format is used; 45 minutes shows just the minute form
            // with 45.
            this.timeText.setGeometry(textX, textY, textWidth, textHeight);
            this.secondaryText.setVisible(false);
            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setFont(context.getResources().getFont(R.font.sec_bold), textSize);
            textNodesBuilder.setColor("#FAFAFA100%");
            textNodesBuilder.addText(formatMinutes());
            textNodesBuilder.endLine();
            textNodesBuilder.endLine();
            timeText.setTextNodes(textNodesBuilder.build());
        }

    }

    @Override
    public void onAmbientChanged(boolean ambientModeIsActive) {
        super.onAmbientChanged(ambientModeIsActive);
        // Reloads because the mode switch can change which text or icon should show, then re-picks
        // icon or text from the new sleepType.
        loadSleepData();
        //update widget visibility
        if (sleepType == -1) {
            //no data, hide text widget
            updateWidgetVisibility(true);
        } else {
            //has data, hide icon
            updateWidgetVisibility(false);
        }
    }

    // load sleep data from health model
    public final void loadSleepData() {
        // Starts as having data; the error check or an empty range list sets -1, and
        // updateDrawMode chooses the final type at draw time.
        sleepType = 0;

        // Only these two error words mean no data; a null error (a reply with data) does not.
        if (healthModel.getSleepError() != null
                && (healthModel.getSleepError().equals("no_data") || healthModel.getSleepError().equals("no_permission"))) {
            Logger.debug(TAG, "No data");
            sleepType = -1;
        }


        // Live values only in NORMAL mode outside preview; every other case takes the preview
        // provider's sample duration and ranges.
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            sleepDuration = healthModel.getSleepValue();
            rawSleepRanges.clear();
            rawSleepRanges = healthModel.getSleepSessions();
        } else {
            sleepDuration = previewHealth.getSleepDuration();
            rawSleepRanges.clear();
            rawSleepRanges = previewHealth.getSampleRanges();
        }

        //reset dot active state
        for (int i = 0; i < 12; i++) {
            // Reset first because mergeCloseRanges and the twelve-hour rule below only ever set
            // dots to true.
            dotActive[i] = false;
        }

        //convert rawSleepRanges to sleepRanges
        if (rawSleepRanges.size() > 0) {
            // Safe to call only here, where at least one raw range exists; it fills sleepRanges
            // and marks dots.
            mergeCloseRanges();
            //if sleep >= 12 hours, all dots should be active
            if (sleepDuration >= (millisPerMinute * 60 * 12)) {
                // Twelve hours is 43,200,000 ms; at or above it every dot lights whatever hours
                // the ranges cover.
                for (int i = 0; i < 12; i++) {
                    dotActive[i] = true;
                }
            }
        } else {
            //sleepRanges empty
            sleepType = -1;
        }
        //convert millis to hours and minutes
        sleepHours = (int) (sleepDuration / (1000L * 60 * 60));
        // Example: 27,900,000 ms gives 7 hours (25,200,000 ms) with 2,700,000 ms left, which is 45
        // minutes.
        sleepMinutes = (int) ((sleepDuration - (sleepHours * (1000L * 60 * 60))) / (1000 * 60));

        Logger.debug(TAG, "[SLEEP]sleep val = " + sleepDuration);
        Logger.debug(TAG, "[SLEEP]sleep ranges = " + rawSleepRanges);
        Logger.debug(TAG, "[SLEEP]sleepType = " + sleepType);
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Both sleep events trigger a full reload, as the duration and session list are read
        // together.
        if (event.getType() == HealthDataType.HEALTH_SLEEP_VALUE
                || event.getType() == HealthDataType.HEALTH_SLEEP_SESSIONS) {

            Logger.debug(TAG, "notify: update sleep data");

            loadSleepData();

            //update widget visibility
            if (sleepType == -1) {
                //no data, hide text widget
                updateWidgetVisibility(true);
            } else {
                //has data, hide icon
                updateWidgetVisibility(false);
            }
        }
        else if (event.getType() == HealthDataType.LANGUAGE_COUNTRY_CODE){
            // A language or country change only re-renders the text, so the format strings are
            // fetched again through context.
            updateTimeText();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Stored for the draw routines called below, which draw onto this pass.
        this.canvas = canvas;

        if (sleepType >= 0) { //has data
            // Wedges and dots are drawn only while the duration text is showing, so in the icon
            // state the dot canvas stays empty.
            if (timeText.getVisible()) {
                updateDrawMode();
                //always draw inner small dots when has data
                drawDots();
            }
        }

    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        // tapFilter comes from the superclass; a filtered tap ends here without opening anything.
        if (tapFilter != null){
            if (tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())){
                // Filter this tap event
                Logger.info(TAG, "tap filtered!!");
                return;
            }
        }

        try {
            // Opens the sleep tracker of the health app through a view intent on a deep-link URI;
            // NEW_TASK lets the activity start from a context that is not an activity.
            context.startActivity(new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.sleep&destination=main")));
        } catch (ActivityNotFoundException e) {
            // When no installed activity handles the URI, an install prompt for the health app
            // package is shown instead.
            GalaxyStoreAppInstallPopup.launch(context,
                    R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
        }
    }

    /**
     * Paints a white dot of radius 1 at the center of each active box; the center uses integer
     * halves, so box (45, 8, 47, 10) gives (46, 9).
     */
    public final void drawDots() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFFFF"));

        //check which dots should be drawn active
        for (int i = 0; i < 12; i++) {
            if (dotActive[i]) {
                //dot is active, draw it
                float centerX = dotBounds.get(i).left + (dotBounds.get(i).width() / 2);
                float centerY = dotBounds.get(i).top + (dotBounds.get(i).height() / 2);
                canvas.drawCircle(centerX, centerY, 1, paint);
            }
        }

    }

    /**
     * Full disc for types 2 and 3: a 360-degree pie whose gradient starts at the first merged
     * range's start time.
     */
    public final void drawFullSleepArc() {

        float centerX = faceWidth / 2;
        float centerY = faceHeight / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Calendar calendar = Calendar.getInstance();

        //start position on time
        calendar.setTimeInMillis(sleepRanges.get(0).getStartTime());
        // Calendar.HOUR is already 0 to 11, so the modulo changes nothing here; 22:30 gives (10 *
        // 60 + 30) * 0.5 - 90 = 225 degrees.
        float startAngle = (calendar.get(Calendar.HOUR) * 60 + calendar.get(Calendar.MINUTE)) % 720 * 0.5f - 90; //720 minutes in 12 hours

        // Two-stop gradient running from stop 0 at the rotation start to stop 1 after a full turn.
        int[] colors = {Color.parseColor("#FF1158DC"), Color.parseColor("#FF4B70F4")};
        SweepGradient shader = new SweepGradient(centerX, centerY,
                colors, new float[]{0f, 1f});

        Matrix matrix = new Matrix();
        // Rotating the shader's local matrix moves the gradient seam to startAngle, so the colors
        // run clockwise from the start of sleep.
        matrix.postRotate(startAngle, centerX, centerY);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
        // SRC_IN keeps the wedge only where the canvas already has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // faceWidth / 2 is integer division, so a width of 93 gives center 46; the radius follows
        // the width only, inset by 2 pixels.
        float radius = centerX - 2;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // useCenter true makes a filled pie rather than an outline arc.
        canvas.drawArc(oval, startAngle, 360f, true, paint);
    }

    /**
     * One pie wedge per merged range, all sharing one shader rotated to the first range's start,
     * so the gradient continues across the wedges instead of restarting in each.
     */
    public final void drawSleepRanges() {
        float centerX = faceWidth / 2;
        float centerY = faceHeight / 2;

        int[] colors = {Color.parseColor("#FF1158DC"), Color.parseColor("#FF4B70F4")};
        SweepGradient shader = new SweepGradient(centerX, centerY,
                colors, new float[]{0f, 1f});

        Matrix matrix = new Matrix();

        Calendar calendar = Calendar.getInstance();

        //start position on time
        calendar.setTimeInMillis(sleepRanges.get(0).getStartTime());
        // HOUR_OF_DAY with modulo 720 folds afternoon times onto the 12-hour dial: 23:15 gives
        // 1395 % 720 = 675, times 0.5 is 337.5, minus 90 is 247.5 degrees.
        float startAngle = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) % 720 * 0.5f - 90; //720 minutes in 12 hours

        matrix.postRotate(startAngle, centerX, centerY);
        shader.setLocalMatrix(matrix);

        float radius = centerX - 2;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        for (int i = 0; i < sleepRanges.size(); i++) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            //start position on time
            calendar.setTimeInMillis(sleepRanges.get(i).getStartTime());
            startAngle = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) % 720 * 0.5f - 90; //720 minutes in 12 hours
            //720 minutes equal 360 degrees, so time in minutes has to be multiplied by 0.5
            float sweepAngle = (sleepRanges.get(i).getEndTime() - sleepRanges.get(i).getStartTime()) / millisPerMinute * 0.5f;

            // With the sweep above, a range of 9,000,000 ms is 150 minutes and so 75 degrees.
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
        }
    }


    /**
     * Type 0: a single wedge for the only merged range, with its gradient rotated to start at that
     * range's own start.
     */
    public final void drawSingleSleepRange() {
        //get sleep times
        float centerX = faceWidth / 2;
        float centerY = faceHeight / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int[] colors = {Color.parseColor("#FF1158DC"), Color.parseColor("#FF4B70F4")};

        Calendar calendar = Calendar.getInstance();

        //start position on time
        calendar.setTimeInMillis(sleepRanges.get(0).getStartTime());
        // Example: 01:00 to 07:00 gives start 60 * 0.5 - 90 = -60 and sweep 360 minutes * 0.5 =
        // 180, a wedge from one to seven o'clock.
        float startAngle = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) % 720 * 0.5f - 90; //720 minutes in 12 hours
        //720 minutes equal 360 degrees, so time in minutes has to be multiplied by 0.5
        float sweepAngle = (sleepRanges.get(0).getEndTime() - sleepRanges.get(0).getStartTime()) / millisPerMinute * 0.5f;

        SweepGradient shader = new SweepGradient(centerX, centerY,
                colors, new float[]{0f, 1f});

        Matrix matrix = new Matrix();
        matrix.postRotate(startAngle, centerX, centerY);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        float radius = centerX - 2;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
    }

    /**
     * Fills the localized format with hours then minutes, so the resource's placeholders must take
     * two integers in that order.
     */
    public final String formatHoursMinutes() {
        String stringFormatNoTranslate = context.getString(R.string.compl_data_sleep_format_hour_min);
        return String.format(Locale.getDefault(), stringFormatNoTranslate, sleepHours, sleepMinutes);
    }

    /**
     * Hours-only form, used for the first line of the split layout.
     */
    public final String formatHours() {
        String stringFormatNoTranslate = context.getString(R.string.compl_data_sleep_format_hour);
        return String.format(Locale.getDefault(), stringFormatNoTranslate, sleepHours);
    }

    /**
     * Minutes-only form, used both for durations under an hour and for the second line of the
     * split layout.
     */
    public final String formatMinutes() {
        String stringFormatNoTranslate = context.getString(R.string.compl_data_sleep_format_min);
        return String.format(Locale.getDefault(), stringFormatNoTranslate, sleepMinutes);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        // The root widget carries the complication's placement; every child below is positioned
        // inside it starting at 0, 0.
        faceWidget = getRootWidget();
        faceWidget.setGeometry(faceX, faceY, faceWidth, faceHeight);

        // Initialize data
        imageLoader = new ImageLoader(context);
        healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        // Each notify request here is paired with a release for the same mode in onDestroy, and
        // each listener with a removal.
        BaseModel.requestNotifyFor(healthModel, mode);
        healthModel.addListener(HealthDataType.HEALTH_SLEEP_VALUE, this);
        healthModel.addListener(HealthDataType.HEALTH_SLEEP_SESSIONS, this);

        previewHealth = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        // Started here and stopped in onDestroy, so sample data exists for preview and non-NORMAL
        // modes.
        previewHealth.start();

        languageModel = (LanguageModel) DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
        BaseModel.requestNotifyFor(languageModel, mode);
        languageModel.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);

        // Loaded before any widget exists, so sleepType and the hour and minute counts are ready
        // for the text and the visibility choice below.
        loadSleepData();

        backgroundImage = new ImageWidget();
        // Two pixels larger than the face on every side, so it extends beyond the face edges
        // behind the other layers.
        backgroundImage.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);
        backgroundImage.setImage(imageLoader.load(backgroundKey));
        backgroundImage.setColor(backgroundColor);
        faceWidget.add(backgroundImage);

        faceImage = new ImageWidget();
        faceImage.setGeometry(0, 0, faceWidth, faceHeight);
        faceImage.setImage(imageLoader.load(faceKey));
        faceWidget.add(faceImage);

        ringImage = new ImageWidget();
        ringImage.setGeometry(0, 0, faceWidth, faceHeight);
        ringImage.setImage(imageLoader.load(ringKey));
        faceWidget.add(ringImage);

        //dotCanvas is added before hourImage, so hourImage is drawn over dotCanvas
        dotCanvas = new CanvasWidget(this);
        dotCanvas.setGeometry(0, 0, faceWidth, faceHeight);
        faceWidget.add(dotCanvas);

        hourImage = new ImageWidget();
        hourImage.setGeometry(0, 0, faceWidth, faceHeight);
        hourImage.setImage(imageLoader.load(hourKey));
        faceWidget.add(hourImage);

        overlayImage = new ImageWidget();
        overlayImage.setGeometry(0, 0, faceWidth, faceHeight);
        overlayImage.setImage(imageLoader.load(overlayKey));
        faceWidget.add(overlayImage);

        timeText = new TextWidget();
        timeText.setGeometry(textX, textY, textWidth, textHeight);
        timeText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(timeText);

        secondaryText = new TextWidget();
        secondaryText.setGeometry(textX, secondaryY, textWidth, textHeight);
        secondaryText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(secondaryText);
        // Starts hidden; only updateTimeText shows it, when the one-line text is too wide.
        secondaryText.setVisible(false);

        //update time text
        updateTimeText();

        // Created after updateTimeText, which does not touch the icon; updateWidgetVisibility
        // below needs it to exist.
        iconImage = new ImageWidget();
        iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconKey));
        iconImage.setColor(iconColor);
        faceWidget.add(iconImage);

        //set initial visibility of widgets
        if (sleepType == -1) {
            //no data, hide text widget
            updateWidgetVisibility(true);
        } else {
            //has data, hide icon
            updateWidgetVisibility(false);
        }
        // Bounds span the face rectangle in parent coordinates; faceX 100 with width 92 gives a
        // right edge of 192.
        setBounds(new Rect(faceX, faceY, faceX + faceWidth, faceY + faceHeight), false);
        setComplicationKind(ComplicationType.ComplicationKind.SLEEP);

        // Taken once from the live health summary at creation; nothing in this class updates it
        // afterwards.
        setDescription(healthModel.getSleepSummary(false)); //init value
        // Called last, after all widgets, bounds and kind are set.
        finishCreate();
    }

    /**
     * No-op until onCreate has created both widgets, so callbacks arriving earlier are ignored.
     * Showing the text also re-renders it.
     */
    public final void updateWidgetVisibility(boolean showIcon) {
        if (timeText != null && iconImage != null) {
            if (showIcon) {
                //icon visible, text not
                timeText.setVisible(false);
                iconImage.setVisible(true);
            } else {
                //icon not visible, text visible
                timeText.setVisible(true);
                iconImage.setVisible(false);
                updateTimeText();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null checks and nulling let a repeated onDestroy pass without touching the providers
        // again.
        super.onDestroy();

        if (healthModel != null) {
            BaseModel.releaseNotifyFor(healthModel, mode);
            healthModel.removeListener(HealthDataType.HEALTH_SLEEP_VALUE, this);
            healthModel.removeListener(HealthDataType.HEALTH_SLEEP_SESSIONS, this);
            healthModel = null;
        }
        if (previewHealth != null) {
            previewHealth.stop();
            previewHealth = null;
        }
        if (languageModel != null){
            BaseModel.releaseNotifyFor(languageModel, mode);
            languageModel.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }
    }

    /**
     * Mutable builder: unset positions stay 0, unset keys stay null, and both colors default to
     * opaque white. The static getters are how the complication's constructor reads these values.
     */
    public static class SleepComplicationBuilder {
        public Context context;
        public DisplayMode mode;

        //default positions for middle face
        public int originX;
        public int originY;
        public int width;
        public int height;
        public int textX, textY, textWidth, textHeight;
        public int textLineY, secondaryY;
        public int iconX, iconY, iconWidth, iconHeight;

        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";
        public String iconKey; public String backgroundKey; public String ringKey; public String faceKey, hourKey, overlayKey;

        public SleepComplicationBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        /**
         * Origin and size of the whole complication, also used for the dial's center and radius.
         */
        public SleepComplicationBuilder setBounds(int x, int y, int width, int height) {
            originX = x;
            originY = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Each call makes a new complication from the builder's current values.
         */
        public SleepComplication build() {
            return new SleepComplication(this);
        }

        public SleepComplicationBuilder setIconColor(String color) {
            this.iconColor = color;
            return this;
        }

        public SleepComplicationBuilder setIconBounds(int iconX, int iconY, int iconWidth, int iconHeight) {
            this.iconX = iconX;
            this.iconY = iconY;
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            return this;
        }

        public SleepComplicationBuilder setTextBounds(int textX, int textY, int textWidth, int textHeight) {
            this.textX = textX;
            this.textY = textY;
            this.textWidth = textWidth;
            this.textHeight = textHeight;
            return this;
        }

        /**
         * line1 becomes the hours line top and line2 the minutes line top when the text is split.
         */
        public SleepComplicationBuilder setTextLines(int line1, int line2) {
            this.textLineY = line1;
            this.secondaryY = line2;
            return this;
        }

        public SleepComplicationBuilder setIconKey(String key) {
            this.iconKey = key;
            return this;
        }

        public SleepComplicationBuilder setOverlayKey(String key) {
            this.overlayKey = key;
            return this;
        }

        public SleepComplicationBuilder setRingKey(String key) {
            this.ringKey = key;
            return this;
        }

        public SleepComplicationBuilder setFaceKey(String key) {
            this.faceKey = key;
            return this;
        }

        public SleepComplicationBuilder setHourKey(String key) {
            this.hourKey = key;
            return this;
        }

        public SleepComplicationBuilder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public SleepComplicationBuilder setBackgroundKey(String key) {
            this.backgroundKey = key;
            return this;
        }

        /**
         * Static accessors read by the SleepComplication constructor; each returns one builder
         * field as stored.
         */
        public static Context getContext(SleepComplicationBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(SleepComplicationBuilder builder) {
            return builder.mode;
        }

        public static int getOriginX(SleepComplicationBuilder builder) {
            return builder.originX;
        }

        public static int getOriginY(SleepComplicationBuilder builder) {
            return builder.originY;
        }

        public static int getWidth(SleepComplicationBuilder builder) {
            return builder.width;
        }

        public static int getHeight(SleepComplicationBuilder builder) {
            return builder.height;
        }

        public static int getTextX(SleepComplicationBuilder builder) {
            return builder.textX;
        }

        public static int getTextY(SleepComplicationBuilder builder) {
            return builder.textY;
        }

        public static int getTextWidth(SleepComplicationBuilder builder) {
            return builder.textWidth;
        }

        public static int getTextHeight(SleepComplicationBuilder builder) {
            return builder.textHeight;
        }

        public static int getTextLineY(SleepComplicationBuilder builder) {
            return builder.textLineY;
        }

        public static int getSecondaryY(SleepComplicationBuilder builder) {
            return builder.secondaryY;
        }

        public static int getIconX(SleepComplicationBuilder builder) {
            return builder.iconX;
        }

        public static int getIconY(SleepComplicationBuilder builder) {
            return builder.iconY;
        }

        public static int getIconWidth(SleepComplicationBuilder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(SleepComplicationBuilder builder) {
            return builder.iconHeight;
        }

        public static String getIconColor(SleepComplicationBuilder builder) {
            return builder.iconColor;
        }

        public static String getIconKey(SleepComplicationBuilder builder) {
            return builder.iconKey;
        }

        public static String getOverlayKey(SleepComplicationBuilder builder) {
            return builder.overlayKey;
        }

        public static String getRingKey(SleepComplicationBuilder builder) {
            return builder.ringKey;
        }

        public static String getFaceKey(SleepComplicationBuilder builder) {
            return builder.faceKey;
        }

        public static String getHourKey(SleepComplicationBuilder builder) {
            return builder.hourKey;
        }

        public static String getBackgroundColor(SleepComplicationBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getBackgroundKey(SleepComplicationBuilder builder) {
            return builder.backgroundKey;
        }
    }

    /**
     * Joins neighboring raw ranges whose gap is at most 180 minutes (10,800,000 ms) into
     * sleepRanges, then marks the dots each resulting range spans. Gaps run from each range's end
     * to the next one's start in list order. When range i merges, ++i consumes range i+1, so a
     * merged range covers exactly two raw ranges: with one-hour gaps between A, B and C, the
     * result is A through B, then C alone.
     */
    public final void mergeCloseRanges() {
        boolean[] mergeRanges = new boolean[rawSleepRanges.size()];
        for (int i = 0; i < rawSleepRanges.size() - 1; i++) {
            // Example: a range ending at 01:00 and the next starting at 03:30 leave 150 minutes,
            // so they merge.
            if (rawSleepRanges.get(i + 1).getStartTime() - rawSleepRanges.get(i).getEndTime() <= millisPerMinute * 180) {
                // time between ranges smaller or equal to 180 minutes (3 hours)
                mergeRanges[i] = true;
            } else {
                mergeRanges[i] = false;
            }
        }

        //false on last element
        mergeRanges[rawSleepRanges.size() - 1] = false;

        sleepRanges.clear();
        for (int i = 0; i < rawSleepRanges.size(); i++) {
            if (mergeRanges[i]) {
                //create new merged range
                RangedLongValue mergedRange = new RangedLongValue(rawSleepRanges.get(i).getStartTime(), rawSleepRanges.get(++i).getEndTime(), 0);
                sleepRanges.add(mergedRange);
            } else {
                sleepRanges.add(rawSleepRanges.get(i));
            }
        }

        for (int i = 0; i < sleepRanges.size(); i++) {
            Logger.debug(TAG, "updatedRange[" + i + "] from : " + sleepRanges.get(i).getStartTime() + " to: " + sleepRanges.get(i).getEndTime());

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(sleepRanges.get(i).getStartTime());

            Logger.debug(TAG, "[SLEEP] calendar time = " + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));

            // Same clock-to-angle mapping as the draw routines, with HOUR giving 0 to 11.
            float startAngle = (calendar.get(Calendar.HOUR) * 60 + calendar.get(Calendar.MINUTE)) % 720 * 0.5f - 90; //720 minutes in 12 hours

            //end angle: start angle plus 0.5 degree per minute of the range
            float endAngle = (sleepRanges.get(i).getEndTime() - sleepRanges.get(i).getStartTime()) / millisPerMinute * 0.5f + startAngle;

            // endAngle can exceed 270 when a range crosses twelve o'clock, which the dot test
            // below handles.
            Logger.debug(TAG, "[SLEEP][" + i + "] startAngle : " + startAngle + " endAngle: " + endAngle);

            //check which dots should be active
            for (int j = 0; j < 12; j++) {

                // The second test shifts each dot by a full turn to catch ranges crossing twelve
                // o'clock: 22:00 gives start 210, and 8 hours adds 240 to reach 450, so dots at
                // 210 and 240 match directly and -90 through 90 match as 270 through 450, nine
                // dots in all.
                if ((dotAngles[j] >= startAngle && dotAngles[j] <= endAngle) || ((dotAngles[j] + 360f) >= startAngle && (dotAngles[j] + 360f) <= endAngle)) {
                    //dot lies inside the range
                    Logger.debug(TAG, "[SLEEP]set active dot : " + j);
                    dotActive[j] = true;
                }
            }
        }
    }

}
