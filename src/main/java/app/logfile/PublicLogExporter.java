/*
 * Holds what a log export needs (clock, device info source, settings, context, daily file naming
 * and the optional Play services version) and provides the gzip step. LogExportTask reads these
 * fields and calls compressLogs with its header lines, the existing daily files and a target path.
 */
package app.logfile;

import android.content.Context;

import app.logging.LogExporter;
import app.logging.LogFilter;
import app.logging.LogProvider;
import app.location3.PermissionStatusSource;
import app.util.Result;
import plot.platform.device.Clock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class PublicLogExporter implements LogExporter {
    public final Context context;
    public final Clock clock;
    public final LogProvider deviceInfo;
    public final LogFilter monitoring;
    public final String filePrefix;
    public final String fileSuffix;
    public final Result<Integer> playServicesVersion;
    public final PermissionStatusSource platformInfo;

    /**
     * clock, deviceInfo, platformInfo, context and playServicesVersion must be non-null or a
     * NullPointerException is thrown; settings and the file prefix and suffix are stored
     * unchecked.
     */
    public PublicLogExporter(Clock clock, LogProvider deviceInfo, PermissionStatusSource platformInfo, LogFilter settings, Context context, String filePrefix, String fileSuffix, Result<Integer> playServicesVersion) {
        if (clock == null) {
            throw new NullPointerException();
        } else if (deviceInfo == null) {
            throw new NullPointerException();
        } else if (platformInfo == null) {
            throw new NullPointerException();
        } else if (context == null) {
            throw new NullPointerException();
        } else if (playServicesVersion == null) {
            throw new NullPointerException();
        } else {
            this.clock = clock;
            this.deviceInfo = deviceInfo;
            this.platformInfo = platformInfo;
            this.monitoring = settings;
            this.context = context;
            this.filePrefix = filePrefix;
            this.fileSuffix = fileSuffix;
            this.playServicesVersion = playServicesVersion;
        }
    }

    /**
     * The output is a single gzip stream. Header lines come first, each UTF-8 encoded and ended
     * with a newline, and then each log file's bytes are copied unchanged in list order, so the
     * files end up concatenated.
     */
    public static void compressLogs(List<String> deviceInfo, List<File> logFiles, String targetFile) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream);
        try {
            Charset utf8 = Charset.forName("UTF-8");
            for (String info: deviceInfo) {
                gzipOutputStream.write(info.getBytes(utf8));
                gzipOutputStream.write("\n".getBytes(utf8));
            }
            for (Object file: logFiles) {
                FileInputStream fileInputStream = new FileInputStream((File) file);
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                       // Reads up to 1024 bytes at a time and writes only the count actually read;
                       // -1 marks the end of the file.
                       int length = fileInputStream.read(buffer, 0, 1024);
                        if (length == -1) {
                            break;
                        }
                        gzipOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    fileInputStream.close();
                }
            }
        } finally {
            // finish writes the gzip trailer before close, and because it sits in finally it runs
            // even when a copy throws.
            gzipOutputStream.finish();
            gzipOutputStream.close();
        }
    }

}
