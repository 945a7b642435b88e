package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the health app's data provider, authority
 * com.samsung.android.wear.shealth.healthdataprovider, as ModelHealth calls it. Keys are the
 * health kinds: bia, spo2, food, heart_rate, sleep, stress, steps, water, daily_activity,
 * together, floor, ongoing.
 * - call(key, "register" or "unregister", null): the watch face starts or stops asking for key;
 *   answered with null.
 * - call(key, null, null): the reply for key: {"data": JSON object, "link"?} or
 *   {"error": "no_data" | "no_permission" | ..., "link"?}; {"error": "no_data"} while nothing
 *   was put for key.
 * A run or a test puts a reply with update(content://AUTHORITY/key, values) where values holds
 * "data" (the JSON text) or "error", and optionally "link"; delete(content://AUTHORITY/key) takes
 * it back. Each change is announced with notifyChange on content://AUTHORITY/key.
 */
public class HealthDataProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.samsung.android.wear.shealth.healthdataprovider";
	
	public final Map<String, Bundle> replies = new HashMap<String, Bundle>();
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Bundle call(final String method, final String arg, final Bundle extras) {
		if (arg != null) {
			return null;
		}
		synchronized (this) {
			final Bundle reply = this.replies.get(method);
			if (reply == null) {
				final Bundle noData = new Bundle();
				noData.putString("error", "no_data");
				return noData;
			}
			return new Bundle(reply);
		}
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		final String key = uri.getLastPathSegment();
		final Bundle reply = new Bundle();
		for (final String name : new String[] { "data", "error", "link" }) {
			if (values.containsKey(name)) {
				reply.putString(name, values.getAsString(name));
			}
		}
		synchronized (this) {
			this.replies.put(key, reply);
		}
		this.announce(key);
		return 1;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		this.update(uri, values, null, null);
		return uri;
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		final String key = uri.getLastPathSegment();
		final Bundle removed;
		synchronized (this) {
			removed = this.replies.remove(key);
		}
		if (removed == null) {
			return 0;
		}
		this.announce(key);
		return 1;
	}
	
	public final void announce(final String key) {
		this.getContext().getContentResolver().notifyChange(Uri.parse("content://" + HealthDataProvider.AUTHORITY + "/" + key), null);
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		return null;
	}
	
	@Override
	public String getType(final Uri uri) {
		return null;
	}
}
