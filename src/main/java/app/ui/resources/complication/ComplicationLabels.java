/*
 * Maps a slot type to its display name by scanning the choices the face offers.
 */
package app.ui.resources.complication;

import android.content.Context;
import android.os.Bundle;

import app.display.DisplayMode;
import app.watchface.complication.AnalogueWatchFace;
import app.watchface.provider.ComplicationIntents;

/**
 * Localised names of the 'circle_*' slot types, from the same choices (and name strings) that the
 * face offers its slots.
 */
public final class ComplicationLabels
{
	private ComplicationLabels() {
	}
	
	/** The name of type's choice; the 'none' choice's name for circle_none and any type not offered. */
	public static String getLabel(final Context context, final String type) {
		// Builds a full customisation-mode face on every call only to read its choices, so each
		// lookup costs one face construction.
		final Bundle choices = new AnalogueWatchFace(context, DisplayMode.CUSTOMIZATION, null).buildComplicationsBundle();
		for (final Bundle choice : choices.<Bundle>getParcelableArrayList(ComplicationIntents.EXTRA_INFOS)) {
			// The first choice whose key equals type wins; a type that no choice carries falls
			// through to the none label below.
			if (choice.getString("key").equals(type)) {
				return context.getString(choice.getInt("name_res"));
			}
		}
		return context.getString(choices.getInt(ComplicationIntents.EXTRA_NONE_LABEL));
	}
}
