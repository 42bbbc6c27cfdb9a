/*
 * Shows the bundled photos in a swipeable pager with optional captions, sharing and a
 * set-as-wallpaper action. The photo list is a string-array resource. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry and keeps weak references by position, so the caption toggle can
 * reach pages that already exist. Setting a wallpaper always starts in checkStoragePermission,
 * which either asks for write access (the answer arrives in onRequestPermissionsResult) or calls
 * setAsWallpaper at once; that path copies the asset into public Pictures storage, resolves its
 * media-store Uri and offers an attach-data chooser, with WallpaperManager as the last resort.
 * Sharing copies the asset into internal files and hands it out through a file provider, and
 * caption visibility is kept across recreation in the saved instance state.
 */
package com.mivorio.dev680484.app698774;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112649_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; checkSettings passes it the
     * key "none".
     */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    @Override
    protected boolean checkSettings() {
        return settingsHelper.check(this, "none");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery112649_activity_title);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail styles returned by the base class to their pinned forms, and
     * passes any other style through unchanged. For example, UnpinnedNoImage becomes
     * PinnedNoImage.
     */
    @Override
    protected int getThemeStyle() {
        int result = super.getThemeStyle();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    /**
     * After the base refresh, reloads the content-slot banner into contentAdLayout; onCreate loads
     * the same banner once at startup.
     */
    @Override
    public void refreshAds() {
        super.refreshAds();

        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdSettings.AdSlotConfig.CONTENT);
    }

    private Uri exportToPictures(int index, boolean forWallpaper) {

        String assetPath = getPhotoAssetPath(index);
        Uri targetUri = null;

        if (!assetPath.isEmpty()) {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // A missing last segment or a name without a dot gives no extension.
                String extension = (filename == null || filename.lastIndexOf(".") < 0) ? ""
                        : filename.substring(filename.lastIndexOf("."));

                // Wallpaper exports replace the asset's name with "wallpaper" but keep its
                // extension; only an empty name falls back to ".jpg".
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    // Other exports keep the asset's own name; only a missing or empty name
                    // becomes image.jpg.
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File targetFolder;
                // Froyo and later ask the platform for the public Pictures directory. Older
                // releases build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Elephant Wallpaper");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Elephant Wallpaper");
                }

                // mkdirs' result is ignored; if the folder cannot be created the copy below fails
                // with an IOException, which is logged and shown as a failure.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                String targetPath = targetFolder.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = buildUniqueFilePath(targetPath, filename, extension);
                }
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                }

                File targetFile = null;
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }

                if (targetFile != null) {
                    try {
                        // We have a folder and filename for a new file
                        // Copy the asset data to it
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyDescriptorToFile(assetDescriptor, targetFile);

                        // Trigger the scan to index the new image
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The incomplete copy is removed, so findOrInsertMediaUri finds no file.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The Uri is returned even when the copy failed; it then names no file.
        return targetUri;
    }

    /**
     * Resolves a file to a content Uri in the external images table. It queries by the DATA
     * column, which holds the absolute path, and builds the Uri from the first matching _ID. With
     * no match and an existing file, it inserts a row holding only that path and returns the
     * insert's Uri; with no match and no file, it returns null. The cursor is closed on both
     * branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // Look up the image in the media store and add it there if it is not indexed yet

        String filePath = file.getAbsolutePath();

        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        // Only the first row is used; further rows with the same path are ignored.
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null) {
            c.close();
        }

        if (file.exists()) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.ImageColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        }

        return null;
    }

    private static String buildUniqueFilePath(String folder, String filename, String extension) {
        int nFileIndex = 0;

        File saveFile = new File(folder, filename + extension);
        while (saveFile.exists()) {
            nFileIndex++;
            saveFile = new File(folder, filename + Integer.toString(nFileIndex) + extension);
        }

        return "file://" + folder + File.separator + saveFile.getName();
    }

    /**
     * Caption state applied to every page; onSaveInstanceState stores it under CAPTION_STATE.
     */
    private boolean captionsVisible = true;
    private ImageLoader imageLoader = null;
    /**
     * Starting caption state on a fresh launch; when false, the captions menu item is also
     * removed.
     */
    private boolean captionsDefault = true;
    /**
     * False on restricted platforms, which hides both wallpaper menu items and makes
     * setAsWallpaper and setWallpaperWithChooser do nothing.
     */
    private boolean wallpaperEnabled = !PlatformCheck.isRestrictedPlatform();

    private static final String CAPTION_STATE = "CaptionState";

    /**
     * Indexes outside the adapter's range are ignored, so onPageScrolled can safely pass index + 1
     * on the last page. The fragment comes from the adapter's instantiateItem, which for
     * FragmentStatePagerAdapter hands back the fragment it already holds for that position.
     */
    private void setCaptionState(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

            if (viewer != null) {
                viewer.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * When true, onCreate jumps to the index_position extra of the launching intent.
     */
    private boolean scrollToIndexEnabled = true;
    /**
     * When true, adds the share action to the options and context menus.
     */
    private boolean shareEnabled = true;

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * During a swipe, both the outgoing page and the incoming one at index + 1 get the current
     * caption state without animation, so neither shows a stale caption.
     */
    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        setCaptionState(index, captionsVisible, false);
        setCaptionState(index + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int index) {
        pager.activeView = null;

        setCaptionState(index, captionsVisible, false);
    }

    /**
     * Serves one page per entry of the photo files array. pageRefs maps each position to a weak
     * reference to the fragment last instantiated there, which lets onOptionsItemSelected update
     * live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> pageRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the three parallel arrays on every call; entry i of files, titles and captions
         * describes the same photo, so titles and captions must be at least as long as files. Each
         * new fragment starts with the current captionsVisible and shares the activity's
         * imageLoader.
         */
        @Override
        public Fragment getItem(int i) {
            Resources res = getResources();
            if (res == null) {
                return null;
            }

            String[] files = res.getStringArray(R.array.Gallery112649_photo_files);
            String[] titles = res.getStringArray(R.array.Gallery112649_photo_titles);
            String[] captions = res.getStringArray(R.array.Gallery112649_photo_captions);
            if (files == null || titles == null || captions == null) {
                return null;
            }

            final String path = "Gallery112649/gallery_0/" + files[i];
            return PhotoViewerFragment.newInstance(path, titles[i], captions[i], captionsVisible, imageLoader);
        }

        /**
         * Re-reads the files array on each call. Empty entries still count as pages, while
         * getPhotoAssetPath treats them as having no asset.
         */
        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery112649_photo_files).length;
        }

        /**
         * The reference is cleared, not removed, so the key stays in pageRefs with an empty
         * reference, which the caption loop skips like a missing page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Remove the weak reference to this fragment
            final WeakReference<Fragment> weakRef = pageRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        /**
         * Replaces any earlier reference for this position with one to the fragment now in use,
         * whether it is newly created or restored by the base adapter.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // Create a weak reference to the fragment in this position
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                final WeakReference<Fragment> weakRef = pageRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }

                pageRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream and reset if that fails. The receiver
     * shows the success toast only while the flag is set and then clears it, so wallpaper changes
     * made elsewhere give no toast.
     */
    private boolean wallpaperPending = false;

    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        // Caption state is read here as well as in onRestoreInstanceState because it must be known
        // before the adapter builds its first pages.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current density; at density 2.0 this gives 32 px, and
        // the cast drops any fraction.
        int pageMarginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (scrollToIndexEnabled) {
            Bundle bundle = getIntent().getExtras();
            int initialPosition = -1;

            if (bundle != null) {
                // -1 means no starting page was requested, and the pager stays on its first page.
                initialPosition = bundle.getInt("index_position", -1);
            }

            if (initialPosition != -1) {
                // Jumps without animation so the chosen photo shows at once.
                pager.setCurrentItem(initialPosition, false);
            }
        }

        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdSettings.AdSlotConfig.CONTENT);
    }

    /**
     * Removes the captions item when captions are off by default and the wallpaper item on
     * restricted platforms. Share is added in code and always shown in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Hide menu options that are not required
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add an action bar item for sharing if relevant
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One listener serves both OK and Cancel, so it must check which button was pressed; the
     * listener in checkStoragePermission acts only on BUTTON_POSITIVE.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder buildDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener);

        AlertDialog dlg = buildDialog.create();
        dlg.show();
    }

    /**
     * Copies the selected asset into the app's internal files directory, naming it after the
     * current time in milliseconds plus the asset's extension, such as <millis>.jpg. The file is
     * exposed through FileProviderWrapper with the authority packageName + ".provider", and the
     * intent gets a read grant. The method returns null when sharing is off, the index has no
     * asset, or any exception occurs during the copy or Uri creation.
     */
    private Intent createShareIntent(int index) {
        Intent result = null;
        if (shareEnabled) {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/*");

            String assetImagePath = getPhotoAssetPath(index);
            if (!assetImagePath.isEmpty()) {
                // The extension is taken from the whole asset path: ".../cat.jpg" gives ".jpg",
                // and a path with no dot gives "".
                String ext = assetImagePath.lastIndexOf(".") < 0 ? "" : assetImagePath.substring(assetImagePath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + ext;
                File imageFile = new File(getFilesDir(), fileName);

                Uri imageUri;
                boolean imageGenerated = false;
                try {
                    int nRead;
                    byte[] data = new byte[1024];

                    try (InputStream stream = getAssets().open(assetImagePath);
                         FileOutputStream outStream = new FileOutputStream(imageFile)) {
                        while ((nRead = stream.read(data, 0, data.length)) > 0) {
                            outStream.write(data, 0, nRead);
                        }
                    }

                    imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", imageFile);

                    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    result.putExtra(Intent.EXTRA_STREAM, imageUri);
                    imageGenerated = true;
                } catch (Exception ex) {
                    imageGenerated = false;
                }

                if (!imageGenerated) {
                    result = null;
                }

            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent gives a null
     * result.
     */
    private Intent createShareChooser(int index) {
        Intent result = null;
        if (shareEnabled) {
            final Intent shareIntent = createShareIntent(index);

            if (shareIntent != null) {
                String shareTitle = getString(R.string.share_using);
                result = Intent.createChooser(shareIntent, shareTitle);
            }
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = true;

        switch (item.getItemId()) {
            // The current page animates the change, and other live pages reached through pageRefs
            // switch without animation. Pages not yet created get captionsVisible later from
            // getItem.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setCaptionState(currentIndex, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    PhotoViewerFragment viewer = null;
                    final WeakReference<Fragment> weakRef = pagerAdapter.pageRefs.get(i);
                    if (weakRef != null) {
                        viewer = (PhotoViewerFragment) weakRef.get();
                    }

                    if (i != currentIndex && viewer != null) {
                        viewer.setCaptionVisible(captionsVisible, false);
                    }
                }

                itemHandled = true;
                break;
            // Always starts with the permission check, which calls setAsWallpaper at once if write
            // access is already granted.
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                itemHandled = true;
                break;
            case R.id.share:
                // createShareChooser returns null when the copy fails, and then nothing starts.
                Intent intent = createShareChooser(pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                itemHandled = true;
                break;
            default:
                itemHandled = super.onOptionsItemSelected(item);
        }

        return itemHandled;
    }

    /**
     * Items are told apart by group id (1 wallpaper, 3 share), since all are added with Menu.NONE
     * as item id; onContextItemSelected switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override public boolean onContextItemSelected(MenuItem item) {
        boolean itemHandled = false;

        int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1) {
            itemHandled = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1:
                    // Save the image to the Pictures folder and set it as wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    itemHandled = true;
                    break;
                // Group 2 is consumed with no action.
                case 2:
                    itemHandled = true;
                    break;
                case 3:
                    // Share the image via common intents
                    if (shareEnabled) {
                        Intent intent = createShareChooser(currentIndex);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    itemHandled = true;
                    break;
                default:
                    itemHandled = super.onContextItemSelected(item);
                    break;
            }
        }

        return itemHandled;
    }

    /**
     * Returns "" for an index outside the array or an empty entry, and callers test isEmpty before
     * using the result. Example: files[3] = "x.jpg" gives "Gallery112649/gallery_0/x.jpg".
     */
    private String getPhotoAssetPath(int index) {
        final String[] files = getResources().getStringArray(R.array.Gallery112649_photo_files);
        if (index >= 0 && index < files.length && !files[index].isEmpty()) {
            return "Gallery112649/gallery_0/" + files[index];
        } else {
            return "";
        }
    }

    /**
     * Only pre-Gingerbread devices where WallpaperCompat reports no set-as support stream the
     * asset straight into WallpaperManager; every other device goes through
     * setWallpaperWithChooser.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAs()) {

                String assetPath = getPhotoAssetPath(index);
                if (!assetPath.isEmpty()) {

                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // shows the success toast.
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream inputStream = assetManager.open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast toast = Toast.makeText(Gallery112649_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                setWallpaperWithChooser(index);
            }
        }
    }

    /**
     * Exports the photo to Pictures, which needs the write permission requested in
     * checkStoragePermission. It then resolves the photo's media-store Uri and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants and a "mimeType" extra. If no activity
     * can take the intent, it uses WallpaperCompat's fallback when one exists, and otherwise
     * streams the asset directly into WallpaperManager, as setAsWallpaper does.
     */
    private void setWallpaperWithChooser(int index) {
        if (wallpaperEnabled) {

            String assetPath = getPhotoAssetPath(index);

            if (!assetPath.isEmpty()) {
                // forWallpaper is true here because this branch runs only when wallpaperEnabled is
                // set, so the export is named wallpaper plus the asset's extension.
                Uri exportUri = exportToPictures(index, wallpaperEnabled);
                final File file = new File(exportUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, file);
                // A null media Uri means the exported file was neither indexed nor on disk, and
                // nothing further happens.
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    String chooserTitle = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, chooserTitle);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.showFallback(this);
                        } else {
                            // No way to handle the SET_AS action, so just set the
                            // wallpaper
                            try {
                                if (!assetPath.isEmpty()) {

                                    try {
                                        wallpaperPending = true;
                                        AssetManager assetManager = getResources().getAssets();
                                        InputStream inputStream = assetManager.open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                        inputStream.close();
                                    } catch (IOException e) {
                                        wallpaperPending = false;

                                        Toast toast = Toast.makeText(Gallery112649_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code matched by the case 2 branch of onRequestPermissionsResult; the direct request
     * below passes the literal 2, so the three places must agree.
     */
    private int permissionRequestCode;

    /**
     * Has three outcomes. If write access is already granted, it sets the current page as
     * wallpaper now. If a rationale is due, it shows a confirm dialog and requests the permission
     * only on OK. Otherwise it requests the permission directly, and a grant continues in
     * onRequestPermissionsResult, while a denial does nothing.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112649_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /* Callback received when a permissions request has been completed. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the first grant result is checked because the request names one permission. The
        // wallpaper is taken from the page current at answer time, which may differ from the page
        // when the request started.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key falls back to captions shown, matching onCreate.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved after the base state so onCreate and onRestoreInstanceState can read it back
            // under CAPTION_STATE.
            outState.putBoolean(CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies in 8 KB chunks through buffered streams. An IOException is logged and rethrown, so
     * exportToPictures can delete the partial file. Both streams are closed in the finally block,
     * input first, and a failure while closing is also rethrown.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor descriptor, File target) throws IOException {

        BufferedOutputStream output = null;
        BufferedInputStream assetStream = null;

        try {
            assetStream = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            int nRead;
            byte[] data = new byte[8192];
            while ((nRead = assetStream.read(data)) != -1) {
                output.write(data, 0, nRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }

                if (output != null) {
                    // Closing the output flushes its buffer, so the last bytes reach the file only
                    // here; a failure at this point leaves the file incomplete.
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

}
