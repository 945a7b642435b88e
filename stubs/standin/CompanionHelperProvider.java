package standin;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Stand-in for the watch-face companion helper app's provider, authority
 * com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider. Paths:
 * "/alarm" (column alarm_time, the next alarm in ms, read by AlarmModel), "/pressure_unit" (column
 * settings: "hPa", "inHg" or "mmHg", read by AltimeterModel) and "/settings" (column settings,
 * "true" once the tutorial is done; TutorialStatus writes it as the value settingVal). A run or a
 * test puts rows with insert or update and removes them with delete. call("bixby_launch") asks the
 * helper to start the voice assistant; the stand-in answers it (and any other call) with null.
 */
public class CompanionHelperProvider extends RowStoreProvider
{
	public static final String AUTHORITY = "com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider";
	
	@Override
	public void put(final Uri uri, final ContentValues values) {
		if ("/settings".equals(uri.getPath()) && values.containsKey("settingVal")) {
			final ContentValues stored = new ContentValues();
			stored.put("settings", values.getAsString("settingVal"));
			super.put(uri, stored);
			return;
		}
		super.put(uri, values);
	}
}
