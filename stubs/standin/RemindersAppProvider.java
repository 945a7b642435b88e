package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a reminder app's provider, authority reminders.provider, as RemindersModel reads
 * it: content://reminders.provider/reminders lists the open reminders, one row each (column _id,
 * plus whatever columns were put, e.g. title). A run or a test adds one with insert (the returned
 * URI ends in its _id) and removes one with delete on that URI, or all with delete on the list.
 * Every change calls notifyChange on the list URI.
 */
public class RemindersAppProvider extends ContentProvider
{
	public static final String AUTHORITY = "reminders.provider";
	public static final Uri REMINDERS_URI = Uri.parse("content://" + RemindersAppProvider.AUTHORITY + "/reminders");
	
	public final Map<Long, ContentValues> reminders = new LinkedHashMap<Long, ContentValues>();
	public long nextId = 1;
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		synchronized (this) {
			final List<String> columns = new ArrayList<String>();
			columns.add("_id");
			for (final ContentValues values : this.reminders.values()) {
				for (final String column : values.keySet()) {
					if (!columns.contains(column)) {
						columns.add(column);
					}
				}
			}
			final MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
			for (final Map.Entry<Long, ContentValues> entry : this.reminders.entrySet()) {
				final Object[] row = new Object[columns.size()];
				row[0] = entry.getKey();
				for (int i = 1; i < row.length; ++i) {
					row[i] = entry.getValue().get(columns.get(i));
				}
				cursor.addRow(row);
			}
			return cursor;
		}
	}
	
	@Override
	public String getType(final Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		final long id;
		synchronized (this) {
			id = this.nextId++;
			this.reminders.put(id, new ContentValues(values));
		}
		this.getContext().getContentResolver().notifyChange(RemindersAppProvider.REMINDERS_URI, null);
		return ContentUris.withAppendedId(RemindersAppProvider.REMINDERS_URI, id);
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		final long id = ContentUris.parseId(uri);
		synchronized (this) {
			final ContentValues stored = this.reminders.get(id);
			if (stored == null) {
				return 0;
			}
			stored.putAll(values);
		}
		this.getContext().getContentResolver().notifyChange(RemindersAppProvider.REMINDERS_URI, null);
		return 1;
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		final int count;
		synchronized (this) {
			if (RemindersAppProvider.REMINDERS_URI.equals(uri)) {
				count = this.reminders.size();
				this.reminders.clear();
			}
			else {
				count = (this.reminders.remove(ContentUris.parseId(uri)) != null) ? 1 : 0;
			}
		}
		if (count > 0) {
			this.getContext().getContentResolver().notifyChange(RemindersAppProvider.REMINDERS_URI, null);
		}
		return count;
	}
}
