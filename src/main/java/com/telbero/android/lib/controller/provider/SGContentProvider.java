/*
 * Answers content queries with a fixed one-row result. A subclass names the authority. query
 * returns a single-column cursor holding that authority only when the URI's authority matches, and
 * getType derives an item MIME type from it. insert returns null, and delete and update report
 * zero rows.
 */
package com.telbero.android.lib.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Base of the app's content provider; a subclass names the authority it serves, and a query
 * answers with that authority.
 */
public abstract class SGContentProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getAuthority is compared with equals, so it must not return null. A URI for any other
        // authority gets null rather than an empty cursor.
        if (!getAuthority().equals(uri.getAuthority())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"authority"});
        cursor.addRow(new Object[] {getAuthority()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For example, an authority of a.b gives vnd.android.cursor.item/a.b.
        return "vnd.android.cursor.item/" + getAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
