/*
 * Event carrying an UploadConfig; a null config is rejected with IllegalArgumentException.
 */
package log.upload;

import event.Event;

public class UploadTriggerParams extends Event {

	public final UploadConfig config;

	public UploadTriggerParams(UploadConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("Config cannot be null");
		}
		this.config = config;
	}
}
