/*
 * Counts the rows of the reminders provider, using ProviderModel's observer so that every reported
 * change triggers a recount. refresh queries only the _id column, takes the cursor's row count,
 * and announces it when it differs from the stored count and the model is started.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * Number of open reminders, the rows of the reminder app's provider
 * (content://reminders.provider/reminders; see the stand-in standin.RemindersAppProvider). While
 * asked to notify it watches that list and announces REMINDERS (int count) when the count changes.
 */
public class RemindersModel extends ProviderModel
{
	public static final Uri REMINDERS_URI = Uri.parse("content://reminders.provider/reminders");
	
	public int count;
	
	public RemindersModel(final Context context, final String name) {
		super(context, name, RemindersModel.REMINDERS_URI, true);
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelReminders", "create");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelReminders", "destroy");
	}
	
	@Override
	public final void refresh() {
		int newCount = 0;
		// try-with-resources closes the cursor when the block ends, even if getCount throws. A
		// null cursor leaves the count at 0.
		try (final Cursor cursor = this.context.getContentResolver().query(RemindersModel.REMINDERS_URI, new String[] { "_id" }, null, null, null)) {
			if (cursor != null) {
				newCount = cursor.getCount();
			}
		}
		// The new count is stored even while the model is stopped. That change is then not
		// announced, and readers see it through getCount.
		if (newCount != this.count) {
			this.count = newCount;
			Logger.info("ModelReminders", "count " + newCount);
			if (this.isStarted()) {
				this.notifyListeners(new DataEvent(HealthDataType.REMINDERS), new DataValue(newCount), false);
			}
		}
	}
	
	public int getCount() {
		return this.count;
	}
	
	/**
	 * Spoken text: the name ("Reminders") when withName, followed by the count when withCount and
	 * there are reminders (isEmpty false), e.g. "Reminders 3".
	 */
	public String getContentDescription(final boolean isEmpty, final boolean withName, final boolean withCount) {
		final String name = this.context.getString(R.string.compl_name_reminders);
		final String count = String.valueOf(this.count);
		// With isEmpty set or withCount false, the count is left out; if withName is false as
		// well, the result is an empty string.
		if (isEmpty || !withCount) {
			return withName ? name : "";
		}
		return withName ? this.context.getString(R.string.compl_data_format_name_data, name, count) : count;
	}
}
