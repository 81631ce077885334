package com.amazon.payments.mobile;

import com.amazon.payments.mobile.api.PWAUnrecoverableException;
import com.amazon.identity.auth.device.api.authorization.Region;

import java.util.HashMap;

/**
 * RegionalConfig class holds the stage to store information about regions.
 * @param <K> type of elements maintained by this list
 */
public class RegionalConfig<K> {

    /**
     * Global and mutable. Changing it switches every regional lookup at once. Values are stored
     * under explicit stages, so a stage with no entries makes every get throw.
     */
    public static Stage stage = Stage.PROD;

    /**
     * Stage enum for stages DEVO, PREPROD, PROD for regions.
     */
    public enum Stage {
        DEVO,
        PREPROD,
        PROD,
    }

    /**
     * Keys are "REGION.STAGE" strings built by makeKey; a later put for the same pair overwrites
     * the earlier value.
     */
    public final HashMap<String, K> values = new HashMap<>();

    /**
     * Builds the lookup key for a region and stage.
     * @param region marketplace region defined in Region class
     * @param stage defined in Stage
     * @return string
     */
    public static String makeKey(final Region region, final Stage stage) {
        // Example: Region.NA and Stage.PROD give "NA.PROD", assuming Region's toString returns its
        // name.
        return String.format("%s.%s", region.toString(), stage.toString());
    }

    public void put(final Region region, final Stage confStage, final K value) {
        values.put(makeKey(region, confStage), value);
    }

    /**
     * Returns the value stored for the region at the current stage. Throws if none is configured.
     * @param region marketplace region given
     * @return K
     */
    public K get(final Region region) {
        // Lookup always uses the global stage, never the stage passed to put.
        final String key = makeKey(region, stage);
        final K value = values.get(key);
        // A missing entry is an error, never null, so callers need no null check.
        if (value == null) {
            throw new PWAUnrecoverableException("SystemError",
                    "Unsupported configuration with: " + key);
        }
        return value;
    }
}
