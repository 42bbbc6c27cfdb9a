/*
 * Robolectric tests for the gallery grid and its context menu. They cover thumbnails decoded from
 * assets and then cached, and taps opening the content screen at a position. They check that the
 * wallpaper item copies a photo into public Pictures storage and offers a set-as chooser, and they
 * walk through the storage permission flow with and without a rationale. They also cover the
 * fallbacks used when no app handles set-as, and sharing through a content provider. Each test
 * resets ImageLoader's singleton and builds a fresh Gallery112649, so the cache starts empty.
 */
package com.mivorio.dev680484.app698774;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The storage permission the wallpaper path depends on; tests either grant it or leave it
     * denied.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder holding the gallery's photos, named photo_ followed by the position and .jpg.
     */
    private static final String DIR = "Gallery112649/gallery_0/";
    /**
     * Prefix of the provider's URIs; the share test expects the asset path appended to it
     * unchanged.
     */
    private static final String AUTH = "content://com.mivorio.dev680484.app698774.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery112649 activity;

    @Before
    public void setUp() {
        // Without this reset, drawables cached by an earlier test would make loads return at once
        // and skip the decode path.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        // setup() runs the gallery through resume so the grid is laid out and bound before each
        // test.
        activity = Robolectric.buildActivity(Gallery112649.class, new Intent(app, Gallery112649.class)).setup().get();
    }

    /**
     * Depth-first walk that adds every view with id thumbnail to out, in layout order.
     */
    private List<ImageView> thumbs(View v, List<ImageView> out) {
        if (v.getId() == R.id.thumbnail) out.add((ImageView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            thumbs(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int pos) {
        // The tests click and open context menus on the thumbnail's parent cell, not on the image
        // itself.
        return (View) thumbs(activity.findViewById(R.id.recycler), new ArrayList<>()).get(pos).getParent();
    }

    /**
     * Builds the cell's context menu and selects the item whose group matches and whose id equals
     * the position; the tests use group 1 for wallpaper and group 3 for share. It fails when no
     * item matches.
     */
    private void select(int pos, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(pos).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group && item.getItemId() == pos) {
                // The activity must report the chosen item as handled.
                assertTrue(activity.onContextItemSelected(item));
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    private byte[] asset(int pos) throws Exception {
        // Raw asset bytes, compared against the file copies and the provider's output.
        return activity.getAssets().open(DIR + "photo_" + pos + ".jpg").readAllBytes();
    }

    private Intent chooserInner() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent wrapped by the chooser that was just started.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertAttachChooser() {
        Intent attach = chooserInner();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a media-store image URI ending in a numeric id.
        assertTrue(attach.getDataString(), attach.getDataString().matches("content://media/external/images/media/\\d+"));
    }

    /** One thumbnail per photo_index_files entry, each decoded from its asset and then cached. */
    @Test
    public void gridShowsThumbnailsFromAssets() {
        String[] files = activity.getResources().getStringArray(R.array.Gallery112649_photo_index_files);
        List<ImageView> views = thumbs(activity.findViewById(R.id.recycler), new ArrayList<>());
        // Every listed file must have a bound thumbnail.
        assertEquals(files.length, views.size());
        for (int i = 0; i < files.length; i++) {
            ImageView view = views.get(i);
            // Decoding runs on ImageLoader's worker thread; idling the main looper repeatedly for
            // up to 5 seconds lets the posted callback set the drawable.
            for (long end = System.currentTimeMillis() + 5000;
                    !(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
                idle();
            }
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            // The drawable keeps the asset's full size of 64 by 48 pixels; no scaling happens on
            // the way.
            assertEquals("64x48", drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight());
            // A second load must return the very same cached object at once; the null callback is
            // never used on a hit.
            assertSame(drawable, ImageLoader.getInstance(activity).loadDrawable(DIR + files[i], null));
        }
    }

    /** A tap opens the content screen at the tapped position. */
    @Test
    public void tapOpensContentAtPosition() {
        // Clicking the third cell must start the content screen with index_position 2; -1 would
        // mean the extra is missing.
        cell(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery112649_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    /** With the permission, each wallpaper copies the asset under a new name and offers a set-as chooser. */
    @Test
    public void wallpaperCopiesPhotoAndStartsChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // Copies are expected in an Elephant Wallpaper folder under the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Elephant Wallpaper");
        select(1, 1);
        // The first copy is named wallpaper.jpg; the second photo becomes wallpaper1.jpg instead
        // of overwriting it, and each copy is followed by its own chooser.
        assertArrayEquals(asset(1), Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
        assertAttachChooser();
        select(2, 1);
        assertArrayEquals(asset(2), Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
        assertAttachChooser();
    }

    /** Without the permission it is asked for, directly or on the rationale's OK; only a grant goes on. */
    @Test
    public void wallpaperAsksForPermission() {
        // Without the grant and with no rationale due, choosing wallpaper requests the permission
        // directly.
        select(0, 1);
        var first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE, first.requestedPermissions[0]);
        // Discards whatever was started so far, so the checks below see only what the permission
        // results start.
        shadowOf(activity).getNextStartedActivity();
        // Request code 2: an empty result (a cancelled request) and a denial (-1) start nothing;
        // only a grant (0) leads to the set-as chooser.
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {-1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {0});
        assertAttachChooser();

        // With a rationale due, choosing wallpaper shows a dialog first; the negative button must
        // not request the permission, and the positive one must.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // No new request may appear before each pass; on the second pass this proves the
            // negative button requested nothing.
            assertSame(first, shadowOf(activity).getLastRequestedPermission());
            select(0, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        // The positive button issued a new request, again with request code 2.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** With no set-as app nor fallback, WallpaperManager gets the photo; only its broadcast toasts. */
    @Test
    public void wallpaperWithoutSetAsApp() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, only registered activities resolve, so neither a set-as
        // handler nor the platform picker is found.
        shadowOf(app).checkActivities(true);
        // A wallpaper change before the gallery has set one must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertNull(ShadowToast.getLatestToast());
        select(0, 1);
        // The photo went straight to WallpaperManager: the system bitmap is the 64-pixel-wide
        // asset.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts after setting produce one toast between them.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** With no set-as app but the platform's wallpaper picker, the picker is started instead. */
    @Test
    public void wallpaperFallsBackToPlatformPicker() {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A registered activity with a default-category SET_WALLPAPER filter makes the platform
        // picker resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        select(0, 1);
        // The picker is started, and no bitmap reaches WallpaperManager.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Share sends a provider URI serving the asset's bytes and metadata; a missing file is refused. */
    @Test
    public void shareServesAssetThroughProvider() throws Exception {
        // Group 3 is share; position 1 picks photo_1.jpg.
        select(1, 3);
        Intent send = chooserInner();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the provider prefix followed by the asset path.
        assertEquals(AUTH + DIR + "photo_1.jpg", uri.toString());
        var resolver = activity.getContentResolver();
        assertArrayEquals(asset(1), resolver.openInputStream(uri).readAllBytes());
        // A query must return one row with the display name, the size in bytes and the JPEG MIME
        // type.
        try (var c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("photo_1.jpg", c.getString(c.getColumnIndex("_display_name")));
            assertEquals(asset(1).length, c.getLong(c.getColumnIndex("_size")));
            assertEquals("image/jpeg", c.getString(c.getColumnIndex("mime_type")));
        }
        Uri missing = Uri.parse(AUTH + DIR + "missing.jpg");
        // Opening a path that is not in the assets must fail with FileNotFoundException carrying
        // the unable_to_open_file message for that URI.
        FileNotFoundException e = assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
        assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
    }
}
