/*
 * Checks the preferences wrapper over one named SharedPreferences file. Values written through one
 * instance are read by a new one, null keys are refused on write and fall back to the default on
 * read, and the ignore-cache flag is switched on by storing the int 1.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    /**
     * Each call builds a new wrapper over the same file, so reads go through a different instance
     * than the one that wrote.
     */
    private PrefsStore open() {
        Context context = RuntimeEnvironment.getApplication();
        return new PrefsStore(context.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE));
    }

    @Test
    public void keepsValuesAcrossInstancesAndRefusesNullKeys() {
        assertTrue(open().putString("page", "start"));
        assertFalse(open().putString(null, "x"));
        assertEquals("start", open().getString("page", null));
        assertEquals("fallback", open().getString(null, "fallback"));
    }

    @Test
    public void ignoreCacheIsOnOnlyForOne() {
        assertFalse(open().isIgnoreCacheEnabled());
        open().putInt("sg_sp_app_config_ignore_cache", 1);
        assertTrue(open().isIgnoreCacheEnabled());
    }
}
