/*
 * Serves files from the app's bundled assets through content URIs, using the URI path without its
 * leading slash as the asset path. The two asset-file open methods return the asset's descriptor
 * from the AssetManager captured in onCreate, and turn any failed lookup into a
 * FileNotFoundException with a localized message. query answers with a single-row cursor of
 * display name, optional size, MIME type and data columns, and getType and query report every file
 * as JPEG. The insert, update and delete methods and openFile do nothing and return zero or null.
 */
package com.mivorio.dev697128.app783829;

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

/**
 * Provides a FileProvider that supplies OpenableColumns and Android Images content
 */
public class FileAssetProvider extends ContentProvider
{

    /**
     * Set once in onCreate; both open methods and query resolve asset paths through it.
     */
    private AssetManager assets;

    /**
     * Formats the shared unable-to-open string with the failing URI, so both open methods report
     * the same text.
     */
    private static String fileNotFoundMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public FileAssetProvider()
    {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // Leading '/' has to be removed

        if (path == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        } else {
            try {
                // openFd only works for assets stored uncompressed in the package; a compressed or
                // missing asset throws IOException and is reported as not found.
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(fileNotFoundMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Same path rule as openTypedAssetFile; the mode argument is not consulted.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // Leading '/' has to be removed

        if (path == null) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        } else {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(fileNotFoundMessage(uri));
            }
        }
    }

    // The size column is only reported when the asset length could be determined
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Stays 0 when the path is empty, the asset cannot be opened, or its length reads as 0,
        // and in each of these cases the size column is left out.
        long lengthInBytes = 0L;
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // Leading '/' has to be removed

        if (path != null) {
            try {
                // The descriptor is opened only to read its length and is closed right away; open
                // and close failures are swallowed so query still returns a row.
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    lengthInBytes = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            } catch (IOException e) {
                // Do Nothing
            }
        }

        // The column and value arrays must stay in the same order: three entries without size,
        // four with it.
        String[] columnNames = lengthInBytes == 0L
            ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA }
            : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA };
        MatrixCursor cursor = new MatrixCursor(columnNames);
        Object[] columnValues = lengthInBytes == 0L
            ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } // Last segment is the filename
            : new Object[] { uri.getLastPathSegment(), lengthInBytes, "image/jpeg", uri.getLastPathSegment() };
        cursor.addRow(columnValues);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
