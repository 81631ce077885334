package app.media;

import android.os.Environment;

import common.BundleUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileHelper implements MediaHelper {

    /**
     * Create media file
     */
    public File createMediaFile(String fileName, String extension, String directory)
            throws IOException {
        // create timestamp
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // media file name
        String imageFileName = BundleUtil.concat(fileName, timeStamp, "_");

        // check existing directory
        File storageDir = Environment.getExternalStoragePublicDirectory(directory);
        // A directory that already exists is reused; only a failed mkdirs makes this method return
        // null, so callers must check for null.
        if (!storageDir.exists()) {
            // if not exist, make a new directory
            boolean createdDirectory = storageDir.mkdirs();
            if (!createdDirectory) {
                return null;
            }
        }

        // create media file
        return File.createTempFile(imageFileName, "." + extension, storageDir);
    }

    /**
     * Get file size
     */
    public int getFileSize(String filePath) {
        File file = new File(filePath);
        String fileSize = String.valueOf(file.length());
        // Throws NumberFormatException for files of 2 GiB or more, because the length does not fit
        // in an int. A missing file gives 0.
        return Integer.parseInt(fileSize);
    }
}
