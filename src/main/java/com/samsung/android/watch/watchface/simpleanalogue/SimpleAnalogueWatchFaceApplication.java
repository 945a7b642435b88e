/*
 * At process start, registers default values for four setting keys with ConfigInitializer and then
 * initialises the DataManager singleton with this application.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.app.Application;

import app.model.DataManager;
import app.ui.resources.config.ConfigInitializer;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class SimpleAnalogueWatchFaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("SimpleAnalogueWatchFaceApplication", "onCreate: start");
        Map<String, String> defaults = new HashMap<String, String>();
        // Each entry maps a setting key to its default string: WFS4020 defaults to "0" and the
        // other three to "circle_none".
        defaults.put("WFS4020", "0");
        defaults.put("WFS4021", "circle_none");
        defaults.put("WFS4022", "circle_none");
        defaults.put("WF4023", "circle_none");
        // The defaults are registered before DataManager is initialised, matching the call order
        // here.
        ConfigInitializer.initialize(this, defaults);
        DataManager.getInstance().init(this);
    }
}
