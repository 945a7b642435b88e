/*
 * Holds the data for one picker choice. Two constructors fill the public fields, the shorter one
 * leaving extraKey null, and toBundle() copies every field under a fixed string key so the choice
 * can travel in an Intent.
 */
package app.watchface.provider;

import android.content.ComponentName;
import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * One choice of the slot picker: the 'circle_*' type the face draws for it, the provider that
 * serves it (component and action), its name and app name (string resources of packageName), its
 * setting icon and app icon, extras for the provider (or null), and the ProviderExtras key it
 * carries (or null). It travels in an Intent as a Bundle (toBundle).
 */
public class ComplicationInfo
{
	public String key;
	public ComponentName provider;
	public String action;
	public int nameRes;
	public int appNameRes;
	public Icon settingIcon;
	public Icon appIcon;
	public Bundle extras;
	public String packageName;
	public String extraKey;
	
	public ComplicationInfo(final String key, final ComponentName provider, final String action, final int nameRes, final int appNameRes, final Icon settingIcon, final Icon appIcon, final Bundle extras, final String packageName) {
		// Passes a null extraKey, for choices that carry no ProviderExtras key.
		this(key, provider, action, nameRes, appNameRes, settingIcon, appIcon, extras, packageName, null);
	}
	
	public ComplicationInfo(final String key, final ComponentName provider, final String action, final int nameRes, final int appNameRes, final Icon settingIcon, final Icon appIcon, final Bundle extras, final String packageName, final String extraKey) {
		this.key = key;
		this.provider = provider;
		this.action = action;
		this.nameRes = nameRes;
		this.appNameRes = appNameRes;
		this.settingIcon = settingIcon;
		this.appIcon = appIcon;
		this.extras = extras;
		this.packageName = packageName;
		this.extraKey = extraKey;
	}
	
	/**
	 * Whatever reads the Bundle must use these same keys. Null fields are stored as null entries,
	 * not left out.
	 */
	public Bundle toBundle() {
		final Bundle bundle = new Bundle();
		bundle.putString("key", this.key);
		// ComponentName and Icon are Parcelable, which lets them go into the Bundle directly.
		bundle.putParcelable("provider", this.provider);
		bundle.putString("action", this.action);
		bundle.putInt("name_res", this.nameRes);
		bundle.putInt("app_name_res", this.appNameRes);
		bundle.putParcelable("setting_icon", this.settingIcon);
		bundle.putParcelable("app_icon", this.appIcon);
		bundle.putBundle("extras", this.extras);
		bundle.putString("package", this.packageName);
		bundle.putString("extra_key", this.extraKey);
		return bundle;
	}
}
