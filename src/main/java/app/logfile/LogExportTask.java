/*
 * Builds a gzip bundle of the last eight daily log files, headed by device and SDK status lines,
 * and reports it through a ResultCallback. accept is the entry point. It expects a
 * LocationPermission, reads the clock, device info and settings from the PublicLogExporter and
 * calls PublicLogExporter.compressLogs. It then hands the caller's callback either a Present
 * holding the archive or Absent.instance.
 */
package app.logfile;

import app.data.store.Settings;
import app.location3.LocationPermission;
import app.util.Absent;
import app.util.Present;
import app.util.ResultCallback;
import plot.platform.device.DeviceInfo;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.Plot;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.BundleUtil;

public final class LogExportTask implements ResultCallback {
    public final ResultCallback callback;
    public final PublicLogExporter exporter;
    /**
     * This is set to true by the only constructor, so the header block is always built.
     */
    public final boolean includeDeviceInfo;

    public LogExportTask(PublicLogExporter exporter, ResultCallback callback) {
        this.exporter = exporter;
        this.includeDeviceInfo = true;
        this.callback = callback;
    }

    @Override
    public void accept(Object servicesStatus) {
        // The argument must be a LocationPermission; any other type throws ClassCastException
        // before any file is touched.
        LocationPermission status = (LocationPermission) servicesStatus;

        final String targetFile = BundleUtil.join(
                new StringBuilder()
                        .append(exporter.context.getCacheDir()),
                        File.separator,
                        "plotdebug.log.gz");

        // Deleting first means that when no log files are found, no archive from an earlier export
        // remains at this path.
        new File(targetFile).delete();
        List<File> logFiles = new ArrayList<>();
        Date now = exporter.clock.now();

        List<String> deviceInfoLines = new ArrayList<>();
        if (this.includeDeviceInfo) {
            PublicLogExporter exporter = this.exporter;

            Date date1 = exporter.clock.now();
            String dateTimeInstance = DateFormat.getDateTimeInstance().format(date1);
            // Every header line starts with the export's locale-default date-time and " INFO  ",
            // and each key follows with a leading space.
            String prefix = dateTimeInstance + " INFO  ";

            deviceInfoLines = new ArrayList<>();

            // An absent Play services version prints as "Not used!" instead of a number.
            String playServices = exporter.playServicesVersion.isEmpty() ? "Not used!" : exporter.playServicesVersion.get().toString();

            deviceInfoLines.add(prefix + "Plot debug log - Phone information:");
            deviceInfoLines.add(new StringBuilder().append(prefix)
                    .append(" plot_status: ")
                    .append(Plot.isEnabled() ? "enabled" : "disabled")
                    .toString());
            deviceInfoLines.add(prefix + " plot_version: " + Plot.getVersion());
            deviceInfoLines.add(prefix + " location_services: " + status.label);
            // exporter.deviceInfo must be a DeviceInfo, and exporter.monitoring a Settings, or
            // these casts throw.
            deviceInfoLines.add(prefix + " app_name: " + ((DeviceInfo) exporter.deviceInfo).getAppName());
            deviceInfoLines.add(prefix + " app_version: " + ((DeviceInfo) exporter.deviceInfo).getAppVersion());


            deviceInfoLines.add(prefix + " platform: Android");
            deviceInfoLines.add(prefix + " platform_version: " + ((DeviceInfo) exporter.deviceInfo).getOsVersion());
            deviceInfoLines.add(prefix + " framework: " + ((DeviceInfo) exporter.deviceInfo).getFrameworkName());
            deviceInfoLines.add(prefix + " framework_version: " + ((DeviceInfo) exporter.deviceInfo).getFrameworkVersion());
            deviceInfoLines.add(prefix + " hardware_manufacturer: " + ((DeviceInfo) exporter.deviceInfo).getManufacturer());
            deviceInfoLines.add(prefix + " hardware_model: " + ((DeviceInfo) exporter.deviceInfo).getModel());
            deviceInfoLines.add(prefix + " has_notification_filter: " + ((DeviceInfo) exporter.deviceInfo).isFilterNotificationsEnabled());
            // This is true when zzgn.openNotificationReceiverCount returns more than zero for the
            // device-info context.
            deviceInfoLines.add(new StringBuilder().append(prefix)
                    .append(" has_custom_notification_handler: ")
                    .append(zzgn.openNotificationReceiverCount(((DeviceInfo) exporter.deviceInfo).context) > 0)
                    .toString());
            deviceInfoLines.add(prefix + " has_custom_geotrigger_handler: " + ((DeviceInfo) exporter.deviceInfo).isGeotriggersEnabled());
            deviceInfoLines.add(prefix + " google_play_services_library_version: " + playServices);
            deviceInfoLines.add(prefix + " combined_monitoring: " + String.valueOf(((Settings) exporter.monitoring).getAwarenessEnabled().orElse(Boolean.valueOf(false))));
        }

        // Covers today and the seven days before it, oldest first, so the archive keeps
        // chronological order; for example, i = -7 subtracts 604,800,000 ms. Days with no file are
        // skipped.
        for (int i = -7; i <= 0; i++) {
            Date date = new Date(now.getTime() + 1000L * 60 * 60 * 24 * i);
            File file = FileLogger.dailyLogFile(exporter.filePrefix, exporter.fileSuffix, date);
            if (file.exists()) {
                logFiles.add(file);
            }
        }
        // Header lines are never exported alone: with no log files the callback gets
        // Absent.instance and compressLogs is not called.
        if (logFiles.isEmpty()) {
            callback.accept(Absent.instance);
        } else {
            Object result;
            try {
                PublicLogExporter.compressLogs(deviceInfoLines, logFiles, targetFile);
                result = new Present<>(new File(targetFile));
            } catch (IOException e) {
                // On an I/O failure the error is logged and the callback still gets one call, with
                // Absent.instance.
                zzgn.logSdk(this.exporter.context, "PublicLogExporter", "Failed to mail log.", e);
                result = Absent.instance;
            }
            callback.accept(result);
        }
    }
}
