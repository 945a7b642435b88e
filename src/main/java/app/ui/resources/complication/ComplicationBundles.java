/*
 * Pulls the slot-type string from a chosen source's extras, under the same 'key' entry that
 * ComplicationLabels matches against.
 */
package app.ui.resources.complication;

import android.os.Bundle;

/**
 * Reads the extras of a complication source chosen for a slot.
 */
public final class ComplicationBundles
{
	private ComplicationBundles() {
	}
	
	/**
	 * The 'circle_*' type of a choice the face offered (the "key" that ComplicationInfo.toBundle
	 * writes), or null for a source that carries none.
	 */
	public static String getComplicationType(final Bundle extras) {
		return extras.getString("key");
	}
}
