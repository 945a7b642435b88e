/*
 * Supplies the companion service with the configuration it needs to preview and customise this
 * watch face. onCreate builds a CompanionConfig around an AnalogueWatchFace in
 * companion-customization mode at a fixed 360 by 360 size, together with the settings file, result
 * file, package and service class names. Incoming companion messages are only logged and then
 * handled by the base class.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.os.Bundle;
import android.util.Size;

import app.ui.resources.CompanionConfig;
import app.watchface.complication.AnalogueWatchFace;
import app.display.DisplayMode;
import app.ui.resources.service.BaseCompanionService;
import app.util.Logger;

public class CompanionConfigListenerService
  extends BaseCompanionService
{
  public static String TAG = "CompanionConfigListenerService";
  
  @Override
  public Bundle handleCompanionMessage(Bundle bundle)
  {
    Logger.warn(TAG, "CompanionConfigListenerService::onCompanionMessageRecevied()");
    // The base class's return value is passed back unchanged, so this override adds logging only.
    return super.handleCompanionMessage(bundle);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    Logger.warn(TAG, "onCreate()");
    // The service class name is the package name plus ".SimpleAnalogueWatchFaceService". The
    // result file name must match the one BackupAndRestoreService reads and writes.
    setCompanionConfig(new CompanionConfig.Builder(new AnalogueWatchFace(getApplicationContext(), DisplayMode.COMPANION_CUSTOMIZATION, null), new Size(360, 360)).setWatchfaceName("SimpleAnalogue").setSettingsFileName("com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_settings.xml").setResultFileName("com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_result.xml").setPackageName(getPackageName()).setServiceClassName(getPackageName() + ".SimpleAnalogueWatchFaceService").build());
  }
}
