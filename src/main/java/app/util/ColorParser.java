/*
 * Turns colour strings into ARGB ints, handling a trailing percent alpha here and leaving every
 * other form to Color.parseColor.
 */
package app.util;

import android.graphics.Color;

/**
 * Parses the face's colour strings into ARGB ints: "#AARRGGBB", "#RRGGBB", and the
 * colour-plus-opacity form "#RRGGBBNN%" where NN (0..100) is the alpha as a percentage,
 * e.g. "#FAFAFA100%" (opaque) or "#00000017%" (black at 17% opacity).
 */
public class ColorParser {

    public static int parse(String color) {
        if (color.endsWith("%")) {
            // The first seven characters are '#RRGGBB' and the rest up to '%' is the percent, so
            // '#00000017%' gives 17 and an alpha of round(43.35) = 43.
            float percent = Float.parseFloat(color.substring(7, color.length() - 1));
            int alpha = Math.round(percent * 255f / 100f);
            return (alpha << 24) | (Color.parseColor(color.substring(0, 7)) & 0xFFFFFF);
        }
        return Color.parseColor(color);
    }
}
