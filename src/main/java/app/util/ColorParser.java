package app.util;

/**
 * Parses the face's colour strings into ARGB ints: "#AARRGGBB", "#RRGGBB", and the
 * colour-plus-opacity form "#RRGGBBNN%" where NN (0..100) is the alpha as a percentage,
 * e.g. "#FAFAFA100%" (opaque) or "#00000017%" (black at 17% opacity).
 */
public class ColorParser {

    public static int parse(String color) {
        if (color == null || !color.startsWith("#")) {
            throw new IllegalArgumentException("Unknown color: " + color);
        }
        String body = color.substring(1);
        if (body.endsWith("%")) {
            int rgb = parseHex(body.substring(0, 6), color);
            float percent = Float.parseFloat(body.substring(6, body.length() - 1));
            int alpha = Math.round(percent * 255f / 100f);
            return (alpha << 24) | rgb;
        }
        if (body.length() == 6) {
            return 0xFF000000 | parseHex(body, color);
        }
        if (body.length() == 8) {
            return parseHex(body, color);
        }
        throw new IllegalArgumentException("Unknown color: " + color);
    }

    private static int parseHex(String hex, String color) {
        try {
            return (int) Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unknown color: " + color, e);
        }
    }
}
