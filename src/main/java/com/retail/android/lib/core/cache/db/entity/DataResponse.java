/*
 * A plain holder for one DATA_RESPONSE row. The constructor copies its seven arguments straight
 * into public fields, and five of those fields have getters. cacheKey and dataUrl are read only
 * through the fields.
 */
package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "DATA_RESPONSE": a cached data response or web storage value.
 */
public class DataResponse {
    public String cacheKey;
    public String serial;
    public String bodyContentType;
    public String dataUrl;
    public String bucket;
    /**
     * status is a boxed Integer, so it can be null. Unboxing it into an int would then throw a
     * NullPointerException.
     */
    public Integer status;
    public long validUntil;

    public DataResponse(String cacheKey, String serial, String bodyContentType, String dataUrl, String bucket,
                        Integer status, long validUntil) {
        this.cacheKey = cacheKey;
        this.serial = serial;
        this.bodyContentType = bodyContentType;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.status = status;
        this.validUntil = validUntil;
    }

    public String getSerial() {
        return serial;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public String getBucket() {
        return bucket;
    }

    public Integer getStatus() {
        return status;
    }

    public long getValidUntil() {
        return validUntil;
    }
}
