package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Options items shared by all screens, and a screen's place among the dashboard's activities.
 */
public final class MenuItemHandler {

    private MenuItemHandler() {
    }

    /**
     * Up finishes the screen. Returns true when the item was handled.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Only Up is handled. Every other item returns false, so the caller falls back to the
        // framework.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The activity's position among its getActivityClasses(), -1 when none.
     */
    public static int getIndex(Activity activity) {
        // Only MivorioActivity carries the class list.
        if (!(activity instanceof MivorioActivity)) {
            return -1;
        }
        // Matched against the bare simple class name, so entries must not be qualified. For
        // example, Gallery112649 as entry 0 gives 0.
        return Arrays.asList(((MivorioActivity) activity).getActivityClasses())
                .indexOf(activity.getClass().getSimpleName());
    }
}
