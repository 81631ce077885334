/*
 * A holder for one PAGE row: its six constructor arguments go unchanged into public fields, and
 * only shadowed has a getter.
 */
package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "PAGE": a cached page.
 */
public class Page {
    public String cacheKey;
    public String baseUrl;
    public String dataUrl;
    public String bucket;
    public long validUntil;
    /**
     * shadowed is a boxed Boolean and may be null. Test it with Boolean.TRUE.equals instead of
     * unboxing it.
     */
    public Boolean shadowed;

    public Page(String cacheKey, String baseUrl, String dataUrl, String bucket, long validUntil, Boolean shadowed) {
        this.cacheKey = cacheKey;
        this.baseUrl = baseUrl;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.validUntil = validUntil;
        this.shadowed = shadowed;
    }

    public Boolean getShadowed() {
        return shadowed;
    }
}
