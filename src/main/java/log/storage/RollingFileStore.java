/*
 * Base for stores that keep files named prefix + index + suffix in the context's files directory.
 * Listing goes through PrefixSuffixFilter and sorts files newest first by modification time.
 * Subclasses derive new names from the newest file and can override nextIndex to change numbering.
 */
package log.storage;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class RollingFileStore {

	public final String prefix;
	public final String suffix;
	public final Context context;
	public final Comparator<File> fileComparator;

	public RollingFileStore(String prefix, String suffix, Context context) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.context = context;

		// newest files first
		fileComparator = new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				File f1 = (File) lhs;
				File f2 = (File) rhs;
				return Long.compare(f2.lastModified(), f1.lastModified());
			}
		};
	}

	/**
	 * Deletes only files found in this store's listing, matched by File equality, and removes each
	 * one by name from the files directory.
	 */
	public void deleteFiles(File... files) {
		List<File> existingFiles = Arrays.asList(listSortedFiles());

		for (final File file : files) {
			if (existingFiles.contains(file)) {
				String fileName = file.getName();
				context.deleteFile(fileName);
			}
		}
	}

	public String getFirstFileName() {
		return prefix + '1' + suffix;
	}

	public File[] getFiles() {
		return listSortedFiles();
	}

	public int nextIndex(String current) {
		return Integer.parseInt(current) + 1;
	}

	public File[] listSortedFiles() {
		final File[] logFiles = context.getFilesDir().listFiles(new PrefixSuffixFilter(this));
		Arrays.sort(logFiles, fileComparator);
		return logFiles;
	}

	/**
	 * Strips the prefix and suffix to get the index: SGLibGzippedLog2.gzip gives 2 and then
	 * SGLibGzippedLog3.gzip. A remainder that is not numeric makes parseInt throw
	 * NumberFormatException.
	 */
	public String nextFileName(String lastFile) {
		String indexStr = lastFile.replace(prefix, "").replace(suffix, "");
		int nextIndex = nextIndex(indexStr);
		return prefix + nextIndex + suffix;
	}
}
