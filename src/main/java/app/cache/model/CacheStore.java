package app.cache.model;

import java.util.HashMap;
import java.util.List;

import entry.TagEntry;

/**
 * Operations for storing, finding, expiring and removing cached pages, responses and resources.
 */
public interface CacheStore {

	DataResponse findResponse(String datapageUrl, String baseUrl);

	CacheEntry getEntry(String key);

	void insertEntry(String key, CacheEntry data);

	void insertPage(NamedValue page);

	void insertResponse(String hash, DataResponse data);

	NamedValue getPage();

	void removeResource(String hash);

	void removeBucket(String bucket);

	void setLogging(boolean isDebug);

	void insertResources(List<TagEntry> list);

	void flush();

	void insertResource(TagEntry resource);

	void clearExpired();

	void trimExpired();

	void purgeStale();

	void removePage(String url);

	TagEntry findResource(String url, String sessionIdPattern);

	void replaceBuckets(List<String> newBuckets, List<String> oldBuckets);

	HashMap<String, String> loadHeaders(String key);

	void clearAll();

	/** Pages written from now on are marked shadowed, so that purgeStale reverts them. */
	void beginTransaction();

	/** An invalid cache keeps no boot app to replay at the next start. */
	void setCacheValid(boolean valid);

}
