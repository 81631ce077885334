/*
 * Plain holder for one cached entry's key, bucket, data URL and expiry; the constructor stores
 * arguments unchanged.
 */
package app.cache.model;

public class CacheEntry {
	public String cacheKey;
	public String bucket;
	public String dataUrl;
	public long validUntil;

	public CacheEntry(String key, String bucket, String dataUrl, long validUntil) {
		super();
		this.cacheKey = key;
		this.bucket = bucket;
		this.dataUrl = dataUrl;
		this.validUntil = validUntil;
	}
}
