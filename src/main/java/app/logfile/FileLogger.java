/*
 * Appends timestamped, levelled lines to one file per day, named from a prefix, the date and a
 * suffix. The three Logger methods all funnel into the synchronized writeLog, which formats the
 * line, prunes old daily files on a day's first write, creates the file and then calls appendLine.
 * appendLine moves disk writes off the main thread. LogExportTask reuses dailyLogFile to find the
 * same files.
 */
package app.logfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import app.logging.Logger;
import app.util.Result;
import plot.platform.device.Clock;

import com.google.android.gms.tagmanager.zzgn;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.BundleUtil;

public final class FileLogger implements Logger {

    /**
     * This is multiplied as a long below, because 36 days is 3,110,400,000 ms, which is past the
     * int maximum.
     */
    private static final int ONE_DAY_MS = 86_400_000;

    public final Clock clock;
    public final String filePrefix;
    public final String fileSuffix;
    public final DateFormat dateFormat;
    public boolean writeFailed = false;

    /**
     * A null suffix is accepted, and the context is only null-checked, never stored.
     */
    public FileLogger(Clock clock, Context context, String filePrefix, String fileSuffix) {
        if (clock == null || context == null || filePrefix == null) {
            throw new IllegalArgumentException();
        }

        this.clock = clock;
        this.filePrefix = filePrefix;
        this.fileSuffix = fileSuffix;
        // SimpleDateFormat is not thread-safe: writeLog is synchronized.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    }

    @Override
    public void logError(String tag, String message, Result<Throwable> throwableResult) {
        // The tag is dropped; only the timestamp, the level and the message reach the file.
        writeLog("ERROR", message, throwableResult);
    }

    @Override
    public void logDebug(String tag, String message, Result<Throwable> throwableResult) {
        writeLog("DEBUG", message, throwableResult);
    }

    @Override
    public void logWarn(String tag, String message, Result<Throwable> throwableResult) {
        writeLog("WARN", message, throwableResult);
    }

    /**
     * The lock also stops two threads from both finding today's file missing and then pruning and
     * creating it together. A write that appendLine hands to a background task happens after this
     * method returns.
     */
    public synchronized void writeLog(final String level, final String message, final Result<Throwable> exception) {

        final Date now = this.clock.now();
        StringBuilder stringBuilder = new StringBuilder()
                .append(this.dateFormat.format(now))
                .append(" ")
                .append(level);
        final String join = BundleUtil.join(stringBuilder, " ", message);
        File logFile = dailyLogFile(this.filePrefix, this.fileSuffix, now);

        if (!logFile.exists()) {
            // On the first write of a day, remove the log files that are 7 to 36 days old
            for (int i = 7; i < 37; i++) {
                // For i from 7 to 36 this subtracts 604,800,000 to 3,110,400,000 ms.
                Date datePrevious = new Date(now.getTime() - (long) ONE_DAY_MS * i);
                File fileExisting = dailyLogFile(this.filePrefix, this.fileSuffix, datePrevious);
                if (fileExisting.exists()) {
                    fileExisting.delete();
                }
            }

            try {
                // If creation fails, the message is dropped, writeFailed is set and no append is
                // tried.
                logFile.createNewFile();
            } catch (IOException ex) {
                if (!this.writeFailed) {
                    this.writeFailed = true;
                }
                return;
            }
        }

        try {
            // Only a direct write can throw here; a write deferred from the main thread reports
            // its failure to logcat instead.
            appendLine(logFile, join, exception);
        } catch (IOException e) {
            if (!this.writeFailed) {
                this.writeFailed = true;
            }
        }
    }

    public void appendLine(final File file, final String line, final Result<Throwable> errorMaybe) throws IOException {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            zzgn.executeOnPool(new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void[] voidArr) {
                    try {
                        // On the pool thread the main-thread check fails, so this call writes
                        // directly.
                        FileLogger.this.appendLine(file, line, errorMaybe);
                    } catch (Exception e) {
                        Log.e("PLOT/FileLog", "Failed to log message", e);
                    }
                    return null;
                }
            }, (Void[]) new Void[0]);
        } else {
            // Append mode adds to the day's file instead of truncating it, and the finally block
            // closes it even on failure.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            try {
                bufferedWriter.append(line);
                bufferedWriter.newLine();

                // The result must not be null. When a throwable is present, it is written either
                // as its message alone or as a full stack trace, depending on zzgn.isNetworkMissing.
                if (!errorMaybe.isEmpty()) {
                    Throwable error = errorMaybe.get();
                    if (zzgn.isNetworkMissing(error)) {
                        bufferedWriter.write("\t" + error.getMessage());
                    } else {
                        PrintWriter printWriter = new PrintWriter(bufferedWriter);
                        error.printStackTrace(printWriter);
                    }
                    bufferedWriter.newLine();
                }
            } finally {
                bufferedWriter.close();
            }
        }
    }

    /**
     * Uses the default time zone, so names change at local midnight, and a new formatter per call
     * keeps this static method free of shared formatter state. The writer, the pruner and the
     * exporter all agree on file names through it.
     */
    public static File dailyLogFile(String filePrefix, String fileSuffix, Date date) {
        String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        return new File(BundleUtil.startBuilder(filePrefix, "_").append(dateString).append(fileSuffix).toString());
    }
}
