/*
 * Runs a repeating timer on a Scheduler and asks the listener to upload each time it fires. The
 * limits from UploadConfig are raised to minimum values in the constructor. setListener starts the
 * timer only when no tags are observed. Each flush notifies the listener, resets the log count and
 * restarts the timer, so the interval is counted from the last flush.
 */
package log.upload;

import app.notification.timer.RepeatingTask;
import app.notification.timer.Scheduler;

import com.client.core.base.logging.sync.sink.LogSink;

import java.util.Arrays;
import java.util.Objects;

public class UploadTrigger {

	public final UploadConfig config;
	public final Scheduler timer;
	public int logCountLimit;
	public long timeIntervalLimit;
	public String[] observedTags;

	public boolean shouldCountOccurrences;
	public int actualLogCount;

	public UploadTriggerListener listener;

	public UploadTrigger(UploadConfig config, Scheduler timer) {
		Objects.requireNonNull(config);
		Objects.requireNonNull(timer);

		this.config = config;
		this.timer = timer;
		// Minimums apply: a log count of 100 becomes 500, 10 seconds becomes 30000 ms, and 60
		// seconds stays 60000 ms.
		this.logCountLimit = Math.max(500, this.config.logCount);
		this.timeIntervalLimit = Math.max(
			30000L,
			this.config.timeIntervalSeconds * 1000);
		this.observedTags = this.config.tags != null ? this.config.tags : new String[0];
	}

	@Override
	public String toString() {
		return "SGUploadTrigger{config="
			+ this.config
			+ ", logCountLimit="
			+ this.logCountLimit
			+ ", timeIntervalLimit="
			+ this.timeIntervalLimit
			+ ", observedTags="
			+ Arrays.toString(this.observedTags)
			+ ", shouldCountLogOccurrences="
			+ this.shouldCountOccurrences
			+ ", actualLogCount="
			+ this.actualLogCount
			+ ", listener="
			+ this.listener
			+ ", timer="
			+ this.timer
			+ '}';
	}

	public void setListener(UploadTriggerListener listener) {
		Objects.requireNonNull(listener);
		this.listener = listener;
		if (0 == this.observedTags.length) {
			this.shouldCountOccurrences = true;
			this.scheduleTimer();
		}
	}

	public final void scheduleTimer() {
		long interval = this.timeIntervalLimit;
		Scheduler timer = this.timer;
		Runnable task = new Runnable() {

			@Override
			public void run() {
				flush(null);
			}
		};
		timer.interval = interval;
		// stop() runs before the new task is posted, so a run that is still pending is removed and
		// rescheduling does not add a second one.
		timer.stop();
		timer.active = true;
		RepeatingTask repeatingTask = new RepeatingTask(timer, task);
		long nextRunTime = timer.nextRunTime();
		// the timer itself is the token, so stop() can remove the pending task
		timer.handler.postAtTime(repeatingTask, timer, nextRunTime);
	}

	/**
	 * The listener must already be set and must be a LogSink, because it is cast before the call.
	 * Timer runs pass a null description.
	 */
	public final void flush(String description) {
		((LogSink) this.listener).onUploadTriggered(description);
		this.actualLogCount = 0;
		this.shouldCountOccurrences = true;
		this.timer.stop();
		this.scheduleTimer();
	}
}
