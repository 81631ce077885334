/*
 * Holds the log count, time interval in seconds and tags that UploadTrigger turns into its limits.
 * Tags may be null, which UploadTrigger treats as no tags.
 */
package log.upload;

import java.util.Arrays;

public class UploadConfig {
	public final int logCount;
	public final int timeIntervalSeconds;
	public final String[] tags;

	public UploadConfig(int logCount, int timeIntervalSeconds, String[] tags) {
		this.logCount = logCount;
		this.timeIntervalSeconds = timeIntervalSeconds;
		this.tags = tags;
	}

	@Override
	public String toString() {
		return super.toString() + " with log count " +
			this.logCount + ", time interval " +
			this.timeIntervalSeconds + " and tags " +
			Arrays.toString(this.tags);
	}
}
