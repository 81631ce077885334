package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "WEB_STORAGE": a web storage entry.
 */
public class WebStorage {
    public String cacheKey;
    public String value;
    /**
     * Both times are plain longs; nothing here checks that validUntil follows created.
     */
    public long created;
    public long validUntil;

    public WebStorage(String cacheKey, String value, long created, long validUntil) {
        this.cacheKey = cacheKey;
        this.value = value;
        this.created = created;
        this.validUntil = validUntil;
    }
}
