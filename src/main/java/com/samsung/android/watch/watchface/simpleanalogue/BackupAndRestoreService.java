/*
 * Backs up and restores one result XML file for the watch face. getData reads the file into the
 * caller's bundle under "resultXml" and returns a Message with what 1. setData writes that key's
 * string back to the same file, reloads SettingsStore and returns what 3. Both use the result file
 * name that CompanionConfigListenerService also configures.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.os.Bundle;
import android.os.Message;

import app.ui.resources.service.BaseBackupService;
import app.ui.resources.settings.SettingsStore;
import app.util.Logger;

public class BackupAndRestoreService extends BaseBackupService {

  public static String TAG = "BackupAndRestoreService";

  @Override
  public Message getData(Bundle bundle) {
    Logger.warn(TAG, "getData");
    String resultFileName = "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_result.xml";
    // Message.obtain with a null handler gives a message with no target; only its what code and
    // data travel back.
    Message message = Message.obtain(null, 1);
    bundle.putString("resultXml", readFile(resultFileName));
    message.setData(bundle);
    return message;
  }

  @Override
  public Message setData(Bundle bundle) {
    Logger.warn(TAG, "setData");
    String resultFileName = "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_result.xml";
    Message message = Message.obtain(null, 3);
    // If the bundle lacks "resultXml", getString returns null and getBytes throws. The string is
    // encoded with the platform default charset.
    writeFile(resultFileName, bundle.getString("resultXml").getBytes());
    // The reload runs after the write so in-memory settings reflect the restored file, not the
    // values held before.
    SettingsStore.reload(getApplicationContext());
    return message;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.warn(TAG, "onCreate()");
  }
}
