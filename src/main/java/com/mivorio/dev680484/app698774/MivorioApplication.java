package com.mivorio.dev680484.app698774;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps its context for code that has no other one at hand.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is null until onCreate runs. PlatformCheck and WallpaperCompat read it.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
