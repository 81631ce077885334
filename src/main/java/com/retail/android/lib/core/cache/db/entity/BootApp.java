package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "BOOT_APP": a stored boot app command collection.
 */
public class BootApp {
    public String cacheKey;
    public String identifier;
    public String commandCollectionString;

    /**
     * Stores all three values as given, nulls included. The fields stay public and mutable.
     */
    public BootApp(String cacheKey, String identifier, String commandCollectionString) {
        this.cacheKey = cacheKey;
        this.identifier = identifier;
        this.commandCollectionString = commandCollectionString;
    }
}
