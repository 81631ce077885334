package app.cache.db;

/**
 * Triggers the cleanup of the cache database.
 */
public class CacheCleanupTask implements Runnable {

	/**
	 * The manager argument is not kept; run uses the shared CacheManager.instance instead.
	 */
	public CacheCleanupTask(CacheManager manager) {
	}

	@Override
	public void run() {
		// Fails with a NullPointerException if CacheManager.instance or its cleaner is null.
		CacheManager.instance.cleaner.cleanUp();
	}
}
