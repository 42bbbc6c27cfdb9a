/*
 * Robolectric tests for the dashboard and behaviour shared by every screen. The launcher is a
 * DashboardActivity listing the gallery first, and a tap starts the gallery. The share item starts
 * a chooser around a SEND intent. Up finishes the photo viewer. Each screen puts the placeholder
 * banner in its ad container. MenuItemHandler reports list positions and leaves unknown items
 * unhandled. Screens come either from StartApp.launch() or from build, which runs the full
 * lifecycle setup before the checks.
 */
package com.mivorio.dev680484.app698774;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views and options menu exist before the test inspects them.
     */
    private static <T extends Activity> T build(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static TextView firstEntry(Activity activity) {
        // findViewById searches depth-first, so this returns the text view of the first list row.
        return activity.findViewById(R.id.recycler).findViewById(android.R.id.text1);
    }

    /** The launcher screen is the dashboard, listing the gallery under its label. */
    @Test
    public void startsOnDashboardListingGallery() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof DashboardActivity);
        // The gallery is the first row and shows its declared activity label, not the bare class
        // name.
        assertEquals(activity.getString(R.string.Gallery112649_activity_title), firstEntry(activity).getText());
    }

    /** Tapping the gallery entry opens Gallery112649. */
    @Test
    public void tapOnEntryOpensGallery() throws Exception {
        Activity activity = StartApp.launch();
        firstEntry(activity).performClick();
        // getNextStartedActivity returns the intent the shadow recorded, so the tap can be checked
        // without running the target screen.
        assertEquals(new ComponentName(activity, Gallery112649.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** The share item starts a chooser around a SEND carrying the app's name and a link to it. */
    @Test
    public void shareItemStartsChooserWithAppLink() throws Exception {
        Activity activity = StartApp.launch();
        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.share);
        assertTrue(activity.onOptionsItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message, so a failing run prints the extra that was
        // actually sent.
        assertTrue(text, text.contains(activity.getString(R.string.app_name))
                && text.contains("id=" + activity.getPackageName()));
    }

    /** Up on the photo viewer finishes it. */
    @Test
    public void upFinishesPhotoViewer() {
        Gallery112649_Content viewer = build(Gallery112649_Content.class);
        // android.R.id.home is the Up item; it must be reported as handled and must finish the
        // screen.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(viewer.isFinishing());
    }

    /** Every screen shows the placeholder banner in its ad container. */
    @Test
    public void eachScreenShowsAdBanner() throws Exception {
        // All three screens are checked the same way: the banner must be the ad container's first
        // child.
        for (Activity activity : new Activity[] {StartApp.launch(), build(Gallery112649.class),
                build(Gallery112649_Content.class)}) {
            LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
            assertEquals(activity.getString(R.string.ad_placeholder), ((TextView) ads.getChildAt(0)).getText());
        }
    }

    /** The gallery's place in the dashboard list, and items MenuItemHandler leaves alone. */
    @Test
    public void menuItemHandlerIndexAndUnhandledItems() throws Exception {
        Gallery112649 gallery = build(Gallery112649.class);
        // Index 0: the gallery's simple class name comes first in its own getActivityClasses().
        assertEquals(0, MenuItemHandler.getIndex(gallery));
        // The launcher's simple name is not in that list, so the index is -1.
        assertEquals(-1, MenuItemHandler.getIndex(StartApp.launch()));
        // The captions item yields false here, and the gallery must stay open.
        assertFalse(gallery.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(gallery.isFinishing());
    }
}
