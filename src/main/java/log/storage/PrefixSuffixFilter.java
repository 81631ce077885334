/*
 * Accepts names that start with the store's prefix and end with its suffix, so each store lists
 * only its own files.
 */
package log.storage;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixSuffixFilter implements FilenameFilter {

	public final RollingFileStore store;

	public PrefixSuffixFilter(RollingFileStore store) {
		this.store = store;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(this.store.prefix) && name.endsWith(this.store.suffix);
	}
}
