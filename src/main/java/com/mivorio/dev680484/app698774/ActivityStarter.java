/*
 * Starts the given intent from the given activity through one static call, with no other handling.
 */
package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
