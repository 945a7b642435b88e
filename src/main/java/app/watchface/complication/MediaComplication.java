/*
 * Shows a play/pause media complication backed by the shared media controller provider. The
 * builder collects bounds, an icon key and colours that default to white; onCreate builds the
 * background and icon widgets, loads both icon bitmaps, subscribes to title, status and type
 * events and takes a first reading. refreshState reads status and type, swaps the icon and sets
 * the description to the title, while taps and the action receiver both lead to performPlayPause,
 * which sends a command and then refreshes. onDestroy clears the receiver and unsubscribes, after
 * which mediaController is null.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.HashMap;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.MediaController;
import app.model.ProviderType;
import app.model.ValueListener;
import app.util.ImageLoader;
import app.util.Logger;

public class MediaComplication extends ComplicationItem implements ValueListener {

    private static final String TAG = "SimpleAnalogueComplicationMediaController";

    private DisplayMode displayMode;
    private int x, y, width, height;

    private String iconKey, color, tintColor;
    private int overlayX, overlayY, overlayWidth, overlayHeight;

    private FaceWidget rootWidget;
    private ImageWidget backgroundWidget;
    private ImageWidget iconWidget;

    private ImageLoader imageLoader;

    private MediaController mediaController;
    /**
     * Only refreshState writes these, and performPlayPause decides from them, so a tap acts on the
     * state seen at the last refresh.
     */
    private int playbackStatus = 0;
    private int mediaType = 0;

    private Bitmap playIcon = null, pauseIcon = null;
    /**
     * Entry 0 is loaded into pauseIcon and entry 1 into playIcon in onCreate.
     */
    private HashMap<Integer, String> iconPaths = new HashMap<Integer, String>() {
        {
            put(0, "Complications icon/Small/Device icon/informative_analog_ic_music_small.png");
            put(1, "Complications icon/Small/Device icon/informative_analog_ic_music_pause_small.png");
        }
    };

    public static class MediaComplicationBuilder {

        private Context context;
        private DisplayMode displayMode;

        private int x;
        private int y;
        private int width;
        private int height;

        private String iconKey;
        private String color;
        private String tintColor;

        private int overlayX;
        private int overlayY;
        private int overlayWidth;
        private int overlayHeight;

        /**
         * Colours default to opaque white unless setColor or setTintColor replaces them.
         */
        public MediaComplicationBuilder(Context context, DisplayMode displayMode) {
            this.context = context;
            this.displayMode = displayMode;
            this.color = "#FFFFFFFF";
            this.tintColor = "#FFFFFFFF";
        }


        public MediaComplicationBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public MediaComplicationBuilder setIconKey(String iconKey) {
            this.iconKey = iconKey;
            return this;
        }

        public MediaComplicationBuilder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public MediaComplicationBuilder setOverlayBounds(int x, int y, int width, int height) {
            this.overlayX = x;
            this.overlayY = y;
            this.overlayWidth = width;
            this.overlayHeight = height;
            return this;
        }

        public MediaComplicationBuilder setTintColor(String tintColor) {
            this.tintColor = tintColor;
            return this;
        }

        public MediaComplication build() {
            return new MediaComplication(this);
        }
    }

    public MediaComplication(MediaComplicationBuilder builder) {
        super(builder.context, TAG, builder.displayMode);

        this.displayMode = builder.displayMode;

        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;

        this.overlayX = builder.overlayX;
        this.overlayY = builder.overlayY;
        this.overlayWidth = builder.overlayWidth;
        this.overlayHeight = builder.overlayHeight;

        this.iconKey = builder.iconKey;

        this.color = builder.color;
        this.tintColor = builder.tintColor;

    }

    /**
     * Re-reads the controller on each visibility change so the icon and description match its
     * current state.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        refreshState();
    }

    /**
     * An event carrying any of the three subscribed types triggers a full refresh.
     */
    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue value) {
        if (dataEvent.hasType(HealthDataType.MEDIACONTROLLER_STATUS) || dataEvent.hasType(HealthDataType.MEDIACONTROLLER_TYPE) || dataEvent.hasType(HealthDataType.MEDIACONTROLLER_TITLE)) {
            refreshState();
        }
    }

    /**
     * tapFilter is consulted with the current time and a 0,0 position; a filtered tap is logged
     * and no command is sent.
     */
    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);

        if (tapFilter != null) {
            if (tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
                Logger.warn(TAG, "tap filtered!!");
                return;
            }
        }

        performPlayPause();

    }

    /**
     * Decides from the cached values: status 2 sends "playMedia" and status 3 sends "pauseMedia",
     * each only when mediaType is not 2; every other case shows the unable-to-play toast. Example:
     * status 3 with type 1 sends pauseMedia, and status 3 with type 2 shows the toast.
     */
    private void performPlayPause() {
        Logger.debug(TAG, "complication media player tapped status =" + playbackStatus + " type = " + mediaType);
        if (playbackStatus == 2 && mediaType != 2) {
            mediaController.sendCommand("playMedia");
        } else if (playbackStatus == 3 && mediaType != 2) {
            mediaController.sendCommand("pauseMedia");
        } else {
            Toast.makeText(context, context.getText(R.string.compl_data_unable_play), Toast.LENGTH_SHORT).show();
        }
        refreshState();
    }

    /**
     * Needs iconWidget and mediaController, so it works only between onCreate and onDestroy.
     * Outside NORMAL mode or in preview the pauseIcon bitmap is shown whatever the state; in
     * NORMAL mode, status 3 with a type other than 2 shows playIcon and anything else, such as
     * status 2, shows pauseIcon.
     */
    private void refreshState() {
        mediaType = mediaController.getMediaType();
        playbackStatus = mediaController.getStatus();
        Logger.debug(TAG, "complication media player tapped status =" + playbackStatus + " type = " + mediaType);

        if (!isPreview() && displayMode == DisplayMode.NORMAL) {
            if (playbackStatus == 3 && mediaType != 2) {
                iconWidget.setImage(playIcon);
            } else {
                iconWidget.setImage(pauseIcon);
            }
        } else {
            iconWidget.setImage(pauseIcon);
        }

        setDescription(mediaController.getTitle());
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        rootWidget = getRootWidget();
        rootWidget.setGeometry(x, y, width, height);
        // The tap rectangle covers the same area as the widget: x 50 with width 100 gives left 50
        // and right 150.
        setBounds(new Rect(x, y, x + width, y + height), false);
        enableTapArea();
        // Intents reaching this receiver take the same play/pause path as a tap but bypass the tap
        // filter.
        setActionReceiver(new ComplicationType.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive: context = [" + context + "]");
                performPlayPause();
            }
        });
        // Both icons are loaded before refreshState runs below, since it puts one of them on
        // iconWidget.
        imageLoader = new ImageLoader(context);
        pauseIcon = imageLoader.load(iconPaths.get(0));
        playIcon = imageLoader.load(iconPaths.get(1));

        backgroundWidget = new ImageWidget();
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundWidget.setImage(imageLoader.load(iconKey));
        backgroundWidget.setColor(color);
        rootWidget.add(backgroundWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(overlayX, overlayY, overlayWidth, overlayHeight);
        iconWidget.setColor(tintColor);
        rootWidget.add(iconWidget);

        // The three subscriptions cover the event types onValueChanged reacts to; onDestroy
        // releases them with the same displayMode.
        mediaController = (MediaController) DataManager.getInstance().getProvider(ProviderType.MEDIACONTROLLER);

        BaseModel.requestNotifyFor(mediaController, displayMode);

        mediaController.addListener(HealthDataType.MEDIACONTROLLER_TITLE, this);
        mediaController.addListener(HealthDataType.MEDIACONTROLLER_STATUS, this);
        mediaController.addListener(HealthDataType.MEDIACONTROLLER_TYPE, this);

        setComplicationKind(ComplicationType.ComplicationKind.MEDIA_CONTROLLER);

        // Takes the first reading once widgets and subscriptions exist, and finishCreate is called
        // last.
        refreshState();
        finishCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first because the receiver calls performPlayPause, which uses mediaController,
        // nulled below.
        setActionReceiver(null);

        BaseModel.releaseNotifyFor(mediaController, displayMode);

        mediaController.removeListener(HealthDataType.MEDIACONTROLLER_TITLE, this);
        mediaController.removeListener(HealthDataType.MEDIACONTROLLER_STATUS, this);
        mediaController.removeListener(HealthDataType.MEDIACONTROLLER_TYPE, this);

        mediaController = null;

    }
}
