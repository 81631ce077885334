/*
 * Holds one cached web resource row as plain public fields. The constructor fills every column in
 * declaration order and does not check or convert any value.
 */
package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "RESOURCE": a cached web resource.
 */
public class Resource {
    public String cacheKey;
    public String mimeType;
    public String encoding;
    public String responseHeaders;
    public int statusCode;
    public String reasonPhrase;
    public long validUntil;
    public String dataUrl;
    /**
     * This is a boxed Boolean, so unlike statusCode and validUntil this column can hold null.
     */
    public Boolean shadowed;

    public Resource(String cacheKey, String mimeType, String encoding, String responseHeaders, int statusCode, String reasonPhrase, long validUntil, String dataUrl, Boolean shadowed) {
        this.cacheKey = cacheKey;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.responseHeaders = responseHeaders;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.validUntil = validUntil;
        this.dataUrl = dataUrl;
        this.shadowed = shadowed;
    }
}
