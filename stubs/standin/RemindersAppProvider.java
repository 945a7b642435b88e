package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a reminder app's provider, authority reminders.provider, as RemindersModel reads
 * it: content://reminders.provider/reminders lists the open reminders, one row each (column _id;
 * RemindersModel only counts them). A run or a test adds one with insert (the returned URI ends in
 * its _id; the values are not kept) and removes one with delete on that URI, or all with delete on
 * the list. Every change calls notifyChange on the list URI.
 */
public class RemindersAppProvider extends ContentProvider
{
	public static final String AUTHORITY = "reminders.provider";
	public static final Uri REMINDERS_URI = Uri.parse("content://" + RemindersAppProvider.AUTHORITY + "/reminders");
	
	public final List<Long> reminders = new ArrayList<Long>();
	public long nextId = 1;
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		synchronized (this) {
			final MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
			for (final Long id : this.reminders) {
				cursor.addRow(new Object[] { id });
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
			this.reminders.add(id);
		}
		this.getContext().getContentResolver().notifyChange(RemindersAppProvider.REMINDERS_URI, null);
		return ContentUris.withAppendedId(RemindersAppProvider.REMINDERS_URI, id);
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return 0;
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
				count = this.reminders.remove(Long.valueOf(ContentUris.parseId(uri))) ? 1 : 0;
			}
		}
		if (count > 0) {
			this.getContext().getContentResolver().notifyChange(RemindersAppProvider.REMINDERS_URI, null);
		}
		return count;
	}
}
