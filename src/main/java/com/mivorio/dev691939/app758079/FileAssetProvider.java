/*
 * Exposes files bundled in the app's assets through a read-only content provider. The asset name
 * is the URI path without its leading slash, resolved against the AssetManager captured in
 * onCreate. Both open methods return that asset's descriptor. The query method returns a single
 * row with display name, optional size, MIME type and data. Every asset is reported as image/jpeg,
 * and write calls change nothing.
 */
package com.mivorio.dev691939.app758079;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * The message comes from a string resource with the URI filled in, read through the
     * application singleton.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Assigned in onCreate; the open and query methods depend on it having run first.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever deleted or updated, so both methods report zero.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same type without looking at the asset.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For path "/photos/a.jpg" the asset name is "photos/a.jpg"; a null or empty path yields
        // no name and fails at once.
        String assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd needs the asset stored uncompressed in the package, and its IOException is
            // reported as FileNotFoundException.
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are ignored; resolution matches openAssetFile.
        String assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Zero also means unknown, so a missing asset, a failed open and an empty asset all drop
        // the SIZE column.
        long fileSize = 0;

        if (assetName != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetName);
                if (assetFileDescriptor != null) {
                    fileSize = assetFileDescriptor.getLength();
                    // The descriptor is opened only to read its length, then closed.
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                // size stays unknown; the size column is left out below
            }
        }

        String projectionWithDataColumn[];
        if (fileSize == 0) {
            projectionWithDataColumn = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        } else {
            projectionWithDataColumn = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }

        // The caller's projection, selection and sort order are ignored in favour of these fixed
        // columns.
        MatrixCursor cursor = new MatrixCursor(projectionWithDataColumn);
        // Row values follow the column order chosen above
        if (fileSize == 0) {
            // DATA holds the last path segment, e.g. "a.jpg", rather than a filesystem path.
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
