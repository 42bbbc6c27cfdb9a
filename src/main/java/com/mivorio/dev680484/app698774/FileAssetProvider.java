/*
 * A read-only content provider that serves files from the app's assets. The URI path without its
 * leading slash is the asset name. Both open methods return the asset's file descriptor, and query
 * reports a single row with name, type and, when known, size. Every URI is typed as JPEG, and
 * insert, update and delete change nothing.
 */
package com.mivorio.dev680484.app698774;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Static, so it reaches resources through the application context; the message includes the
     * full URI.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(
                R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing to do here
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing to do here
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filePath = uri.getPath();
        // Strips the leading slash: a path of "/images/a.jpg" opens the asset "images/a.jpg". A
        // null or empty path is treated as not found.
        filePath = (filePath == null || filePath.isEmpty()) ? null : filePath.substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(filePath);

        } catch (IOException e) {
            // Any IOException from openFd, such as a missing asset, is reported as
            // FileNotFoundException, the exception this method declares.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // We're not using this method
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath();
        // Same path handling and error mapping as openAssetFile; the MIME filter and options are
        // not used.
        filePath = (filePath == null || filePath.isEmpty()) ? null : filePath.substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(filePath);

        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filePath = uri.getPath();
        filePath = (filePath == null || filePath.isEmpty()) ? null : filePath.substring(1);

        // Stays 0 when the path is empty or the asset cannot be opened, so callers cannot tell
        // that apart from an empty file.
        long fileSize = 0;
        if (filePath != null) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(filePath);
                if (descriptor != null) {
                    try {
                        fileSize = descriptor.getLength();
                    } finally {
                        try {
                            // The descriptor is opened only to read its length and is closed right
                            // away; close failures are ignored.
                            descriptor.close();
                        } catch (IOException e) {
                            // Do nothing
                        }
                    }
                }
            } catch (IOException e) {
                // Do nothing
            }
        }

        final String[] columnNames;
        // The _size column is left out entirely when the size is unknown, rather than reported as
        // 0.
        if (fileSize == 0) {
            columnNames = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columnNames = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (fileSize == 0) {
            // Name and _data both hold the last path segment; for "/images/a.jpg" that is "a.jpg".
            // Projection, selection and sort order are ignored.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No need
        return 0;
    }
}
