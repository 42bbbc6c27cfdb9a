/*
 * Launches the app the way the launcher would, by resolving this package's MAIN/LAUNCHER activity
 * and taking it through setup. It then prints the screen title and the text of every TextView
 * under the recycler view.
 */
package com.mivorio.dev680484.app698774;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the manifest's launcher activity as Android would. */
    static Activity launch() throws Exception {
        // setPackage limits the lookup to this app. If the manifest has no launcher activity,
        // resolveActivity gives null and the next line throws NullPointerException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        return Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.findViewById(R.id.recycler));
    }

    /**
     * Walks the tree depth first and prints TextViews as leaves. Other non-group views print
     * nothing, and so does a null view, because instanceof is false for null.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  - " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
