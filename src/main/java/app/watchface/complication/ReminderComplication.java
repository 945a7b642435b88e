/*
 * Shows a reminder count on the watch face as an icon plus a numeric badge, set up through the
 * nested builder whose values the constructor copies into fields. onCreate builds the widget tree,
 * looks up a live reminders model and a preview reminders model from DataManager, subscribes to
 * reminder events and draws the first state. Each later trigger (a visibility change, an ambient
 * change, a REMINDERS value event) calls updateBadge and then updateValueText. Both recompute the
 * count by the same rule and update the icon image and the badge text. A tap launches the reminder
 * app unless the tap filter rejects it, and onDestroy undoes the subscriptions made in onCreate.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewRemindersModel;
import app.model.ProviderType;
import app.model.RemindersModel;
import app.model.ValueListener;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

public class ReminderComplication
extends ComplicationItem
implements ValueListener {
    /**
     * Passed to the superclass constructor and used as the log tag in onCreate.
     */
    private static final String TAG = "SimpleAnalogueComplicationReminder";
    /**
     * Root widget from getRootWidget, placed at the outer geometry. The children are added to it
     * with geometries such as (0, 0, width, height), so their coordinates are relative to it.
     */
    public FaceWidget faceWidget = null;
    public ImageLoader imageLoader = null;
    /**
     * Created only when backgroundPath is non-null, so it stays null for the object's life
     * otherwise.
     */
    public ImageWidget backgroundWidget = null;
    /**
     * Created only when borderPath is non-null. It is drawn slightly larger than the complication
     * and tinted with borderColor.
     */
    public ImageWidget borderWidget = null;
    /**
     * Holds two images: the count icon at the icon geometry and, when the count is zero and a
     * preview path exists, the preview image at the preview geometry. updateBadge moves it and
     * swaps its image between the two.
     */
    public ImageWidget iconWidget = null;
    /**
     * Badge text, hidden whenever the computed count is 0 or less.
     */
    public TextWidget textWidget = null;
    /**
     * Live reminders source, null before onCreate and after onDestroy. updateValueText builds the
     * content description from this model even when the count comes from the preview model.
     */
    public RemindersModel _model = null;
    /**
     * Last count computed. updateBadge and updateValueText each recompute it rather than reuse the
     * other's result.
     */
    public int _value = 0;
    /**
     * Decimal form of the count, refreshed only when the count is positive.
     */
    public String _strValue = null;
    public String backgroundPath = null;
    public String borderPath = null;
    public String borderColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";
    /**
     * Supplies the count in any mode other than NORMAL or in preview. It is started in onCreate
     * and stopped in onDestroy.
     */
    public PreviewRemindersModel _previewmodel = null;
    public DisplayMode _mode = null;
    public int _left = 0;
    public int _top = 0;
    public int _width = 0;
    public int _height = 0;
    /**
     * Icon geometry, used whenever the count is positive.
     */
    public int _icon_left = 0;
    public int _icon_top = 0;
    public int _icon_width = 0;
    public int _icon_height = 0;
    /**
     * Preview geometry, used together with _previewPath when the count is 0 or less.
     */
    public int _preview_left = 0;
    public int _preview_top = 0;
    public int _preview_width = 0;
    public int _preview_height = 0;
    /**
     * Badge geometry, filled from the builder's text geometry. Its top is only used in onCreate,
     * because updateValueText computes its own top.
     */
    public int _badge_left = 0;
    public int _badge_top = 0;
    public int _badge_width = 0;
    public int _badge_height = 0;
    public String _iconPath = null;
    public String _previewPath = null;

    /**
     * Copies every builder value into fields. Nothing is loaded or created until onCreate.
     */
    public ReminderComplication(ReminderComplicationBuilder reminderComplicationBuilder) {
        super(ReminderComplicationBuilder.getContext(reminderComplicationBuilder), TAG, ReminderComplicationBuilder.getDisplayMode(reminderComplicationBuilder));
        this._mode = ReminderComplicationBuilder.getDisplayMode(reminderComplicationBuilder);
        this._left = ReminderComplicationBuilder.getLeft(reminderComplicationBuilder);
        this._top = ReminderComplicationBuilder.getTop(reminderComplicationBuilder);
        this._width = ReminderComplicationBuilder.getWidth(reminderComplicationBuilder);
        this._height = ReminderComplicationBuilder.getHeight(reminderComplicationBuilder);
        this._icon_left = ReminderComplicationBuilder.getIconLeft(reminderComplicationBuilder);
        this._icon_top = ReminderComplicationBuilder.getIconTop(reminderComplicationBuilder);
        this._icon_width = ReminderComplicationBuilder.getIconWidth(reminderComplicationBuilder);
        this._icon_height = ReminderComplicationBuilder.getIconHeight(reminderComplicationBuilder);
        this._badge_left = ReminderComplicationBuilder.getTextLeft(reminderComplicationBuilder);
        this._badge_top = ReminderComplicationBuilder.getTextTop(reminderComplicationBuilder);
        this._badge_width = ReminderComplicationBuilder.getTextWidth(reminderComplicationBuilder);
        this._badge_height = ReminderComplicationBuilder.getTextHeight(reminderComplicationBuilder);
        this._preview_left = ReminderComplicationBuilder.getPreviewLeft(reminderComplicationBuilder);
        this._preview_top = ReminderComplicationBuilder.getPreviewTop(reminderComplicationBuilder);
        this._preview_width = ReminderComplicationBuilder.getPreviewWidth(reminderComplicationBuilder);
        this._preview_height = ReminderComplicationBuilder.getPreviewHeight(reminderComplicationBuilder);
        this._iconPath = ReminderComplicationBuilder.getIconPath(reminderComplicationBuilder);
        this._previewPath = ReminderComplicationBuilder.getPreviewPath(reminderComplicationBuilder);
        this.backgroundPath = ReminderComplicationBuilder.getBackgroundPath(reminderComplicationBuilder);
        this.borderPath = ReminderComplicationBuilder.getBorderPath(reminderComplicationBuilder);
        this.borderColor = ReminderComplicationBuilder.getBorderColor(reminderComplicationBuilder);
        this.iconColor = ReminderComplicationBuilder.getIconColor(reminderComplicationBuilder);
    }

    /**
     * Both updates read isVisible(). In NORMAL mode outside preview, a hidden complication counts
     * as 0, which hides the badge text and may switch the icon to the preview image.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.updateBadge();
        this.updateValueText();
    }

    /**
     * Same two-step refresh as for visibility changes. The count rule inside the updates depends
     * on mode, preview and visibility.
     */
    @Override
    public void onAmbientChanged(boolean ambient) {
        this.updateBadge();
        this.updateValueText();
    }

    /**
     * Only REMINDERS events fall through the switch to the refresh, and any other type returns at
     * the default branch. Both updates re-read the count from the models rather than using
     * dataValue.
     */
    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue dataValue) {
        switch (dataEvent.getType()) {
            default: {
                return;
            }
            case REMINDERS: 
        }
        this.updateBadge();
        this.updateValueText();
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        // The superclass receives the tap before filtering, so its handling runs even for taps
        // that are filtered out.
        super.onComplicationTapped(eventTime);
        // The filter is queried with ACTION_TAP, zero coordinates and the current wall-clock time
        // rather than eventTime. A filtered tap returns without launching anything.
        if (this.tapFilter != null && this.tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
            Logger.warn("SimpleAnalogueComplicationReminder", "tap filtered!!");
            return;
        }
        Logger.info("SimpleAnalogueComplicationReminder", "onComplicationTapped : " + eventTime);
        // The intent names only an action and a package, so the system resolves the activity
        // within that package. NEW_TASK is required because startActivity is called on a Context
        // rather than an Activity, and CLEAR_TASK with it clears the app's existing task before
        // the activity starts.
        Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage("com.samsung.android.app.reminder");
        this.context.startActivity(intent);
    }

    /**
     * In NORMAL mode outside preview, a hidden complication yields 0 instead of the live count.
     * For example, NORMAL, visible and a live count of 0 switches to the preview image, while a
     * preview count of 2 in another mode shows the icon.
     */
    public final void updateBadge() {
        // Live reminder count in normal mode, preview count otherwise
        this._value = this._mode == DisplayMode.NORMAL && !this.isPreview() ? (!this.isVisible() ? 0 : this._model.getCount()) : this._previewmodel.getReminderCount();
        // A positive count restores the icon geometry and image, which undoes an earlier switch to
        // the preview image.
        if (this._value > 0) {
            this.iconWidget.setGeometry(this._icon_left, this._icon_top, this._icon_width, this._icon_height);
            this.iconWidget.setImage(this.imageLoader.load(this._iconPath));
            return;
        }
        // With no preview path, the icon keeps its last geometry and image, so a count of 0 then
        // leaves the count icon showing.
        if (this._previewPath == null) return;
        this.iconWidget.setGeometry(this._preview_left, this._preview_top, this._preview_width, this._preview_height);
        this.iconWidget.setImage(this.imageLoader.load(this._previewPath));
        return;
    }

    /**
     * Recomputes the count by the same rule as updateBadge and refreshes the content description.
     * It then either hides the badge text or rebuilds it as a white text node.
     */
    public final void updateValueText() {
        this._value = this._mode == DisplayMode.NORMAL && !this.isPreview() ? (!this.isVisible() ? 0 : this._model.getCount()) : this._previewmodel.getReminderCount();
        boolean hasCount = false;
        if (this._value > 0) {
            hasCount = true;
        }
        // The description is set before the visibility branch, so it is refreshed for zero counts
        // too. Its first flag is true exactly when the count is 0 or less.
        this.setDescription(this._model.getContentDescription(this._value <= 0, true, true));
        if (!hasCount) {
            this.textWidget.setVisible(false);
            return;
        }
        // For example, a count of 12 becomes "12", and both the font size and the text's top
        // coordinate are derived from that string by getNumberSize and getDigitSize.
        this._strValue = String.valueOf(this._value);
        int fontSize = this.getNumberSize(this._strValue);
        this.textWidget.setVisible(true);
        TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
        textNodesBuilder.setFont("sec-medium", fontSize);
        textNodesBuilder.setColor("#FFFFFFFF");
        textNodesBuilder.addText(this._strValue);
        textNodesBuilder.endNode();
        textNodesBuilder.endNode();
        TextNodes textNodes = textNodesBuilder.build();
        this.textWidget.setTextNodes(textNodes);
        // The top coordinate comes from getDigitSize rather than _badge_top.
        this.textWidget.setGeometry(this._badge_left, this.getDigitSize(this._strValue), this._badge_width, this._badge_height);
    }

    /**
     * Must run before any update method, because the updates dereference the widgets and both
     * models created here.
     */
    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this._left, this._top, this._width, this._height);
        this.imageLoader = new ImageLoader(this.context);
        if (this.borderPath != null) {
            this.borderWidget = new ImageWidget();
            // The border extends 2 pixels past every edge. For example, a 100x100 complication
            // gets a 104x104 border at (-2, -2).
            this.borderWidget.setGeometry(-2, -2, this._width + 4, this._height + 4);
            this.borderWidget.setImage(this.imageLoader.load(this.borderPath));
            this.borderWidget.setColor(this.borderColor);
            this.faceWidget.add(this.borderWidget);
        }
        if (this.backgroundPath != null) {
            this.backgroundWidget = new ImageWidget();
            this.backgroundWidget.setGeometry(0, 0, this._width, this._height);
            this.backgroundWidget.setImage(this.imageLoader.load(this.backgroundPath));
            this.faceWidget.add(this.backgroundWidget);
        }
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this._icon_left, this._icon_top, this._icon_width, this._icon_height);
        // The count icon is placed first whatever the count. The updateBadge call below may move
        // it to the preview geometry.
        this.iconWidget.setImage(this.imageLoader.load(this._iconPath));
        this.iconWidget.setColor(this.iconColor);
        this.faceWidget.add(this.iconWidget);
        this.textWidget = new TextWidget();
        this.textWidget.setGeometry(this._badge_left, this._badge_top, this._badge_width, this._badge_height);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.textWidget.setEllipsis(true);
        this.faceWidget.add(this.textWidget);
        // Bounds are in face coordinates. For example, left 50, top 60, width 100 and height 80
        // give Rect(50, 60, 150, 140).
        this.setBounds(new Rect(this._left, this._top, this._left + this._width, this._top + this._height), false);
        this.setComplicationKind(ComplicationType.ComplicationKind.ALARM);
        this._model = (RemindersModel)DataManager.getInstance().getProvider(ProviderType.REMINDERS);
        // Notification is requested before the listener is added, and it is released with the same
        // mode in onDestroy.
        BaseModel.requestNotifyFor(this._model, this._mode);
        this._model.addListener(HealthDataType.REMINDERS, this);
        this._previewmodel = (PreviewRemindersModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_REMINDERS);
        this._previewmodel.start();
        this.updateBadge();
        // The first badge and text are drawn here so the complication shows a count before any
        // event arrives.
        this.updateValueText();
        this.finishCreate();
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse order of onCreate and nulls both models. Any update call after
        // this would dereference a null model, so none may follow.
        super.onDestroy();
        BaseModel.releaseNotifyFor(this._model, this._mode);
        this._model.removeListener(HealthDataType.REMINDERS, this);
        this._model = null;
        this._previewmodel.stop();
        this._previewmodel = null;
    }

    @Override
    public void onRefresh(boolean full) {
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
    }

    /**
     * Collects settings through chained with-methods and build(). The static getters are how the
     * complication's constructor reads them. Unset geometry stays 0 and unset paths stay null.
     */
    public static class ReminderComplicationBuilder {
        public DisplayMode displayMode = null;
        public Context context = null;
        public int left = 0;
        public int top = 0;
        public int width = 0;
        public int height = 0;
        public int iconLeft = 0;
        public int iconTop = 0;
        public int iconWidth = 0;
        public int iconHeight = 0;
        /**
         * Set by withTextGeometry and copied into the complication's _badge_* fields.
         */
        public int textLeft = 0;
        public int textTop = 0;
        public int textWidth = 0;
        public int textHeight = 0;
        public int previewLeft = 0;
        public int previewTop = 0;
        public int previewWidth = 0;
        public int previewHeight = 0;
        public String iconPath = null;
        public String previewPath = null;
        /**
         * Has no with-method here, so it is only set by assigning the field directly. A null value
         * makes onCreate add no background widget.
         */
        public String backgroundPath = null;
        public String borderPath = null;
        /**
         * Both colours default to the same string the complication's own fields start with.
         */
        public String borderColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public ReminderComplicationBuilder(Context context, DisplayMode displayMode) {
            this.context = context;
            this.displayMode = displayMode;
        }

        public static Context getContext(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.context;
        }

        public static DisplayMode getDisplayMode(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.displayMode;
        }

        public static int getTextLeft(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.textLeft;
        }

        public static int getTextTop(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.textTop;
        }

        public static int getTextWidth(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.textWidth;
        }

        public static int getTextHeight(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.textHeight;
        }

        public static int getPreviewLeft(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.previewLeft;
        }

        public static int getPreviewTop(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.previewTop;
        }

        public static int getPreviewWidth(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.previewWidth;
        }

        public static int getPreviewHeight(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.previewHeight;
        }

        public static String getIconPath(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconPath;
        }

        public static String getPreviewPath(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.previewPath;
        }

        public static int getLeft(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.left;
        }

        public static String getBackgroundPath(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.backgroundPath;
        }

        public static String getBorderPath(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.borderPath;
        }

        public static String getBorderColor(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.borderColor;
        }

        public static String getIconColor(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconColor;
        }

        public static int getTop(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.top;
        }

        public static int getWidth(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.width;
        }

        public static int getHeight(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.height;
        }

        public static int getIconLeft(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconLeft;
        }

        public static int getIconTop(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconTop;
        }

        public static int getIconWidth(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconWidth;
        }

        public static int getIconHeight(ReminderComplicationBuilder reminderComplicationBuilder) {
            return reminderComplicationBuilder.iconHeight;
        }

        /**
         * A null path, which is the default, makes onCreate skip the border widget.
         */
        public ReminderComplicationBuilder withBorderPath(String string) {
            this.borderPath = string;
            return this;
        }

        /**
         * Each call creates a new complication from the current settings. Later with-calls don't
         * change complications already built, because the constructor copies the values.
         */
        public ReminderComplication build() {
            return new ReminderComplication(this);
        }

        public ReminderComplicationBuilder withIconColor(String string) {
            this.iconColor = string;
            return this;
        }

        /**
         * Used only for the empty state, and only when a preview path is set.
         */
        public ReminderComplicationBuilder withPreviewGeometry(int n, int n2, int n3, int n4) {
            this.previewLeft = n;
            this.previewTop = n2;
            this.previewWidth = n3;
            this.previewHeight = n4;
            return this;
        }

        /**
         * When this is null, a zero count leaves the icon image in place instead of switching to a
         * preview image.
         */
        public ReminderComplicationBuilder withPreviewPath(String string) {
            this.previewPath = string;
            return this;
        }

        /**
         * Geometry of the icon shown while the count is positive, relative to the complication's
         * origin.
         */
        public ReminderComplicationBuilder withIconGeometry(int n, int n2, int n3, int n4) {
            this.iconLeft = n;
            this.iconTop = n2;
            this.iconWidth = n3;
            this.iconHeight = n4;
            return this;
        }

        public ReminderComplicationBuilder withIconPath(String string) {
            this.iconPath = string;
            return this;
        }

        /**
         * Badge geometry. Its top is used only for the initial placement in onCreate.
         */
        public ReminderComplicationBuilder withTextGeometry(int n, int n2, int n3, int n4) {
            this.textLeft = n;
            this.textTop = n2;
            this.textWidth = n3;
            this.textHeight = n4;
            return this;
        }

        /**
         * Outer geometry in face coordinates. It also defines the bounds set in onCreate and the
         * size of the background and border.
         */
        public ReminderComplicationBuilder withGeometry(int n, int n2, int n3, int n4) {
            this.left = n;
            this.top = n2;
            this.width = n3;
            this.height = n4;
            return this;
        }

        public ReminderComplicationBuilder withBorderColor(String string) {
            this.borderColor = string;
            return this;
        }
    }

}
