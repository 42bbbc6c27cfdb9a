package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.content.Intent;

/**
 * How the platform lets a photo be set as wallpaper.
 */
public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /**
     * Whether any app takes "set as" (ATTACH_DATA) for images.
     */
    public static boolean supportsSetAs() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /**
     * Whether the platform's own wallpaper picker resolves.
     */
    public static boolean hasFallback() {
        // Callers check this first, because showFallback throws when nothing resolves the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
