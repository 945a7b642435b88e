/*
 * Gives a colour string a readable name. The string is parsed to ARGB and split into hue,
 * saturation and value; a near-grey colour is named by its brightness, any other by looking its
 * hue up in the bound table; value and saturation then pick a Light or Dark prefix.
 */
package app.ui.resources.util;

import android.content.Context;
import android.graphics.Color;

import app.util.ColorParser;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * Readable names for the face's colour values: black, white or grey by brightness when the colour
 * is nearly grey, else the name of its hue; "Light" before a pale or grey-light one and "Dark"
 * before a deep one.
 */
public final class ColorNames
{
	/** Upper hue bounds in degrees, one for each name in HUE_NAMES. */
	private static final float[] HUE_LIMITS = { 15, 40, 68, 160, 195, 250, 290, 340, 360 };
	/**
	 * Red is listed twice because hue wraps round, so hues from 340 up to 360 come back to red.
	 */
	private static final int[] HUE_NAMES = { R.string.color_name_red, R.string.color_name_orange, R.string.color_name_yellow,
		R.string.color_name_green, R.string.color_name_teal, R.string.color_name_blue, R.string.color_name_purple,
		R.string.color_name_pink, R.string.color_name_red };
	
	private ColorNames() {
	}
	
	public static String getColorName(final String color, final Context context) {
		final float[] hsv = new float[3];
		Color.colorToHSV(ColorParser.parse(color), hsv);
		final String name;
		final boolean light;
		final boolean dark;
		// Low saturation or very low value counts as colourless, e.g. value 0.1 at full saturation
		// still gives black.
		if (hsv[1] < 0.15f || hsv[2] < 0.12f) {
			if (hsv[2] < 0.2f) {
				return context.getString(R.string.color_name_black);
			}
			if (hsv[2] > 0.85f) {
				return context.getString(R.string.color_name_white);
			}
			name = context.getString(R.string.color_name_grey);
			light = hsv[2] > 0.6f;
			dark = hsv[2] < 0.4f;
		}
		else {
			int i = 0;
			// The last bound is 360 and colorToHSV gives a hue below 360, so the scan always stops
			// in range; hue 100 passes 15, 40 and 68 and stops at index 3, green.
			while (hsv[0] >= HUE_LIMITS[i]) {
				i++;
			}
			name = context.getString(HUE_NAMES[i]);
			dark = hsv[2] < 0.5f;
			light = !dark && hsv[1] < 0.4f;
		}
		return light ? context.getString(R.string.color_name_light, name) : dark ? context.getString(R.string.color_name_dark, name) : name;
	}
}
