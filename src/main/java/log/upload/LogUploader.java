/*
 * Uploads files one at a time to the debug log endpoint and labels the first few with an error
 * description kept in UploadErrorState. The state is reset at the start of each call. The returned
 * array lists only the files whose upload succeeded, in input order.
 */
package log.upload;

import app.network.HttpRequestSender;

import com.google.android.gms.tagmanager.zzgn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LogUploader {

	public final HttpRequestSender client;
	public final UploadErrorState state;

	public LogUploader(HttpRequestSender client) {
		this.client = client;
		this.state = new UploadErrorState();
	}

	public File[] uploadFiles(String errorDescription, File... files) {
		File[] uploadedFiles = new File[0];
		String message = "Nothing to upload - file collection is emtpy";

		if (files.length != 0) {
			state.errorDescription = errorDescription;
			state.errorCount = 0;
			List<File> uploadFiles = new ArrayList<>(files.length);
			for (File file : files) {
				Map<String, String> params = HttpRequestSender.buildDefaultParams();
				String description = "";
				if (state.hasDescription()) {
					// The first labelled file is marked as the debug log and the later ones as
					// following logs.
					String logPart = state.errorCount <= 0 ? " [debug log]" : " [following log]";
					description = state.errorDescription + logPart;
				}

				// the description is attached to at most three uploads
				state.errorCount = state.hasDescription() ? state.errorCount + 1 : 0;
				// With the description "crash" and four files, the uploads get "crash [debug
				// log]", then "crash [following log]" twice. The count then reaches 3 and the
				// description is cleared, so the fourth file gets an empty description and the
				// count returns to 0.
				if (3 <= state.errorCount) {
					state.errorDescription = "";
				}

				params.put("errorDescription", description);

				// A failed upload is logged and skipped, so that file is left out of the result.
				if (client.uploadFile(zzgn.apiUrl + "applog/debug", params, file)) {
					uploadFiles.add(file);
					zzgn.logInfo("c.h.a.b.o.d.d.b", "Upload in progress... Uploaded: " + file);
				} else {
					zzgn.logError("c.h.a.b.o.d.d.b", "Upload in progress... Failed to upload: " + file, false);
				}
			}

			uploadedFiles = uploadFiles.toArray(new File[uploadFiles.size()]);
			message = "Successfully uploaded files: " + Arrays.toString(uploadedFiles);
		}

		zzgn.logDebug("c.h.a.b.o.d.d.b", message);
		return uploadedFiles;
	}
}
