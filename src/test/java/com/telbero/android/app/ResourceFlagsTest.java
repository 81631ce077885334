package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app23538.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start's rules on its resources: the apiUrl fallback and the debug and tablet flags, read from
 * the pinned bool ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceFlagsTest {

    /** The application as a build with an empty apiUrl resource starts it. */
    public static class EmptyApiUrlApplication extends SGApplication {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The wrapper shares the real assets and configuration, so every other resource
            // resolves as built.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Only apiUrl reads as empty; everything else keeps its built value.
                    return id == R.string.apiUrl ? "" : super.getString(id);
                }
            };
        }
    }

    /** The application as a debug tablet build starts it: both pinned bools true. */
    public static class DebugTabletApplication extends SGApplication {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // Overridden by raw id, since the start reads these two bools; the first test
                    // ties the ids to R.bool.debug and R.bool.isTabletApp.
                    return id == 0x7f050003 || id == 0x7f05000a || super.getBoolean(id);
                }
            };
        }
    }

    @Test
    @Config(application = SGApplication.class)
    public void pinnedIdsNameTheBoolResources() {
        // If the resource ids shift, this fails first, before the overrides above silently stop
        // matching.
        assertEquals(0x7f050003, R.bool.debug);
        assertEquals(0x7f05000a, R.bool.isTabletApp);
        // The plain build has both flags off.
        assertFalse(zzgn.debugBuild);
        assertFalse(zzgn.tablet);
    }

    @Test
    @Config(application = EmptyApiUrlApplication.class)
    public void emptyApiUrlFallsBackToTheDefaultEndpoint() {
        // An empty apiUrl resource makes the start use the built-in default endpoint instead.
        assertEquals("https://rapid2.backend.example/", zzgn.apiUrl);
    }

    @Test
    @Config(application = DebugTabletApplication.class, qualifiers = "xlarge")
    public void debugAndTabletFlagsFollowThePinnedBoolsOnALargeScreen() {
        assertTrue(zzgn.debugBuild);
        assertTrue(zzgn.tablet);
    }
}
