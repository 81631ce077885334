/*
 * Queries the app's content provider through the ContentResolver, using the package name as the
 * authority. It checks that the provider answers with a cursor whose authority column holds that
 * authority and reports a single-item MIME type built from it. It also checks that an insert
 * returns null.
 */
package com.telbero.android.controller.provider;

import com.telbero.android.app.SGApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGClientContentProviderTest {

    @Test
    public void answersAQueryWithItsAuthorityAndTypes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String authority = RuntimeEnvironment.getApplication().getPackageName();
        Uri uri = Uri.parse("content://" + authority + "/settings");

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // moveToFirst returns false on an empty cursor, so the query must answer with at least one
        // row.
        assertTrue(cursor.moveToFirst());
        assertEquals(authority, cursor.getString(cursor.getColumnIndexOrThrow("authority")));
        assertEquals("vnd.android.cursor.item/" + authority, resolver.getType(uri));
        assertNull(resolver.insert(uri, null));
    }
}
