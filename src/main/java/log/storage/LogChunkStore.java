/*
 * Buffers debug log output in memory and appends it to numbered chunk files in the app's private
 * files directory, using RollingFileStore's prefix and suffix naming. Callers take a stream from
 * newOutputStream, fill it, and pass it to writeChunk. writeChunk appends to the newest chunk,
 * starts a new chunk once that one is over 5 MB, and then deletes the oldest chunks until four
 * remain. getFiles seals the current chunks for reading by creating an empty next chunk, and chunk
 * indexes wrap from 20 back to 1.
 */
package log.storage;

import android.content.Context;

import com.google.android.gms.tagmanager.zzgn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogChunkStore extends RollingFileStore {

	private static final int MAX_SIZE_BYTES = 5 * 1024 * 1024; // 5 mb
	private static final int MAX_FILES_BUFFERED = 4;
	private static final int MAX_FILES_LIMIT = 20;

	public LogChunkStore(Context context) {
		super("SgLibDebugLogChunk", ".sglog", context);
	}

	public OutputStream newOutputStream() {
		return new ByteArrayOutputStream();
	}

	/**
	 * The stream must come from newOutputStream, because it is cast to ByteArrayOutputStream. The
	 * list is read again after the write so the count includes a newly created chunk; since the
	 * list is sorted newest first, removing from the end deletes the oldest chunk.
	 */
	public void writeChunk(OutputStream outputStream) {
		File[] logFiles = listSortedFiles();
		String fileName = getCurrentFileName(logFiles);
		writeToFile((ByteArrayOutputStream) outputStream, fileName);
		List<File> files = new ArrayList<>(Arrays.asList(listSortedFiles()));

		while (files.size() > MAX_FILES_BUFFERED) {
			final File lastFile = files.get(files.size() - 1);
			String nameToDelete = lastFile.getName();
			context.deleteFile(nameToDelete);
			files.remove(lastFile);
		}
	}

	/**
	 * Picks the most recently modified file and moves to the next index if that file is over 5 MB,
	 * so a 6 MB SgLibDebugLogChunk3.sglog gives SgLibDebugLogChunk4.sglog. With no files, the
	 * index-1 name is returned.
	 */
	public final String getCurrentFileName(File[] files) {
		// find the last modified existing chunk
		String name = getFirstFileName();
		if (files.length > 0) {
			File last = files[0];
			for (int i = 1; i < files.length; ++i) {
				File current = files[i];
				if (last.lastModified() < current.lastModified()) {
					last = current;
				}
			}

			name = last.getName();
			if (last.length() > MAX_SIZE_BYTES) {
				name = nextFileName(name);
			}
		}
		return name;
	}

	/**
	 * Returns the chunks as first listed, then appends an empty buffer under the next name, which
	 * creates that file so later writes normally go there and not into the returned files.
	 */
	@Override
	public File[] getFiles() {
		File[] logFiles = listSortedFiles();
		String nextFileName = nextFileName(getCurrentFileName(logFiles));
		writeToFile(new ByteArrayOutputStream(), nextFileName);
		return logFiles;
	}

	/**
	 * MODE_APPEND creates the file if it is absent. An IOException is logged and not rethrown, so
	 * the caller cannot tell that the write failed.
	 */
	public final void writeToFile(ByteArrayOutputStream outputStream, String fileName) {
		try (FileOutputStream output = context.openFileOutput(fileName, Context.MODE_APPEND)) {
			outputStream.writeTo(output);
		} catch (IOException e) {
			zzgn.logError("c", "Writing data to chunk file failed.", e);
		}
	}

	@Override
	public int nextIndex(String current) {
		int index = super.nextIndex(current);
		// wrap around after the highest chunk index
		if (MAX_FILES_LIMIT < index) {
			// For example, after chunk 20 the parent yields 21, which becomes 1, so names stay
			// within 1 to 20.
			index = 1;
		}
		return index;
	}
}
