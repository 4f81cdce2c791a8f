package com.cynevel.clicktochat;

import android.app.Application;

import com.cynevel.clicktochat.util.PrefUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Application: prepares the preferences and the Flutter engine that MainActivity's share channel
 * and Click2ML screen use. The engine is cached under the id MainActivity opens.
 */
public class ClickApp extends Application {

    public static FlutterEngine flutterEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
        flutterEngine = new FlutterEngine(this);
        FlutterEngineCache.getInstance().put("pk1", flutterEngine);
    }
}
