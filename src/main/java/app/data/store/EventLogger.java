/*
 * Turns error and warning log calls into rows of the events table by handing each one to a task
 * queue, so the database write happens in a queued task rather than in the caller. logError and
 * logWarn pass a level string to logEvent, which captures the arguments in a task. When that task
 * runs it builds an extras map, stamps it with the clock and writes it through the event store.
 * Debug messages are dropped, and failures while queuing or writing go to the Android log and
 * never reach the caller.
 */
package app.data.store;

import android.util.Log;

import com.google.android.gms.tagmanager.zzgn;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

import app.broadcast.SdkTaskQueue;
import app.util.Result;
import app.logging.LogLevel;
import app.logging.Logger;
import app.matching.DelayedExecutor;
import app.matching.PlotTask;
import plot.platform.device.Clock;

public final class EventLogger implements Logger {
  public final LogLevel eventStore;
  public final SdkTaskQueue executor;
  public final Clock clock;

  public EventLogger(final LogLevel eventStore, final SdkTaskQueue executor, final Clock clock) {
    this.eventStore = eventStore;
    this.clock = clock;
    this.executor = executor;
  }

  public final void logEvent(final String level, final String domain, final String message, final Result<Throwable> e) {
    try {
      ((DelayedExecutor) executor).enqueue(new PlotTask() {
        @Override
        public final void run() {
          try {
            // Sized for at most four entries: level, message, domain and an optional exception.
            final HashMap<String, String> extra = new HashMap<>(4);
            extra.put("level", level);
            extra.put("message", message);
            extra.put("domain", domain);

            if (!e.isEmpty()) {
              final Throwable throwable = e.get();
              // When zzgn.isNetworkMissing returns true only the throwable's message is kept;
              // otherwise the text holds toString, a newline and the full stack trace.
              if (!zzgn.isNetworkMissing(throwable)) {
                final StringWriter stringWriter = new StringWriter();
                stringWriter.write(throwable.toString());
                stringWriter.write("\n");
                throwable.printStackTrace(new PrintWriter(stringWriter));
                stringWriter.flush();
                stringWriter.close();
                extra.put("exception", stringWriter.toString());
              } else {
                extra.put("exception", throwable.getMessage());
              }
            }
            final Date date = clock.now();
            final SqliteEventStore store = (SqliteEventStore) eventStore;
            // Both ERROR and WARN are stored with type error, so warnings also count toward the
            // store's limit of kept error rows.
            store.insertEvent(store.sessionSource.randomId(), "error", date, extra);
          } catch (Exception ex) {
            Log.e("PLOT", "Failed to log event in DB (2)", ex);
          }
        }
      });
    } catch (Exception ex) {
      Log.e("PLOT", "Failed to log event in DB (1)", ex);
    }
  }

  @Override
  public final void logError(final String domain, final String message, final Result<Throwable> e) {
    logEvent("ERROR", domain, message, e);
  }

  @Override
  public final void logWarn(final String domain, final String message, final Result<Throwable> e) {
    logEvent("WARN", domain, message, e);
  }

  @Override
  public final void logDebug(final String domain, final String message, final Result<Throwable> e) {
  }
}
