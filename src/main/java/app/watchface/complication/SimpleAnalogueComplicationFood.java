/*
 * Draws a food-calories complication: a background image, a food icon and a centered calorie
 * number inside a fixed frame, configured by a Builder whose fields the constructor copies.
 * onCreate creates the widgets, subscribes to the live health model for food-value events and
 * starts the preview health model; onDestroy undoes both and nulls the models, so the two update
 * methods only work between these calls. Ambient, visibility and food-value changes each rerun
 * updateImages and then updateTexts, which pick a live or preview value and either show it or fall
 * back to a no-value state. A tap that passes the tap filter opens a deep link, or an install
 * popup when no activity can handle it.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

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
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public class SimpleAnalogueComplicationFood extends ComplicationItem implements ValueListener
{
    /**
     * Only NORMAL reads the live model. The same value is passed to requestNotifyFor and
     * releaseNotifyFor, so registration and release stay paired.
     */
    public DisplayMode mode;

    public FaceWidget faceWidget;
    public ImageWidget backgroundWidget;
    public ImageLoader imageLoader;
    public ImageWidget foodImage;
    public TextWidget caloriesText;

    /**
     * Live provider, set in onCreate and nulled in onDestroy; it is read only in NORMAL mode
     * outside preview while visible.
     */
    public ModelHealth health;
    public PreviewHealthModel previewHealth;


    public int complicationX;
    public int complicationY;
    public int complicationWidth;
    public int complicationHeight;

    /**
     * The constructor overwrites this default with the builder's value, which has the same
     * opaque-white default, so it differs only when setBackgroundColor was called.
     */
    public String backgroundColor = "#FFFFFFFF";
    public String backgroundImagePath;

    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public String imageColor = "#FFFFFFFF";

    /**
     * Frame used for foodImage whenever a value exists.
     */
    public int imageX;
    public int imageY;
    public int imageWidth;
    public int imageHeight;
    public String normalImage;

    /**
     * Alternate frame and image used when there is no value; if highlightImage is null,
     * updateImages leaves foodImage as it was.
     */
    public int highlightX;
    public int highlightY;
    public int highlightWidth;
    public int highlightHeight;
    public String highlightImage;

    /**
     * Copies every builder field, including nulls. previewHealth stays null until onCreate, so
     * neither update method may run before that.
     */
    public SimpleAnalogueComplicationFood(Builder builder)
    {
        super(Builder.getContext(builder),
                "SimpleAnalogueComplicationFood",
                Builder.getMode(builder));
        this.previewHealth = null;
        this.mode = Builder.getMode(builder);
        this.complicationX = Builder.getComplicationX(builder);
        this.complicationY = Builder.getComplicationY(builder);
        this.complicationWidth = Builder.getComplicationWidth(builder);
        this.complicationHeight = Builder.getComplicationHeight(builder);
        this.normalImage = Builder.getNormalImage(builder);
        this.highlightImage = Builder.getHighlightImage(builder);
        this.backgroundImagePath = Builder.getBackgroundImagePath(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.imageColor = Builder.getImageColor(builder);

        this.imageX = Builder.getImageX(builder);
        this.imageY = Builder.getImageY(builder);
        this.imageWidth = Builder.getImageWidth(builder);
        this.imageHeight = Builder.getImageHeight(builder);

        this.textX = Builder.getTextX(builder);
        this.textY = Builder.getTextY(builder);
        this.textWidth = Builder.getTextWidth(builder);
        this.textHeight = Builder.getTextHeight(builder);

        this.highlightX = Builder.getHighlightX(builder);
        this.highlightY = Builder.getHighlightY(builder);
        this.highlightWidth = Builder.getHighlightWidth(builder);
        this.highlightHeight = Builder.getHighlightHeight(builder);
    }

    @Override
    public void onAmbientChanged(boolean ambient)
    {
        super.onAmbientChanged(ambient);

        // Redraws after the base class has processed the change, images first and then text, the
        // same order every caller here uses.
        updateImages();
        updateTexts();
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // super runs first so the base state is updated before the images and text are rebuilt for
        // the new visibility.
        super.onVisibilityChanged(visible);

        updateImages();
        updateTexts();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue dataValue)
    {
        // Only food-value events trigger a redraw; dataValue is ignored and both updates read the
        // value again from the model.
        if (event.getType() == HealthDataType.HEALTH_FOOD_VALUE)
        {
            updateImages();
            updateTexts();
        }
    }

    @Override
    public void onComplicationTapped(long tappedTimeMillis)
    {
        super.onComplicationTapped(tappedTimeMillis);

        // The tap filter is optional; when present and it filters a tap at (0,0) at the current
        // wall-clock time, the tap is dropped before any activity starts. tappedTimeMillis only
        // reaches super.
        if (tapFilter!=null &&
                tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0,System.currentTimeMillis())) {
            Logger.info("SimpleAnalogueComplicationFood", "tap filtered!!");
            return;
        }

        try {
            // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
            // context that is not an Activity.
            context.startActivity(new Intent().setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.food&destination=main"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no installed app resolves the deep link, an install popup for the named package
            // is shown instead; other exceptions propagate.
            GalaxyStoreAppInstallPopup.launch(context,
                    R.string.app_name_samsung_health,
                    "com.samsung.android.wear.shealth");
        }
    }

    /**
     * Live food value only in NORMAL mode while not previewing; every other case uses the preview
     * model. Requires onCreate to have run and onDestroy not to have run, since previewHealth and
     * health are null outside that window. The cast drops any fraction, e.g. 245.9 becomes 245.
     */
    public final void updateImages()
    {
        int numberValue;
        if ((mode == DisplayMode.NORMAL) && isPreview()==false) {
            // A hidden complication in live mode counts as having no value, so the model is not
            // read and the no-value image is shown.
            if(!isVisible()) numberValue = ModelHealth.NO_VALUE;
            else numberValue = (int)health.getFoodValue();

        } else {
            numberValue = (int)previewHealth.getCalorieValue();
        }

        // Example: a value of 245 loads the normal image into the image frame; NO_VALUE switches
        // to the highlight image and frame, or changes nothing when highlightImage is null. The
        // image is reloaded on every call.
        if (numberValue == ModelHealth.NO_VALUE) {
            if (highlightImage != null) {
                foodImage.setGeometry(highlightX, highlightY, highlightWidth, highlightHeight);
                foodImage.setImage(imageLoader.load(highlightImage));
            }
        } else {
            foodImage.setGeometry(imageX, imageY, imageWidth, imageHeight);
            foodImage.setImage(imageLoader.load(normalImage));
        }
    }

    /**
     * Repeats updateImages' value selection, so both agree on whether a value exists; a change to
     * that selection must be made in both. When the value is invalid the text widget is hidden,
     * but the earlier description and text nodes are left in place.
     */
    public final void updateTexts()
    {
        int numberValue;
        if ((mode == DisplayMode.NORMAL) && isPreview()==false) {
            if(!isVisible()) numberValue = ModelHealth.NO_VALUE;
            else numberValue = (int)health.getFoodValue();
        } else {
            numberValue = (int)previewHealth.getCalorieValue();
        }

        String calorie = null;
        boolean isValidValue = false;
        if (numberValue != ModelHealth.NO_VALUE) {
            calorie = String.valueOf(numberValue);
            isValidValue = true;
        }

        if (isValidValue) {
            // Font size is computed from the calorie string, so the text is laid out again on each
            // update instead of once in onCreate.
            int textSize = getNumberSize(calorie);
            caloriesText.setVisible(true);
            // Description for the valid case, e.g. "Food 245 Calories"; the no-value branch does
            // not reset it.
            setDescription("Food " + calorie + " Calories");
            TextNodes.TextNodesBuilder caloriesTextBuilder = new TextNodes.TextNodesBuilder();
            caloriesTextBuilder.setFont("sec-medium", textSize);
            caloriesTextBuilder.setColor("#FFFAFAFA");
            caloriesTextBuilder.addText(calorie);
            // Single line and trimmed, so the number is not wrapped inside the fixed text frame.
            caloriesTextBuilder.setSingleLine();
            caloriesTextBuilder.setTrimmed();
            caloriesText.setTextNodes(caloriesTextBuilder.build());
            // The y coordinate comes from getDigitSize(calorie), not textY, so the textY set in
            // onCreate only lasts until the first valid value.
            caloriesText.setGeometry(textX, getDigitSize(calorie), textWidth, textHeight);
        } else {
            caloriesText.setVisible(false);
        }
    }

    @Override
    public void onCreate()
    {
        Logger.debug("SimpleAnalogueComplicationFood", "onCreate()");

        faceWidget = getRootWidget();
        // The root widget frame and the bounds below use the same rectangle.
        faceWidget.setGeometry(complicationX, complicationY, complicationWidth, complicationHeight);

        // Rect takes right and bottom edges, hence x + width; e.g. x=134 and width=92 give a right
        // edge of 226.
        setBounds(new Rect(complicationX, complicationY,
                        complicationX + complicationWidth,
                        complicationY + complicationHeight), false);

        setComplicationKind(ComplicationType.ComplicationKind.FOOD);

        imageLoader = new ImageLoader(context);

        // The casts assume the data manager returns these model types for these provider keys. The
        // listener added here is removed in onDestroy.
        health = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
        BaseModel.requestNotifyFor(health, mode);
        health.addListener(HealthDataType.HEALTH_FOOD_VALUE, this);

        // The preview model is started even in NORMAL mode, because the update methods read it
        // whenever isPreview() is true.
        previewHealth = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
        previewHealth.start();

        backgroundWidget = new ImageWidget();
        // The background is 2 pixels larger on each side, e.g. a 92x92 complication gets a 96x96
        // image at (-2,-2), so its edges extend past the frame.
        backgroundWidget.setGeometry(-2, -2, complicationWidth + 4, complicationHeight + 4);
        backgroundWidget.setImage(imageLoader.load(backgroundImagePath));
        backgroundWidget.setColor(backgroundColor);
        faceWidget.add(backgroundWidget);

        foodImage = new ImageWidget();
        // No geometry is set here; updateImages below sets it, and leaves it unset when there is
        // no value and no highlight image.
        foodImage.setImage(imageLoader.load(normalImage));
        foodImage.setColor(imageColor);
        faceWidget.add(foodImage);

        caloriesText = new TextWidget();
        caloriesText.setGeometry(textX, textY, textWidth, textHeight);
        caloriesText.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(caloriesText);

        // The first draw must follow widget creation and model setup, because both updates
        // dereference foodImage, caloriesText, health and previewHealth.
        updateImages();
        updateTexts();

        finishCreate();
    }

    @Override
    public void onDestroy()
    {
        // Reverses the registration done in onCreate. Afterwards health and previewHealth are
        // null, so neither update method may run again.
        super.onDestroy();

        BaseModel.releaseNotifyFor(health, mode);
        health.removeListener(HealthDataType.HEALTH_FOOD_VALUE, this);
        health = null;

        this.previewHealth.stop();
        this.previewHealth = null;
    }


    /**
     * Fluent, mutable holder for the configuration; each setter returns this, and build passes the
     * builder to the constructor, which reads it through the static getters. Unset ints stay 0 and
     * unset paths stay null.
     */
    public static class Builder
    {
        public Context context;
        public DisplayMode mode;
        public int complicationX;
        public int complicationY;
        public int complicationWidth;
        public int complicationHeight;

        public String normalImage;
        public String highlightImage;

        public String backgroundImagePath;
        /**
         * Both colors default to opaque white, matching the complication's own field defaults.
         */
        public String backgroundColor = "#FFFFFFFF";

        public int textX;
        public int textY;
        public int textWidth;
        public int textHeight;
        public String imageColor = "#FFFFFFFF";

        public int imageX;
        public int imageY;
        public int imageWidth;
        public int imageHeight;

        public int highlightX;
        public int highlightY;
        public int highlightWidth;
        public int highlightHeight;

        public Builder(Context context, DisplayMode mode)
        {
            this.context = context;
            this.mode = mode;
        }

        public Builder setComplicationGeometry(int x, int y, int width, int height)
        {
            complicationX = x;
            complicationY = y;
            complicationWidth = width;
            complicationHeight = height;
            return this;
        }


        public Builder setNormalImage(String normalImage)
        {
            this.normalImage = normalImage;
            return this;
        }

        public Builder setHighlightImage(String highlightImage)
        {
            this.highlightImage = highlightImage;
            return this;
        }

        public Builder setBackgroundImagePath(String backgroundImagePath)
        {
            this.backgroundImagePath = backgroundImagePath;
            return this;
        }

        public Builder setBackgroundColor(String backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextGeometry(int x, int y, int width, int height)
        {
            this.textX = x;
            this.textY = y;
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }

        public Builder setImageGeometry(int x, int y, int width, int height)
        {
            this.imageX = x;
            this.imageY = y;
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setImageColor(String imageColor)
        {
            this.imageColor = imageColor;
            return this;
        }

        public Builder setHighlightGeometry(int x, int y, int width, int height)
        {
            this.highlightX = x;
            this.highlightY = y;
            this.highlightWidth = width;
            this.highlightHeight = height;
            return this;
        }

        public SimpleAnalogueComplicationFood build()
        {
            return new SimpleAnalogueComplicationFood(this);
        }

        /**
         * Static accessors used by the constructor; they return the fields as set, with no checks.
         */
        public static Context getContext(Builder b) { return b.context; }
        public static DisplayMode getMode(Builder b) {
            return b.mode;
        }
        public static int getComplicationX(Builder b)
        {
            return b.complicationX;
        }
        public static int getComplicationY(Builder b)
        {
            return b.complicationY;
        }
        public static int getComplicationWidth(Builder b)
        {
            return b.complicationWidth;
        }
        public static int getComplicationHeight(Builder b)
        {
            return b.complicationHeight;
        }
        public static String getNormalImage(Builder b)
        {
            return b.normalImage;
        }
        public static String getHighlightImage(Builder b)
        {
            return b.highlightImage;
        }

        public static String getBackgroundImagePath(Builder b)
        {
            return b.backgroundImagePath;
        }

        public static String getBackgroundColor(Builder b)
        {
            return b.backgroundColor;
        }

        public static String getImageColor(Builder b)
        {
            return b.imageColor;
        }

        public static int getImageX(Builder b) { return b.imageX; }

        public static int getImageY(Builder b) { return b.imageY; }

        public static int getImageWidth(Builder b) { return b.imageWidth; }

        public static int getImageHeight(Builder b) { return b.imageHeight; }

        public static int getTextX(Builder b) { return b.textX; }

        public static int getTextY(Builder b) { return b.textY; }

        public static int getTextWidth(Builder b) { return b.textWidth; }

        public static int getTextHeight(Builder b) { return b.textHeight; }

        public static int getHighlightX(Builder b) { return b.highlightX; }

        public static int getHighlightY(Builder b) { return b.highlightY; }

        public static int getHighlightWidth(Builder b) { return b.highlightWidth; }

        public static int getHighlightHeight(Builder b) { return b.highlightHeight; }

    }
}
