/*
 * Joins the contents of the given files into one gzip file in the app's files directory, named
 * with the next index after the newest existing gzip. Empty files are skipped, and if none are
 * left no file is created and null is returned. A read or write failure is rethrown as a generic
 * Exception that wraps the IOException.
 */
package log.storage;

import android.content.Context;

import com.google.android.gms.tagmanager.zzgn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class LogGzipper extends RollingFileStore {

	public LogGzipper(Context context) {
		super("SGLibGzippedLog", ".gzip", context);
	}

	public File compressFiles(File... files) throws Exception {
		List<File> nonEmptyFiles = new ArrayList<>();
		for (File file : files) {
			// Zero-length files are left out, and so are files that do not exist, since their
			// length reads as 0.
			if (0 < file.length()) {
				nonEmptyFiles.add(file);
			}
		}

		File zippedFile = null;
		String message = "Nothing to compress - file collection is emtpy";

		if (!nonEmptyFiles.isEmpty()) {
			// reverse the input order before compressing
			Collections.reverse(nonEmptyFiles);

			File[] existingFiles = listSortedFiles();
			String fileToWriteName = getFirstFileName();
			if (0 < existingFiles.length) {
				// The newest gzip comes first in the sorted list, so a newest
				// SGLibGzippedLog2.gzip leads to SGLibGzippedLog3.gzip. With no gzip files, index
				// 1 is used.
				fileToWriteName = nextFileName(existingFiles[0].getName());
			}

			String location = context.getFilesDir().getPath();
			zippedFile = new File(location, fileToWriteName);

			byte[] buffer = new byte[2048];

			// Inputs are streamed one after another through a 2048-byte buffer into a single gzip
			// stream, so the output holds their bytes joined with no separators. The gzip stream
			// closes first and writes its trailer before the file closes.
			try (FileOutputStream fileOutputStream = new FileOutputStream(zippedFile);
				 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream)) {
				for (File fileToZip : nonEmptyFiles) {
					try (FileInputStream fis = new FileInputStream(fileToZip)) {
						int length;
						while ((length = fis.read(buffer)) > 0) {
							gzipOutputStream.write(buffer, 0, length);
						}
					}
				}
			} catch (IOException e) {
				throw new Exception("GZip compression of failed.", e);
			}

			message = "Successfully compressed files: " + message;
		}

		zzgn.logDebug("c.h.a.b.o.d.c.d", message);
		return zippedFile;
	}
}
