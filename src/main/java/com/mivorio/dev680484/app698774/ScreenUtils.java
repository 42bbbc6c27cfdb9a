package com.mivorio.dev680484.app698774;

import android.content.Context;

/**
 * Screen size questions.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * A phone is a screen under 600dp at its smallest width.
     */
    public static boolean isPhone(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static int getScreenWidth(Context context) {
        // Raw pixels in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
