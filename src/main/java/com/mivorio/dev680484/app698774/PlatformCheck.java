package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * Questions asked of the platform, and the intent that shares the app.
 */
public final class PlatformCheck {

    private PlatformCheck() {
    }

    /**
     * True when this device keeps the app from setting a wallpaper.
     */
    public static boolean isRestrictedPlatform() {
        // This needs the application context, so MivorioApplication.onCreate must already have
        // run.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Either condition alone makes the platform restricted: no wallpaper support, or setting
        // one is not allowed.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app's name and a link to it.
     */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        // A plain-text SEND whose text is the app name plus a store link ending in this package's
        // id.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        share.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        // The chooser is titled with share_using and asks every time instead of reusing a default
        // app.
        return Intent.createChooser(share, activity.getString(R.string.share_using));
    }
}
