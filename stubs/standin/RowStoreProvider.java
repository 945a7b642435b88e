package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stand-ins for other apps' content providers: one row of values per URI path. insert
 * and update merge the given values into the path's row, delete drops it, and query returns it
 * (no row until something was put there). Every change calls notifyChange on the URI. The stand-in
 * serves only what a run or a test put into it.
 */
public class RowStoreProvider extends ContentProvider
{
	public final Map<String, ContentValues> rows = new HashMap<String, ContentValues>();
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		final ContentValues row;
		synchronized (this.rows) {
			row = this.rows.get(uri.getPath());
		}
		if (row == null) {
			return new MatrixCursor(new String[0]);
		}
		final String[] columns = row.keySet().toArray(new String[0]);
		final Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; ++i) {
			values[i] = row.get(columns[i]);
		}
		final MatrixCursor cursor = new MatrixCursor(columns, 1);
		cursor.addRow(values);
		return cursor;
	}
	
	@Override
	public String getType(final Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		this.put(uri, values);
		return uri;
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		this.put(uri, values);
		return 1;
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		final ContentValues removed;
		synchronized (this.rows) {
			removed = this.rows.remove(uri.getPath());
		}
		if (removed == null) {
			return 0;
		}
		this.getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}
	
	public void put(final Uri uri, final ContentValues values) {
		synchronized (this.rows) {
			ContentValues row = this.rows.get(uri.getPath());
			if (row == null) {
				row = new ContentValues();
				this.rows.put(uri.getPath(), row);
			}
			row.putAll(values);
		}
		this.getContext().getContentResolver().notifyChange(uri, null);
	}
}
