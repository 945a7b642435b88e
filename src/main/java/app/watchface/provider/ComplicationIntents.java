/*
 * Static helpers that store the picker's data in an Intent under the EXTRA_* keys. putInfos turns
 * each ComplicationInfo into a Bundle and stores them as a list; the other methods store the
 * 'none' label, its icon and the system provider names as single extras.
 */
package app.watchface.provider;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Writes the slot picker's data into an Intent's extras: the face's choices (ComplicationInfo),
 * the label and icon of the 'none' choice, and the component names of the system providers the
 * picker also offers.
 */
public final class ComplicationIntents
{
	public static final String EXTRA_INFOS = "complication_infos";
	public static final String EXTRA_NONE_LABEL = "none_label";
	public static final String EXTRA_NONE_LABEL_PACKAGE = "none_label_package";
	public static final String EXTRA_NONE_ICON = "none_icon";
	public static final String EXTRA_PROVIDER_NAMES = "provider_names";
	
	private ComplicationIntents() {
	}
	
	public static void putInfos(final Intent intent, final ComplicationInfo[] infos) {
		// The Bundles keep the order of infos, and an empty array stores an empty list.
		final ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		for (final ComplicationInfo info : infos) {
			bundles.add(info.toBundle());
		}
		intent.putParcelableArrayListExtra(EXTRA_INFOS, bundles);
	}
	
	/** The 'none' choice's label: string resource labelRes of packageName. */
	public static void putNoneLabel(final Intent intent, final int labelRes, final String packageName) {
		// A resource id, not text; it only means something together with the package stored beside
		// it.
		intent.putExtra(EXTRA_NONE_LABEL, labelRes);
		intent.putExtra(EXTRA_NONE_LABEL_PACKAGE, packageName);
	}
	
	public static void putNoneIcon(final Intent intent, final Icon icon) {
		intent.putExtra(EXTRA_NONE_ICON, icon);
	}
	
	public static void putProviderNames(final Intent intent, final ComponentName[] names) {
		// Stored as a Parcelable array extra.
		intent.putExtra(EXTRA_PROVIDER_NAMES, names);
	}
	}
