package com.calravik.retail.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the SDK's gzipped logs from the cache directory as content://&lt;package&gt;.plot.debuglogprovider/gzip/&lt;file&gt;,
 * so the share sheet of the "send log" command can attach them. Read only.
 */
public final class DebugLogProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing to set up: each call resolves its file from the uri.
        return true;
    }

    /** The log file the uri names, or null when it is not a /gzip/&lt;file&gt; uri. */
    public File fileOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only exactly two segments, the first being "gzip", name a file. Any other shape names
        // none.
        if (segments.size() != 2 || !"gzip".equals(segments.get(0))) {
            return null;
        }
        // The name alone: no path of its own can leave the cache directory.
        return new File(getContext().getCacheDir(), new File(segments.get(1)).getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        // Always opened read only, whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The type follows the uri shape alone, so it is reported even when the file does not
        // exist.
        return fileOf(uri) == null ? null : "application/x-gzip";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        if (file == null || !file.exists()) {
            return null;
        }
        // Name and size are the two columns a receiving app reads for an attachment.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write operation throws, so callers get an error rather than a silent no-op.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
