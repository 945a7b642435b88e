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
        // Default setting values, keyed by setting ID. They are handed to ConfigInitializer at
        // process start, before any service reads them.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("WFS4020", "0");
        hashMap.put("WFS4021", "circle_none");
        hashMap.put("WFS4022", "circle_none");
        hashMap.put("WF4023", "circle_none");
        ConfigInitializer.initialize(this, hashMap);
        DataManager.getInstance().init(this);
    }
}
