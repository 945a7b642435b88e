/*
 * Base for the complications in this package: it picks text sizes from the length of a string and
 * logs taps, and subclasses call onComplicationTapped through super before their own tap handling.
 */
package app.watchface.complication;

import android.content.Context;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.util.Logger;

public class ComplicationItem extends ComplicationType {

    public ComplicationItem(Context context, String tag, DisplayMode mode) {
        super(context, tag, mode);
    }


    /**
     * Returns 18 for up to three characters and 17 beyond that; text must not be null because
     * length() is read.
     */
    public int getSmallLabelSize(String text) {

        int size = 18;

        if (text.length() <= 3) {
            size = 18;
        } else {
            size = 17;
        }

        return size;
    }


    public int getLabelSize(String text) {

        int size = 19;

        if (text.length() <= 3) {
            size = 18;
        } else {
            size = 19;
        }

        return size;
    }


    /**
     * Size steps down as text grows: "12" gets 29, "1234" gets 23, "123456" gets 19, and eight or
     * more characters get 17.
     */
    public int getNumberSize(String text) {

        int size = 29;

        if (text.length() <= 3) {
            size = 29;
        } else if (text.length() <= 5) {
            size = 23;
        } else if (text.length() <= 7) {
            size = 19;
        } else {
            size = 17;
        }

        return size;
    }

    /**
     * Size rises from 41 to 43 for four or five characters, then settles at 42 for longer text.
     */
    public int getDigitSize(String text) {
        int size = 0;

        if (text.length() <= 3) {
            size = 41;
        } else if (text.length() <= 5){
            size = 43;
        } else {
            size = 42;
        }

        return size;
    }

    public void onComplicationTapped(long eventTime) {
        Logger.info("SimpleAnalogueComplicationItem", "onComplicationTapped : " + eventTime);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
