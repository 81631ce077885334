/*
 * Marker type with no methods; UploadTrigger casts it to LogSink to notify.
 */
package log.upload;

public interface UploadTriggerListener {}
