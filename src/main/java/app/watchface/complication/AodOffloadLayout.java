/*
 * Builds an always-on-display offload layout from a supplied background bitmap plus hour and
 * minute hand images, and sends it through the inherited layoutSender. The constructor derives
 * scale factors once, from the layout size against the 450x450 asset size. sendOffloadLayout uses
 * those factors to resize each hand before adding it. submitBitmap checks enabled, goes through
 * sendIfEnabled, which checks it again, and calls flush after the send.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import app.display.DisplayMode;
import app.layout.BaseLayout;
import app.util.ImageLoader;
import app.util.Logger;
import offload.builder.LayoutBuilder;

public class AodOffloadLayout extends BaseLayout {
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public AodOffloadLayout(Context context, DisplayMode mode, LayoutConfig layoutConfig) {
        super(context, mode, layoutConfig);
        // When the base layout is not valid, the constructor stops here and both scale factors
        // stay at 1.0, so the assets keep their drawn size.
        if (!this.isValid()) {
            return ;
        }
        // assets are drawn for a 450x450 screen
        scaleX = width / 450.f;
        scaleY = height / 450.f;
        Logger.info("SimpleAnalogueOffloadlayout", "scaleX:" + scaleX + " scaleY:" + scaleY);
    }

    public void submitBitmap(Bitmap bitmap, String handsName) {
        if (!enabled) return ;
        this.sendIfEnabled(bitmap, handsName);
        this.flush();
    }

    public final void sendOffloadLayout(Bitmap bitmap, String handsName) {
        ImageLoader imageLoader = new ImageLoader(context);
        String str_Hr = "AOD/Hands/color_duo_hands_hr_aod.png";
        String str_Min = "AOD/Hands/color_duo_hands_min_aod.png";
        // Only the exact name "hands_1" switches to the alternate asset pair. Any other non-null
        // name keeps the defaults, and a null name throws on equals.
        if (handsName.equals("hands_1")) {
            str_Hr = "AOD/Hands/color_duo_hands_hr_aod_1.png";
            str_Min = "AOD/Hands/color_duo_hands_min_aod_1.png";
        }
        // hour hand
        Bitmap hrbitmap = imageLoader.load(str_Hr);
        // The cast truncates: a 30x200 hand at scale 0.88 becomes 26x176.
        int hrbitmap_X = (int) (hrbitmap.getWidth() * scaleX);
        int hrbitmap_Y = (int) (hrbitmap.getHeight() * scaleY);
        hrbitmap = Bitmap.createScaledBitmap(hrbitmap, hrbitmap_X, hrbitmap_Y, true);

        // minute hand
        Bitmap minbitmap = imageLoader.load(str_Min);
        int minbitmap_X = (int) (minbitmap.getWidth() * scaleX);
        int minbitmap_Y = (int) (minbitmap.getHeight() * scaleY);
        minbitmap = Bitmap.createScaledBitmap(minbitmap, minbitmap_X, minbitmap_Y, true);

        LayoutBuilder builder = new LayoutBuilder();
        builder.setBackground(bitmap);
        // Passes half the scaled hand size and half the layout size, so each hand is placed from
        // its own centre relative to the layout's centre.
        builder.addElement(this.createHourHand(hrbitmap, hrbitmap_X / 2.f, hrbitmap_Y / 2.f, width / 2.f, height / 2.f));
        builder.addElement(this.createMinuteHand(minbitmap, minbitmap_X / 2.f, minbitmap_Y / 2.f, width / 2.f, height / 2.f));

        this.layoutSender.send(this.context, builder.build());
        Logger.info("SimpleAnalogueOffloadlayout", "sendWatchFaceLayout!!");
    }

    public final void sendIfEnabled(Bitmap bitmap, String handsName) {
        if (!this.enabled) return ;
        this.sendOffloadLayout(bitmap, handsName);
    }

}
