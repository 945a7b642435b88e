/*
 * Keeps a local copy of a tutorial-completed flag held by a content provider. loadStatus reads the
 * first row into completed, and getCompleted returns that cached value. setCompleted writes to the
 * provider without changing the cached field, so loadStatus must run again to see the new value.
 */
package app.tutorial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.Logger;

public class TutorialStatus {
    public Context context;
    /**
     * Stays false until loadStatus reads a row.
     */
    public boolean completed = false;
    public static final Uri settingsUri = Uri.parse("content://com.samsung.android.watch.watchface.companionhelper.stylizertutorial.provider/settings");

    public TutorialStatus(Context context) {
        this.context = context;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean comp) {
        ContentValues values = new ContentValues();
        values.put("settingVal", comp);
        // Update with no selection, so it targets whatever the provider applies to the whole
        // settings URI.
        int result = this.context.getContentResolver().update(settingsUri, values, null, null);
        Logger.debug("TutorialStatusCheck", "setting value updated to : " + comp + " result = " + result);
    }

    public void loadStatus() {
        Cursor cursor = this.context.getContentResolver().query(settingsUri, null, null, null, null);
        if (cursor == null) {
            Logger.error("TutorialStatusCheck", "failed to get contents from " + settingsUri);
            return;
        }
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("settings");
            Logger.debug("TutorialStatusCheck", "data from url: id = " + index + ", settingVal = " + cursor.getString(index));
            // Only the exact string "true" sets the flag, so "TRUE" or "1" gives false.
            if (cursor.getString(index).equals("true")) {
                this.completed = true;
            } else {
                this.completed = false;
            }
        } else {
            // An empty result leaves completed at its previous value.
            Logger.error("TutorialStatusCheck", "cursor.moveToFirst failed!!");
        }
        cursor.close();
    }
}
