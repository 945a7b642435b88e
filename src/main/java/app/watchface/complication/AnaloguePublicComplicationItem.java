/*
 * Lays out a generic complication on an analogue face: a hidden tinted background, one image and
 * three centred text lines, all inside the root widget at the frame geometry. A PublicItemBuilder
 * collects geometry and settings, the constructor copies them, and onCreate creates and places the
 * widgets. Every text, image and visibility setter dereferences those widgets, so each needs
 * onCreate to have run first. setTexts shows either the secondary or the tertiary line, picks its
 * font size and vertical position from the string length, and draws the primary line separately in
 * its own colour.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

public class AnaloguePublicComplicationItem extends ComplicationType {
    public ImageWidget backgroundWidget;
    public ImageWidget imageWidget;
    public TextWidget primaryTextWidget;
    public TextWidget secondaryTextWidget;
    public TextWidget tertiaryTextWidget;
    public FaceWidget faceWidget;
    public int frameX;
    public int frameY;
    public int frameWidth;
    public int frameHeight;
    public int primaryTextX;
    public int primaryTextY;
    public int primaryTextWidth;
    public int primaryTextHeight;
    public int secondaryTextX;
    public int secondaryTextY;
    public int secondaryTextWidth;
    public int secondaryTextHeight;
    public int tertiaryTextX;
    public int tertiaryTextY;
    public int tertiaryTextWidth;
    public int tertiaryTextHeight;
    public int imageX;
    public int imageY;
    public int imageWidth;
    public int imageHeight;
    public int variant = 0;
    public int variantIndex = 0;
    public int padding = 0;
    public String backgroundPath;
    public ImageLoader imageLoader;

    /**
     * Plain holder of settings: fields that are never set stay 0 or null, and build() passes the
     * whole builder to the constructor.
     */
    public static class PublicItemBuilder {
        public int variant;
        public int variantIndex;
        public int padding;
        public Context context;
        public int primaryTextX;
        public int primaryTextY;
        public int primaryTextWidth;
        public int primaryTextHeight;
        public int secondaryTextX;
        public int secondaryTextY;
        public int secondaryTextWidth;
        public int secondaryTextHeight;
        public int tertiaryTextX;
        public int tertiaryTextY;
        public int tertiaryTextWidth;
        public int tertiaryTextHeight;
        public int imageX;
        public int imageY;
        public int imageWidth;
        public int imageHeight;
        public int frameX;
        public int frameY;
        public int frameWidth;
        public int frameHeight;
        public String backgroundPath;

        public PublicItemBuilder(Context context) {
            this.context = context;
        }

        public AnaloguePublicComplicationItem build() {
            return new AnaloguePublicComplicationItem(this);
        }

        public PublicItemBuilder setFrameGeometry(int frameX, int frameY, int frameWidth, int frameHeight) {
            this.frameX = frameX;
            this.frameY = frameY;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            return this;
        }

        public PublicItemBuilder setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
            return this;
        }

        public PublicItemBuilder setPrimaryTextGeometry(int x, int y, int width, int height) {
            primaryTextX = x;
            primaryTextY = y;
            primaryTextWidth = width;
            primaryTextHeight = height;
            return this;
        }

        public PublicItemBuilder setSecondaryTextGeometry(int x, int y, int width, int height) {
            secondaryTextX = x;
            secondaryTextY = y;
            secondaryTextWidth = width;
            secondaryTextHeight = height;
            return this;
        }

        public PublicItemBuilder setTertiaryTextGeometry(int x, int y, int width, int height) {
            tertiaryTextX = x;
            tertiaryTextY = y;
            tertiaryTextWidth = width;
            tertiaryTextHeight = height;
            return this;
        }

        public PublicItemBuilder setImageGeometry(int x, int y, int width, int height) {
            imageX = x;
            imageY = y;
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public PublicItemBuilder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public PublicItemBuilder setVariantIndex(int variantIndex) {
            this.variantIndex = variantIndex;
            return this;
        }

        public PublicItemBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }
    }

    /**
     * The superclass always receives NORMAL display mode; context is assigned to the field the
     * superclass exposes.
     */
    public AnaloguePublicComplicationItem(PublicItemBuilder builder) {
        super(builder.context, "SimpleAnaloguePublicComplicationItem", DisplayMode.NORMAL);
        context = builder.context;
        frameX = builder.frameX;
        frameY = builder.frameY;
        frameWidth = builder.frameWidth;
        frameHeight = builder.frameHeight;
        primaryTextX = builder.primaryTextX;
        primaryTextY = builder.primaryTextY;
        primaryTextWidth = builder.primaryTextWidth;
        primaryTextHeight = builder.primaryTextHeight;
        secondaryTextX = builder.secondaryTextX;
        secondaryTextY = builder.secondaryTextY;
        secondaryTextWidth = builder.secondaryTextWidth;
        secondaryTextHeight = builder.secondaryTextHeight;
        tertiaryTextX = builder.tertiaryTextX;
        tertiaryTextY = builder.tertiaryTextY;
        tertiaryTextWidth = builder.tertiaryTextWidth;
        tertiaryTextHeight = builder.tertiaryTextHeight;
        imageX = builder.imageX;
        imageY = builder.imageY;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        variant = builder.variant;
        variantIndex = builder.variantIndex;
        padding = builder.padding;
        backgroundPath = builder.backgroundPath;
    }

    public final int primaryTextSizeFor(String primaryText) {
        // Three characters or fewer get size 18, longer strings 17; an empty string would also get
        // 18, but setTexts only passes non-empty text.
        return primaryText.length() <= 3 ? 18 : 17;
    }

    public final int textSizeFor(String secondaryText) {
        int length = secondaryText.length();
        // Shrinks the font as the string grows: length 1 to 3 gives 29, 4 to 5 gives 23, 6 to 7
        // gives 19 and 8 or more gives 17, so a 6-character string such as 12,345 gets 19.
        return length <= 3 ? 29 : length <= 5 ? 23 : length <= 7 ? 19 : 17;
    }

    public final int secondaryTextYFor(String secondaryText) {
        int length = secondaryText.length();
        // Pairs with textSizeFor: up to 3 characters gives Y 27, 4 to 5 gives 33 and anything
        // longer 35, so Y grows as the font shrinks.
        return length <= 3 ? 27 : length <= 5 ? 33 : 35;
    }

    public final int tertiaryTextYFor(String tertiaryText) {
        int length = tertiaryText.length();
        // Up to 3 characters gives Y 41, 4 to 5 gives 43 and 6 or more 42, so this Y does not rise
        // steadily with length.
        return length <= 3 ? 41 : length <= 5 ? 43 : 42;
    }

    /**
     * Replaces only the picture; the image geometry stays as set in onCreate.
     */
    public void setIconBitmap(Bitmap bitmap) {
        imageWidget.setImage(bitmap);
    }

    /**
     * Secondary text wins: tertiary is drawn only when secondary is null or empty, and with both
     * missing neither widget changes. Primary text is handled on its own. Visibility is never
     * changed here; callers use the set*Visible methods.
     */
    public void setTexts(String primaryText, String secondaryText, String tertiaryText) {
        int fontSize;
        if (secondaryText != null && secondaryText.length() > 0) {
            fontSize = textSizeFor(secondaryText);
            setSecondaryText(secondaryText, fontSize);
            // Y comes from the length table, so the builder's secondaryTextY is only the starting
            // position set in onCreate.
            secondaryTextWidget.setGeometry(secondaryTextX, secondaryTextYFor(secondaryText), secondaryTextWidth, secondaryTextHeight);
        } else if (tertiaryText != null && tertiaryText.length() > 0) {
            fontSize = textSizeFor(tertiaryText);
            setTertiaryText(tertiaryText, fontSize);
            // Tertiary text uses the same font size table as secondary text but its own Y table.
            tertiaryTextWidget.setGeometry(tertiaryTextX, tertiaryTextYFor(tertiaryText), tertiaryTextWidth, tertiaryTextHeight);
        }

        if (primaryText != null && primaryText.length() > 0) {
            fontSize = primaryTextSizeFor(primaryText);
            setPrimaryText(primaryText, fontSize);
        }
    }

    public final void setTertiaryText(String tertiaryText, int fontSize) {
        // Same font and colour as setSecondaryText; the two differ only in the widget they fill.
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", fontSize);
        builder.setColor("#FFFAFAFA");
        builder.addText(tertiaryText);
        builder.endNode();
        builder.endNode();
        tertiaryTextWidget.setTextNodes(builder.build());
    }

    public final void setSecondaryText(String secondaryText, int fontSize) {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", fontSize);
        builder.setColor("#FFFAFAFA");
        builder.addText(secondaryText);
        builder.endNode();
        builder.endNode();
        secondaryTextWidget.setTextNodes(builder.build());
    }

    public final void setPrimaryText(String primaryText, int fontSize) {
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", fontSize);
        // The primary line differs from the other two only by this colour.
        builder.setColor("#FF3A9DFF");
        builder.addText(primaryText);
        builder.endNode();
        builder.endNode();
        primaryTextWidget.setTextNodes(builder.build());
    }

    /**
     * Each visibility setter forwards to a single widget created in onCreate.
     */
    public void setTertiaryVisible(boolean visible) {
        tertiaryTextWidget.setVisible(visible);
    }

    public void setSecondaryVisible(boolean visible) {
        secondaryTextWidget.setVisible(visible);
    }

    public void setPrimaryVisible(boolean visible) {
        primaryTextWidget.setVisible(visible);
    }

    public void setImageVisible(boolean visible) {
        imageWidget.setVisible(visible);
    }

    public void setBackgroundVisible(boolean visible) {
        backgroundWidget.setVisible(visible);
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnaloguePublicComplicationItem", "onCreate");
        faceWidget = getRootWidget();
        faceWidget.setGeometry(frameX, frameY, frameWidth, frameHeight);

        imageLoader = new ImageLoader(context);

        backgroundWidget = new ImageWidget();
        // The background covers the frame exactly from 0,0, with no overhang beyond its edges.
        backgroundWidget.setGeometry(0, 0, frameWidth, frameHeight);
        backgroundWidget.setImage(imageLoader.load(backgroundPath));
        backgroundWidget.setColor("#FF1E1F20");
        // Starts hidden; only setBackgroundVisible shows it.
        backgroundWidget.setVisible(false);
        faceWidget.add(backgroundWidget);

        imageWidget = new ImageWidget();
        imageWidget.setGeometry(imageX, imageY, imageWidth, imageHeight);
        // Placed but empty until setIconBitmap supplies a bitmap.
        faceWidget.add(imageWidget);

        primaryTextWidget = new TextWidget();
        primaryTextWidget.setGeometry(primaryTextX, primaryTextY, primaryTextWidth, primaryTextHeight);
        primaryTextWidget.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(primaryTextWidget);

        secondaryTextWidget = new TextWidget();
        secondaryTextWidget.setGeometry(secondaryTextX, secondaryTextY, secondaryTextWidth, secondaryTextHeight);
        secondaryTextWidget.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(secondaryTextWidget);

        // The Y set here lasts until setTexts chooses a length-based position for tertiary text.
        tertiaryTextWidget = new TextWidget();
        tertiaryTextWidget.setGeometry(tertiaryTextX, tertiaryTextY, tertiaryTextWidth, tertiaryTextHeight);
        tertiaryTextWidget.setAlign(TextWidget.Align.CENTER);
        faceWidget.add(tertiaryTextWidget);
    }
}
