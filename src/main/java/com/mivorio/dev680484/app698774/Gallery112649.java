/*
 * Shows the bundled asset photos in a RecyclerView grid and lets the user open one full screen,
 * set it as wallpaper or share it. PhotoAdapter reads file names from a string-array resource,
 * loads thumbnails through ImageLoader and reports taps back to this activity through
 * OnPhotoClickListener. Long-press menu items carry the photo position as their item id and the
 * action as their group id, which onContextItemSelected decodes. Setting a wallpaper first needs
 * write-external-storage permission, then either streams the asset straight into WallpaperManager
 * or copies it into the public Pictures folder, registers it with MediaStore and offers a set-as
 * chooser. A receiver registered in onCreate and removed in onDestroy shows a toast when a
 * wallpaper change arrives while wallpaperPending is set.
 */
package com.mivorio.dev680484.app698774;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings({"deprecation", "unchecked"})
public class Gallery112649
    extends MivorioActivity
    implements OnPhotoClickListener
{
    // Evaluated once when the class loads; it decides whether the wallpaper menu entry is added
    // and whether applyWallpaper and launchSetAsChooser do anything.
    private static boolean wallpaperEnabled = !PlatformCheck.isRestrictedPlatform();
    // Gates the share menu entry and its handler; together with wallpaperEnabled it decides
    // whether view holders register a context-menu listener at all.
    private static boolean shareEnabled = true;

    protected RecyclerView recyclerView;
    // Both values are computed in onCreate from the display size: spanCount columns of columnWidth
    // pixels, and columnWidth is also passed to the adapter as the square thumbnail size.
    private int columnWidth = 0;
    private int spanCount = 0;

    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;
    // Read once in onCreate to pick the layout manager; only the grid layout also gets the spacing
    // decoration.
    private int layoutType = LAYOUT_GRID;

    protected RecyclerView.LayoutManager mLayoutManager;

    PhotoAdapter adapter;
    // Static, so every instance of this activity shares one helper; checkSettings passes it the
    // key "none".
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
    // Stays -1 until onCreate fills it from MenuItemHandler; a value already set is kept.
    int savedIndex = -1;
    private int lastIndex = -1;

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery112649_activity_title);
    }

    @Override
    protected final boolean checkSettings()
    {
        return settingsHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    // Binds one thumbnail per entry of a string-array resource, resolving each name to an asset
    // path under the gallery folder and handing taps and long presses to the holder.
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        /**
         * photoFiles is loaded from this array in the constructor, so the array's length is the
         * item count.
         */
        int photoFilesResId = R.array.Gallery112649_photo_index_files;
        Resources resources;
        private OnPhotoClickListener clickListener;
        private final LayoutInflater inflater;
        private int thumbSize;

        /**
         * The name list is read once here, so getItemCount and onBindViewHolder both work from
         * this same array; thumbSize reaches each holder as both width and height.
         */
        public PhotoAdapter(final Context context,
                            int thumbSize,
                            OnPhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // A holder whose layout had no thumbnail view is left unbound instead of failing.
            if ( (viewHolder != null) && (viewHolder.thumbnail != null) )
            {
                // For an entry "a.jpg" the asset path becomes "Gallery112649/gallery_0/a.jpg",
                // which is also the key the loader and the callback receive.
                String file = "Gallery112649/gallery_0/" + photoFiles[ position ];
                ImageLoadCallback loadCallback = new ImageLoadCallback( viewHolder.thumbnail
                                                                      , file );
                // The tag holds the requested path while no drawable is shown; when the loader
                // returns a drawable at once it is set directly and the tag is cleared.
                viewHolder.thumbnail.setTag( file );
                BitmapDrawable drawable = imageLoader.loadDrawable( file, loadCallback );
                if ( drawable != null )
                {
                    viewHolder.thumbnail.setImageDrawable( drawable );
                    viewHolder.thumbnail.setTag( null );
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType)
        {
            // Inflated against the parent only for layout params; RecyclerView attaches the view
            // itself, so attachToRoot stays false.
            View photoView = LayoutInflater.from( parent.getContext() )
                                           .inflate( R.layout.index_grid_entry,
                                                     parent,
                                                     false);
            return new PhotoViewHolder( photoView,
                                        thumbSize,
                                        clickListener );
        }

        /**
         * Holds one thumbnail cell, sizes it square and turns taps and long presses into
         * position-based callbacks.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                                                  implements View.OnClickListener,
                                                             View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View photoView,
                                   int thumbSize,
                                   OnPhotoClickListener clickListener)
            {
                super(photoView);

                this.clickListener = clickListener;
                photoView.setOnClickListener(this);
                // With both wallpaper and share off, no context-menu listener is set, so a long
                // press shows no menu.
                if ( wallpaperEnabled || shareEnabled )
                {
                    photoView.setOnCreateContextMenuListener( this );
                }
                thumbnail = photoView.findViewById( R.id.thumbnail );
                if (thumbnail != null)
                {
                    // Width and height are both thumbSize, which keeps every cell square at the
                    // column width computed in onCreate.
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams( thumbSize,
                                                       thumbSize );
                    thumbnail.setLayoutParams( params );
                }
            }

            @Override
            public final void onClick(View view)
            {
                if ( clickListener != null )
                {
                    // getAdapterPosition can be -1 while the adapter is changing; the value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick( position );
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View view,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each item's id, so onContextItemSelected can tell which
                // photo was pressed without other state.
                int position = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );

                if ( wallpaperEnabled )
                {
                    // Group 1 is decoded as the wallpaper action in onContextItemSelected.
                    menu.add( 1,
                              position,
                              Menu.NONE,
                              R.string.photo_context_menu_wallpaper );
                }

                if ( shareEnabled )
                {
                    // Group 3 is decoded as the share action in onContextItemSelected.
                    menu.add( 3,
                              position,
                              Menu.NONE,
                              R.string.photo_context_menu_share );
                }
            }
        }
    }

    // Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
    // lives exactly as long as the activity.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    // Set only just before this activity calls WallpaperManager.setStream itself; the chooser
    // route leaves it false, so changes made through another app raise no toast here.
    private boolean wallpaperPending = false;

    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Clearing the flag after one toast means a later wallpaper change from elsewhere
            // stays silent.
            if ( wallpaperPending )
            {
                Toast.makeText( context,
                                R.string.wallpaper_set_successfully,
                                Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPhotoClick(int position)
    {
        try
        {
            // The full-screen activity is looked up by name at run time; if no such class exists
            // the catch below swallows the error and the tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev680484.app698774." + "Gallery112649_Content");
            Intent photoFullScreen = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing instance of that activity in the task instead of
            // stacking a new copy on each tap.
            photoFullScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The receiving activity reads the tapped adapter position from the "index_position"
            // extra.
            photoFullScreen.putExtra( "index_position",
                                      position );
            ActivityStarter.start(this, photoFullScreen);
        }
        catch ( ClassNotFoundException cnfe )
        {
        }
    }

    // permissionRequestCode is read by the rationale dialog's listener; pendingPosition carries
    // the chosen photo across the asynchronous permission request to onRequestPermissionsResult.
    int permissionRequestCode;
    private int pendingPosition;

    @Override
    protected final boolean isFeatureFlagSet()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    ////////////////////////////////////////////////////////////

    private Uri copyPhotoToPictures(int position, boolean isWallpaper)
    {
        // An empty asset path means there is no photo at this position, and the method returns
        // null without touching storage.
        String fromPath = getPhotoPath(position);
        if ( !fromPath.isEmpty() )
        {
            Uri fromUri = Uri.parse( fromPath );
            if ( fromUri != null )
            {
                Uri toUri = null;
                File toFile = null;

                // The extension keeps its dot: "elephant.jpg" gives ".jpg", and a name without a
                // dot gives "".
                String name = fromUri.getLastPathSegment();
                String extension = ( ( name == null ) || ( name.lastIndexOf(".") < 0 ) ) ? ""
                                   : name.substring( name.lastIndexOf(".") );
                String toDir = "";
                String toName = "";

                // For a wallpaper the base name is fixed, so repeated copies become wallpaper.jpg,
                // wallpaper1.jpg and so on, with the extension taken from the source name.
                if ( isWallpaper )
                {
                    // Wallpaper copies are always named "wallpaper".
                    if ( ( name == null ) || "".equals( name ) )
                    {
                        name = "wallpaper" + ".jpg";
                    }
                    toName = "wallpaper";
                    extension = ( name.lastIndexOf(".") < 0 ) ? "" : name.substring( name.lastIndexOf(".") );
                }
                else
                {
                    // A share copy keeps the source name as its base; a missing name falls back to
                    // "image" with ".jpg".
                    toName = name;
                    if ( ( name == null ) || "".equals( name ) )
                    {
                        toName = "image";
                        extension = ".jpg";
                    }
                }

                File wallpaperDir = null;
                // From FROYO on, the public Pictures directory comes from the platform; older
                // versions build the same relative path under external storage by hand.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
                {
                    wallpaperDir =
                    new File( Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES ),
                              File.separator + "Elephant Wallpaper" );
                }
                else
                {
                    wallpaperDir =
                    new File( Environment.getExternalStorageDirectory() +
                              File.separator +
                              "Pictures" +
                              File.separator +
                              "Elephant Wallpaper" );
                }

                // Missing parent folders are created before buildUniqueFilePath probes for a free
                // name inside them.
                if ( !wallpaperDir.exists() )
                {
                    wallpaperDir.mkdirs();
                }

                toDir = wallpaperDir.getAbsolutePath();

                if ( toDir != null )
                {
                    // toName may already carry its extension (share copies), in which case the
                    // extension is appended a second time, for example "a.jpg.jpg".
                    String toPath = buildUniqueFilePath( toDir, toName, extension );
                    if ( toPath != null )
                    {
                        toUri = Uri.parse( toPath );
                        if ( toUri != null )
                        {
                            toFile = new File( toUri.getPath() );
                        }
                    }
                }

                if ( toFile != null )
                {
                    try
                    {
                        // openFd reads the asset through a file descriptor, and copyStream closes
                        // both streams whether or not the copy succeeds.
                        copyStream( getResources().getAssets().openFd(fromPath),
                                    toFile );
                        // The scan broadcast asks the media scanner to index the new file so
                        // MediaStore can hand out a content URI for it.
                        Intent scanIntent =
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                       toUri );
                        sendBroadcast( scanIntent );
                    }
                    catch ( IOException ioe )
                    {
                        ioe.printStackTrace();
                        // The incomplete copy is removed, so getMediaUri finds no file at toUri.
                        toFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even after a failed copy; the caller then finds no file at
                // that path.
                return toUri;
            }
        }
        return null;
    }

    // Maps a file path to a MediaStore content URI, returning the existing row when the path is
    // already indexed, inserting a row when the file exists but is unindexed, and returning null
    // otherwise.
    private static Uri getMediaUri(Context context, File image)
    {
        String path = image.getAbsolutePath();
        Uri uri = null;

        ContentResolver cr = context.getContentResolver();
        String[] projection = { MediaStore.Images.Media._ID };
        // Matches the stored DATA column exactly against the absolute path, passed as a bound
        // argument rather than concatenated.
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String [] selectionArgs = new String[] { path };
        Cursor imagePointer = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                       projection, selection, selectionArgs, null);

        // With ID 42 on the first matching row, the result is the external images URI with "/42"
        // appended.
        if ( (imagePointer != null) && imagePointer.moveToFirst() )
        {
            int id = imagePointer.getInt( imagePointer.getColumnIndex(
                                         MediaStore.MediaColumns._ID ) );
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = Uri.withAppendedPath( baseUri, String.valueOf(id) );
        }
        else if ( image.exists() )
        {
            // The scan broadcast sent after copying may not have finished yet, so the row is
            // inserted here to get a usable URI immediately.
            ContentValues values = new ContentValues();
            values.put( MediaStore.Images.Media.DATA, path );
            uri = cr.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                             values );
        }
        // The cursor is closed on both branches before returning.
        if ( imagePointer != null )
        {
            imagePointer.close();
        }

        return uri;
    }

    // Probes names until one is free: with "wallpaper" and ".jpg", an existing wallpaper.jpg moves
    // on to wallpaper1.jpg, then wallpaper2.jpg, and so on.
    private static String buildUniqueFilePath(String uriDir,
                                              String base,
                                              String extension)
    {
        int index = 0;
        String name = base + extension;

        File f = new File( uriDir, name );
        while ( f.exists() )
        {
            index++;
            name = base + Integer.toString( index ) + extension;
            f = new File( uriDir, name );
        }
        return "file://" + uriDir + File.separator + name;
    }

    // Copies an asset's bytes into dstFile in 8192-byte chunks through buffered streams and lets
    // any IOException reach the caller.
    private static void copyStream(AssetFileDescriptor afd, File dstFile)
        throws IOException
    {
        byte[] buffer = new byte[8192];
        int read;
        InputStream input = null;
        BufferedOutputStream output = null;

        try
        {
            input = new BufferedInputStream( afd.createInputStream() );
            output = new BufferedOutputStream( new FileOutputStream( dstFile ) );
            // read returns -1 only at end of stream, and only the count actually read is written,
            // so a short final chunk is copied exactly.
            while ( ( read = input.read( buffer ) ) != -1 )
            {
                output.write( buffer, 0, read );
            }
        }
        catch ( IOException ioe )
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            // Closing the output flushes its buffer, so a failure there surfaces as an IOException
            // just like a failed write.
            try
            {
                if ( input != null )
                {
                    input.close();
                }
                if ( output != null )
                {
                    output.close();
                }
            }
            catch ( IOException ioe )
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    // Reads names from the Gallery112649_photo_files array and prefixes the gallery folder; an
    // empty entry yields "", which every caller treats as no photo.
    private String getPhotoPath(int position)
    {
        String file;
        String [] files = getResources().getStringArray(R.array.Gallery112649_photo_files);
        if ( !files[position].isEmpty() )
        {
            file = "Gallery112649/gallery_0/" + files[position];
        }
        else
        {
            file = "";
        }
        return file;
    }

    // Uses WallpaperManager directly only below GINGERBREAD when WallpaperCompat reports no set-as
    // support; every other case goes through the chooser.
    private void applyWallpaper(int position)
    {
        if ( wallpaperEnabled )
        {
            if ( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) &&
                 !WallpaperCompat.supportsSetAs() )
            {
                String filePath = getPhotoPath(position);
                if ( !filePath.isEmpty() )
                {
                    try
                    {
                        // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast it triggers produces the success toast.
                        wallpaperPending = true;
                        InputStream bitmapStream =
                                getResources().getAssets().open(filePath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(bitmapStream);
                        bitmapStream.close();
                    }
                    catch ( IOException badPhotoException )
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                launchSetAsChooser(position);
            }
        }
    }

    // Copies the photo to public storage, resolves its MediaStore URI and offers
    // ACTION_ATTACH_DATA handlers; if none exists it falls back to WallpaperCompat or to setting
    // the wallpaper directly.
    private void launchSetAsChooser(int position)
    {
        if ( wallpaperEnabled )
        {
            String filePath = getPhotoPath(position);
            if ( !filePath.isEmpty() )
            {
                // wallpaperEnabled is true inside this branch, so the copy is named as a
                // wallpaper.
                Uri newCopyUri = copyPhotoToPictures(position, wallpaperEnabled);
                Uri resultUri = getMediaUri( this, new File( newCopyUri.getPath() ) );

                if ( resultUri != null )
                {
                    // ACTION_ATTACH_DATA is the standard set-as request; its handlers include
                    // wallpaper and contact-photo pickers.
                    Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);

                    attach.setDataAndType(resultUri, "image/*");
                    attach.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen handler open the MediaStore content
                    // URI.
                    attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attach,
                                                          getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    }
                    catch ( ActivityNotFoundException anfe )
                    {
                        // Without any set-as handler, WallpaperCompat's fallback is preferred;
                        // otherwise the asset is streamed into WallpaperManager as in
                        // applyWallpaper.
                        if ( WallpaperCompat.hasFallback() )
                        {
                            WallpaperCompat.showFallback( this );
                        }
                        else
                        {
                            try
                            {
                                if (!filePath.isEmpty())
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream bitmapStream =
                                                    getResources().getAssets().open(filePath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(bitmapStream);
                                        bitmapStream.close();
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                       R.string.failed_to_set_wallpaper,
                                                       Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered before any wallpaper action can run, so the success toast cannot be missed;
        // onDestroy pairs it with unregisterReceiver.
        registerReceiver( wallpaperReceiver, intentFilter );

        if ( savedIndex == -1 )
        {
           savedIndex = MenuItemHandler.getIndex(this);
        }

        setupActionBar();

        recyclerView = findViewById(R.id.recycler);
        if ( recyclerView != null )
        {
            // Thumbnails start at a third of the shorter screen side; the width is then
            // split evenly among the resulting columns.
            Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) )
                                                                .getDefaultDisplay();
            // On a 1080x1920 portrait display, imageSize is min(360, 640) = 360.
            int imageSize = Math.min( display.getWidth() / 3,
                                      display.getHeight() / 3 );
            // Integer division is rounded up: 1920/360 gives 5, but 5 is less than 5.33, so
            // spanCount becomes 6 and columnWidth 1920/6 = 320; in portrait 1080/360 is exactly 3
            // and stays 3.
            spanCount = display.getWidth() / imageSize;
            if ( spanCount < (double) display.getWidth() / imageSize )
            {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;
            // Fixed size tells RecyclerView that item changes never resize the list itself, so it
            // can skip relayout of the container.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case LAYOUT_LINEAR:
                    mLayoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    mLayoutManager = new ColumnGridLayoutManager(this, spanCount);
                    break;
                default:
                    mLayoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(mLayoutManager);

            // The activity passes itself as the click listener, so taps arrive in onPhotoClick.
            adapter = new PhotoAdapter(this,
                                       columnWidth,
                                       this);

            if ( layoutType == LAYOUT_GRID )
            {
                // Adds 4.0F spacing between grid cells; the linear layout gets none.
                recyclerView.addItemDecoration( new GridSpacingDecoration(this, 4.0F) );
            }
            recyclerView.setAdapter( adapter );
        }

        // The banner is loaded after the list is set up; refreshAds repeats the same call into the
        // same container.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner( this, adLayout );
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner( this, adLayout );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    // Decodes the menus built in PhotoViewHolder: the item id is the adapter position and the
    // group id the action, 1 for wallpaper and 3 for share.
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = item.getItemId();
        // A position of -1 means the holder was not bound when the menu opened, so the item goes
        // to the superclass instead.
        if ( position != -1 )
        {
            int groupId = item.getGroupId();

            switch ( groupId )
            {
                default:
                    return super.onContextItemSelected(item);
                case 1:
                    if ( wallpaperEnabled )
                    {
                        // Code 2 must match the check in onRequestPermissionsResult, and
                        // pendingPosition is saved so the photo can be applied once permission
                        // arrives.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        // With permission already granted, the wallpaper is applied at once and no
                        // request is made.
                        if ( ContextCompat.checkSelfPermission( this,
                                     Manifest.permission.WRITE_EXTERNAL_STORAGE ) ==
                                                       PackageManager.PERMISSION_GRANTED )
                        {
                            applyWallpaper(pendingPosition);
                        }
                        else
                        {
                            // The platform asks for a rationale only after an earlier refusal; the
                            // dialog explains why first and requests permission only on OK.
                            if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
                            {
                                String message =
                                        getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener requestPermissionListener =
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick( DialogInterface dialog,
                                                               int whichButton )
                                    {
                                        // Both buttons share this listener, and only the positive
                                        // one leads to a request, so Cancel just closes the
                                        // dialog.
                                        if ( whichButton == DialogInterface.BUTTON_POSITIVE )
                                        {
                                            ActivityCompat.requestPermissions( Gallery112649.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode );
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder( this )
                                                               .setMessage( message )
                                                               .setPositiveButton( android.R.string.ok, requestPermissionListener )
                                                               .setNegativeButton( android.R.string.cancel, requestPermissionListener );
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            else
                            {
                                // The literal 2 here is the same code stored in
                                // permissionRequestCode above.
                                ActivityCompat.requestPermissions( this,
                                                                   new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                   2 );
                            }
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if ( shareEnabled )
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        // The type is fixed to JPEG whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String filePath = getPhotoPath(position);
                        if ( !filePath.isEmpty() )
                        {
                            // The stream points at a content URI built from a fixed provider
                            // authority and the asset path, so receiving apps read the asset
                            // through that provider rather than from a copied file.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse( "content://com.mivorio.dev680484.app698774.provider.FileAssetProvider/" + filePath ));
                            // Wrapping in a chooser shows the app picker each time instead of
                            // reusing a default handler.
                            shareIntent = Intent.createChooser(shareIntent,
                                                               getString(R.string.share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                        if ( shareIntent != null )
                        {
                            startActivity( shareIntent );
                        }
                    }
                    break;
            }
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] grantedPermissions,
                                           int[] grantResults)
    {
        // Only code 2, used by the wallpaper request, is handled here; every other code goes to
        // the superclass.
        if ( requestCode == 2 )
        {
            // An empty result array, which the platform gives when the request is interrupted, is
            // treated like a refusal and applies nothing.
            if ( ( grantResults.length > 0 ) && ( grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) )
            {
                applyWallpaper(pendingPosition);
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, grantedPermissions, grantResults);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered after super.onDestroy, pairing the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
}
