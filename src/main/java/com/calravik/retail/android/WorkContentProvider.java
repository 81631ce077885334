/*
 * A content provider whose data methods all return 0 or null; its onCreate starts a background
 * task that sends a "com.calravik.work-initialize" intent to PlotBroadcastHandler through
 * zzgn.dispatchIntent.
 */
package com.calravik.retail.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tagmanager.zzgn;

public final class WorkContentProvider extends ContentProvider {

  @Override
  public final boolean onCreate() {
    // The task runs on a pool rather than the calling thread, so onCreate returns true without
    // waiting for the dispatch.
    zzgn.executeOnPool(new InitializeTask(), new Context[]{getContext()});
    return true;
  }

  @Override
  public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    // No rows are ever changed, so update and delete report zero.
    return 0;
  }

  @Override
  public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return 0;
  }

  @Override
  public final Uri insert(final Uri uri, final ContentValues values) {
    return null;
  }

  @Override
  public final String getType(final Uri uri) {
    return null;
  }

  @Override
  public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
    // Queries yield no cursor, just as insert and getType return null.
    return null;
  }

  public static final class InitializeTask extends AsyncTask<Context, Object, Object> {
    @Override public final Object doInBackground(final Context... contexts) {
      // An empty argument array is skipped, and otherwise only the first context is used.
      if (contexts.length != 0) {
        final Context context = contexts[0];
        try {
          zzgn.dispatchIntent("WorkContent", context, new Intent("com.calravik.work-initialize", null, context, PlotBroadcastHandler.class));
        } catch (final Exception e) {
          // A failure is logged and not rethrown, so the task still ends by returning null.
          zzgn.logSdk(context, "WorkContent", "Failed to initialize tasks", e);
        }
      }
      return null;
    }
  }
}
