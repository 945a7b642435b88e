/*
 * Shows one dial image taken from two palette stores, chosen by a state store. A state key of
 * "black" picks the black store's current value as the image path; any other key picks the white
 * store's. The builder makes that choice at construction, onCreate loads the image and adds it.
 * After that, changes to any of the three stores, or an ambient switch while the state is "white",
 * replace the image through setImage. The item registers with all three stores in its constructor
 * and unregisters in onDestroy.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

import app.item.BaseWidgetItem;
import app.util.ImageLoader;

/**
 * ObservableStore.Listener is what delivers onValueChanged from the three stores.
 */
public class AnalogueDialItem extends BaseWidgetItem implements ObservableStore.Listener {
    private static final String TAG = "SimpleAnalogueDialItem";

    public FaceWidget faceWidget;
    public ImageLoader imageLoader;
    public ImageWidget imageWidget;
    public int x, y, width, height;
    public String imagePath;
    public Bitmap bitmap;

    /**
     * In each store, getValue(getKey()) gives that store's current image path; the state store's
     * key alone decides which palette is active.
     */
    public ObservableStore stateModel = null;
    public ObservableStore blackModel = null;
    public ObservableStore whiteModel = null;

    public static class DialItemBuilder {
        public Context context;
        public int x, y, width, height;
        public String imagePath;
        public ObservableStore stateModel;
        public ObservableStore blackModel;
        public ObservableStore whiteModel;

        public DialItemBuilder(
                Context context,
                ObservableStore stateModel,
                ObservableStore blackModel,
                ObservableStore whiteModel) {
            this.context = context;
            this.stateModel = stateModel;
            this.blackModel = blackModel;
            this.whiteModel = whiteModel;

            // Any key other than "black" selects the white store, including an unknown key. A null
            // key would throw here, since equals is called on it.
            if (stateModel.getKey().equals("black")) {
                this.imagePath = blackModel.getValue(blackModel.getKey());
            } else {
                this.imagePath = whiteModel.getValue(whiteModel.getKey());
            }
        }

        public AnalogueDialItem build() {
            return new AnalogueDialItem(this);
        }

        /**
         * Without this call the dial's position and size stay 0.
         */
        public DialItemBuilder setGeometry(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }
        public static int getX(DialItemBuilder builder) { return builder.x; }
        public static int getY(DialItemBuilder builder) { return builder.y; }
        public static int getWidth(DialItemBuilder builder) { return builder.width; }
        public static int getHeight(DialItemBuilder builder) { return builder.height; }

        public static String getImagePath(DialItemBuilder builder) { return builder.imagePath; };

        public static ObservableStore getStateModel(DialItemBuilder builder) { return builder.stateModel; }
        public static ObservableStore getBlackModel(DialItemBuilder builder) { return builder.blackModel; }
        public static ObservableStore getWhiteModel(DialItemBuilder builder) { return builder.whiteModel; }
    };

    /**
     * Relies on onCreate having set faceWidget and imageLoader. It swaps in a fresh widget instead
     * of updating the old one, so the root always holds a single dial image.
     */
    public final void setImage(String imagePath) {
        this.imagePath = imagePath;
        faceWidget.remove(imageWidget);
        imageWidget = new ImageWidget();
        imageWidget.setGeometry(x, y, width, height);
        this.bitmap = imageLoader.load(imagePath);
        imageWidget.setImage(bitmap);
        faceWidget.add(imageWidget);
    }

    public AnalogueDialItem(DialItemBuilder builder) {
        super(builder.context, TAG);

        this.x = DialItemBuilder.getX(builder);
        this.y = DialItemBuilder.getY(builder);
        this.width = DialItemBuilder.getWidth(builder);
        this.height = DialItemBuilder.getHeight(builder);

        this.imagePath = DialItemBuilder.getImagePath(builder);
        this.stateModel = DialItemBuilder.getStateModel(builder);
        this.blackModel = DialItemBuilder.getBlackModel(builder);
        this.whiteModel = DialItemBuilder.getWhiteModel(builder);

        // Each registration is paired with a removal in onDestroy.
        this.stateModel.addListener(this);
        this.blackModel.addListener(this);
        this.whiteModel.addListener(this);
    }

    /**
     * Only acts when the state is "white". With ambient set it swaps in the black palette's
     * image, and without it the white image comes back. A black state is left unchanged.
     */
    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        if (ambient) {
            if(stateModel.getKey().equals("white")) {
                setImage(blackModel.getValue(blackModel.getKey()));
            }
        } else {
            if(stateModel.getKey().equals("white")) {
                setImage(whiteModel.getValue(whiteModel.getKey()));
            }
        }
    }

    @Override
    public void onCreate() {
        this.faceWidget = getRootWidget();
        faceWidget.setGeometry(x, y, width, height);
        imageLoader = new ImageLoader(context);
        // The path chosen by the builder is loaded once here; later paths come only through
        // setImage.
        this.bitmap = imageLoader.load(imagePath);
        imageWidget = new ImageWidget();
        imageWidget.setGeometry(x, y, width, height);
        imageWidget.setImage(bitmap);
        faceWidget.add(imageWidget);
    }

    @Override
    public void onDestroy() {
        // Only the store listeners are removed; the image widget stays in the root widget.
        stateModel.removeListener(this);
        blackModel.removeListener(this);
        whiteModel.removeListener(this);
    }

    @Override
    public void onValueChanged(String id, String value, String previous) {
        // A state change re-reads whichever palette is now active. A palette change applies its
        // new value directly, but only while that palette is active: with state "black", a
        // white-store change matches no branch and the image stays.
        if (id.equals(stateModel.getId())) {
            if(stateModel.getKey().equals("black")) {
                setImage(blackModel.getValue(blackModel.getKey()));
            } else {
                setImage(whiteModel.getValue(whiteModel.getKey()));
            }
        } else if (id.equals(blackModel.getId()) && stateModel.getKey().equals("black")) {
            setImage(value);
        } else if (id.equals(whiteModel.getId()) && stateModel.getKey().equals("white")) {
            setImage(value);
        }
    }
}
