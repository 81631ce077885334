/*
 * Checks the object graph the application builds at start, reached through the static
 * ActivityHolder.instance. The graph holds a cache store backed by the telbero-db database, a
 * prefs store over the sg_hybrid_shared_prefs file, and the static apiUrl and appId in zzgn. The
 * second test shows a stored web-storage response being hidden while the ignore-cache pref is 1
 * and being removed with its bucket.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;

import app.cache.db.CacheManager;
import app.cache.model.CacheEntry;
import app.cache.model.DataResponse;
import app.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class SGApplicationTest {

    @Test
    public void startBuildsTheGraphWithCacheAndPrefs() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHolder holder = ActivityHolder.instance;
        assertNotNull(holder);
        assertSame(app, SGAbstractApplication.instance);
        // The holder is the same object as the application's appComponent, so both paths reach one
        // graph.
        assertSame(holder, ((SGApplication) app).appComponent);

        holder.cacheStore.insertEntry("pages/start", new CacheEntry("text/html", "start", "<p>hi</p>", 200L));
        CacheEntry page = holder.cacheStore.getEntry("pages/start");
        assertEquals("<p>hi</p>", page.dataUrl);
        // Read back, dataUrl holds the body passed third and cacheKey holds the content type
        // passed first.
        assertEquals("text/html", page.cacheKey);
        assertTrue(app.getDatabasePath("telbero-db").exists());

        holder.prefsStore.putString("lastPage", "pages/start");
        // A new PrefsStore on the same file sees the value, so the holder's store writes through
        // to those shared preferences.
        assertEquals("pages/start", new PrefsStore(app.getSharedPreferences("sg_hybrid_shared_prefs", 0))
                .getString("lastPage", null));
        assertEquals("http://127.0.0.1:8765/", zzgn.apiUrl);
        assertEquals("23538", zzgn.appId);
    }

    @Test
    public void webStorageValueIsRemovedWithItsBucketAndHiddenWhileCacheIsIgnored() {
        ActivityHolder holder = ActivityHolder.instance;
        holder.cacheStore.insertResponse("cart", new DataResponse("[3]", 0L));
        assertEquals("[3]", holder.cacheStore.findResponse("cart", null).cacheKey);

        // While the ignore-cache pref is 1, findResponse returns null even though the entry was
        // stored. The pref is set back to 0 before the removal check, so the null below comes from
        // removeBucket alone.
        holder.prefsStore.putInt("sg_sp_app_config_ignore_cache", 1);
        assertNull(holder.cacheStore.findResponse("cart", null));
        holder.prefsStore.putInt("sg_sp_app_config_ignore_cache", 0);

        holder.cacheStore.removeBucket("cart");
        assertNull(holder.cacheStore.findResponse("cart", null));
        // The holder's cache store is the static CacheManager.instance itself.
        assertSame(CacheManager.instance, holder.cacheStore);
    }
}
