/*
 * Robolectric tests for the photo viewer activity Gallery112649_Content, which is opened with an
 * "index_position" extra. They check which photo its pager shows, paging by simulated touches, the
 * captions toggle and how it survives recreation, sharing through a provider content URI, and
 * set-as-wallpaper with and without the storage permission. The helpers compare the visible page's
 * title, caption and image with the string arrays and the asset files under
 * Gallery112649/gallery_0. open() sets the controller and activity fields, and a test replaces
 * activity after recreate(). Each assert helper consumes one intent from the shadow's queue of
 * started activities, in the order they were started.
 */
package com.mivorio.dev680484.app698774;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Gallery112649_Content> controller;
    private Gallery112649_Content activity;

    /**
     * setup() takes the activity through create, start, resume and visible, so the pager has
     * children and a width before any assertion.
     */
    private void open(int index) {
        controller = Robolectric.buildActivity(Gallery112649_Content.class,
                new Intent(app, Gallery112649_Content.class).putExtra("index_position", index)).setup();
        activity = controller.get();
    }

    /**
     * Fails with ArrayIndexOutOfBoundsException when i is past the end of the array.
     */
    private String res(int array, int i) {
        return app.getResources().getStringArray(array)[i];
    }

    /**
     * The caller owns the returned stream; bytes() closes it, but BitmapFactory.decodeStream does
     * not.
     */
    private InputStream asset(int i) throws Exception {
        return app.getAssets().open("Gallery112649/gallery_0/" + res(R.array.Gallery112649_photo_files, i));
    }

    /**
     * try-with-resources closes the stream even when reading fails.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /**
     * Returns the single VISIBLE child of the pager and fails if two are visible. It gives null
     * when none is visible, and callers then throw NullPointerException on findViewById.
     */
    private View page() {
        View shown = null;
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View child = activity.pager.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                assertNull(shown);
                shown = child;
            }
        }
        return shown;
    }

    private int caption(View page) {
        return page.findViewById(R.id.caption).getVisibility();
    }

    /** The item of that group in the context menu that a long press on the shown photo builds. */
    private MenuItem contextItem(int group) {
        // createContextMenu makes the photo view's registered creator fill the builder. The tests
        // then pick group 1 for set-as-wallpaper and group 3 for share.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page().findViewById(R.id.photo).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + group);
    }

    /**
     * Checks the pager index first, then title and caption against the arrays at the same index,
     * and finally the image.
     */
    private void assertShowsPhoto(int i) throws Exception {
        assertEquals(i, activity.pager.getCurrentItem());
        View page = page();
        assertEquals(res(R.array.Gallery112649_photo_titles, i), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(res(R.array.Gallery112649_photo_captions, i), ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Polls up to 100 times, 50 ms apart (about 5 s), running posted main-looper tasks each
        // time, because the drawable can arrive after layout. If it is still null, the cast and
        // getBitmap below throw.
        for (int n = 0; n < 100 && photo.getDrawable() == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sameAs compares size, config and every pixel, so the shown bitmap must be the asset
        // decoded at its natural size.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(asset(i))));
    }

    /**
     * The last dispatched point, so the ACTION_UP of a swipe or test lands where the last move
     * ended.
     */
    private float touchX;
    private float touchY;

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled after dispatch
        // because obtain() takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.pager.dispatchTouchEvent(event);
        event.recycle();
        touchX = x;
        touchY = y;
    }

    /** A finger goes down on the shown photo and moves dx pixels across, still down. */
    private void drag(int dx) {
        // Runs pending layout first, so the photo has real bounds to aim at.
        shadowOf(Looper.getMainLooper()).idle();
        View photo = page().findViewById(R.id.photo);
        float x = photo.getLeft() + photo.getWidth() / 2f;
        float y = photo.getTop() + photo.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Moves in two steps, halfway then all the way. With dx of half the pager width, the first
        // step is already a quarter width, well past the touch slop.
        touch(MotionEvent.ACTION_MOVE, x + dx / 2f, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
    }

    private void swipe(int dx) {
        drag(dx);
        // Lifting at the last point makes the pager page one step toward the drag.
        touch(MotionEvent.ACTION_UP, touchX, touchY);
    }

    /** Opens at the "index_position" photo; a swipe pages to the next or previous photo, none past the first. */
    @Test
    public void opensAtIndexPositionAndPagesBySwipe() throws Exception {
        open(1);
        assertShowsPhoto(1);
        // Half the pager width, so each swipe clearly passes the slop. The left swipe goes 1→2,
        // then three right swipes go 2→1→0 and stay at 0, because there is no page before the
        // first.
        int width = activity.pager.getWidth() / 2;
        swipe(-width);
        assertShowsPhoto(2);
        swipe(width);
        swipe(width);
        swipe(width);
        assertShowsPhoto(0);
    }

    /**
     * The captions item hides and shows captions on all live pages and on the page a drag brings in;
     * both it and the shown photo survive recreation.
     */
    @Test
    public void captionsToggleEveryPageAndSurviveRecreate() throws Exception {
        open(0);
        // Selecting page 1 first leaves pages 0 and 1 both as pager children, so the toggle must
        // reach both.
        activity.pager.setCurrentItem(1);
        RoboMenuItem captions = new RoboMenuItem(R.id.captions);
        assertTrue(activity.onOptionsItemSelected(captions));
        assertEquals(View.GONE, caption(activity.pager.getChildAt(0)));
        assertEquals(View.GONE, caption(activity.pager.getChildAt(1)));
        // recreate() destroys the activity and builds a new one from saved state. The new instance
        // must show page 1 with captions still hidden.
        controller.recreate();
        activity = controller.get();
        assertShowsPhoto(1);
        // Drags without lifting, so page 2 is brought in as child 2 and must already have its
        // caption hidden before ACTION_UP selects it.
        drag(-activity.pager.getWidth() / 2);
        assertEquals(View.GONE, caption(activity.pager.getChildAt(2)));
        touch(MotionEvent.ACTION_UP, touchX, touchY);
        assertShowsPhoto(2);
        assertEquals(View.GONE, caption(page()));
        // A second toggle turns the captions back on.
        activity.onOptionsItemSelected(captions);
        assertEquals(View.VISIBLE, caption(page()));
    }

    private void assertShared(int i) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme and authority are compared as one string. The authority must be the package name
        // plus ".provider".
        assertEquals("content://" + app.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());
        // The URI path resolves straight under the files folder, as the FileProvider stub maps it.
        assertTrue(new File(app.getFilesDir(), uri.getPath()).isFile());
        assertArrayEquals(bytes(asset(i)), bytes(app.getContentResolver().openInputStream(uri)));
    }

    /** Share, from the options item and the context menu, sends a provider URI to a copy of the photo, and nothing when the copy fails. */
    @Test
    public void shareSendsProviderCopyOfPhoto() throws Exception {
        // Share is started once from the options item on photo 2 and once from the context menu on
        // photo 0. Each copy must match its own asset.
        open(2);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertShared(2);
        activity.pager.setCurrentItem(0);
        assertTrue(activity.onContextItemSelected(contextItem(3)));
        assertShared(0);
        // A plain file where the files folder should be: the copy fails and share starts nothing.
        File files = app.getFilesDir();
        // Empties the files folder first, since File.delete fails on a non-empty directory.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // createNewFile runs only if the delete succeeded, leaving a plain file at the folder's
        // path.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        // The item is still handled (true above), but no intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertWallpaper(int i, String name) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a MediaStore images URI ending in a numeric id.
        assertTrue(attach.getDataString().matches("content://media/external/images/media/\\d+"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The export must hold the asset's exact bytes under Pictures/Elephant Wallpaper.
        assertArrayEquals(bytes(asset(i)), bytes(new FileInputStream(new File(dir, "Elephant Wallpaper/" + name))));
    }

    /** Set as wallpaper exports the photo and offers ATTACH_DATA; without permission it asks first. */
    @Test
    public void setAsWallpaperExportsPhotoAfterPermission() throws Exception {
        open(1);
        // Permission granted, so the first export runs at once and is named wallpaper.jpg.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        assertWallpaper(1, "wallpaper.jpg");
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        activity.pager.setCurrentItem(2);
        assertTrue(activity.onContextItemSelected(contextItem(1)));
        // Without permission the item asks first. The shadow records the request and starts an
        // ACTION_REQUEST_PERMISSIONS intent, which the next line consumes.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] perms = {WRITE_EXTERNAL_STORAGE};
        // Answers with request code 2: a denial starts nothing, and a grant then finishes the
        // export. That export is expected as wallpaper1.jpg, because wallpaper.jpg from the first
        // export is still there.
        activity.onRequestPermissionsResult(2, perms, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, perms, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaper(2, "wallpaper1.jpg");
    }

    /** When nothing takes the set-as chooser, the photo is set through WallpaperManager. */
    @Test
    public void setAsWallpaperFallsBackToWallpaperManager() throws Exception {
        open(0);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, which is the case for the set-as chooser here.
        shadowOf(app).checkActivities(true);
        assertTrue(activity.onContextItemSelected(contextItem(1)));
        // The shadow keeps the bitmap set for the system wallpaper, so it can be compared with the
        // decoded asset.
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(set.sameAs(BitmapFactory.decodeStream(asset(0))));
    }
}
