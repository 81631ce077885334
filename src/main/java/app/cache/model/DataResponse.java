/*
 * Holds a cached data response. One constructor sets only key and expiry; the other sets key,
 * serial and content type, starts headers empty and leaves validUntil at zero.
 */
package app.cache.model;

import org.json.JSONArray;

public class DataResponse {
	@SuppressWarnings("unused")
	public long validUntil;
	public String serial;
	public String bodyContentType;
	@SuppressWarnings("unused")
	public String cacheKey;

	@SuppressWarnings("unused")
	public JSONArray headers;

	public DataResponse(String key, long validUntil) {
		super();
		this.cacheKey = key;
		this.validUntil = validUntil;
	}

	public DataResponse(String key, String serial, String bodyContentType) {
		super();
		this.headers = new JSONArray();
		this.cacheKey = key;
		this.serial = serial;
		this.bodyContentType = bodyContentType;
	}

}
