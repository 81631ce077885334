/*
 * Wraps the system time sources so callers can take wall-clock, UTC, zone-shifted or boot-relative
 * time from one injectable object.
 */
package plot.platform.device;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Clock {

  public Date now() {
    return new Date();
  }

  public Calendar utcCalendar() {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    cal.setTime(new Date());
    return cal;
  }

  public long localTimeMillis() {
    final Date now = new Date();
    final TimeZone tz = TimeZone.getDefault();
    // The offset includes daylight saving at this instant; at UTC+2 it adds 7,200,000 ms to the
    // epoch millis.
    int offset = tz.getOffset(now.getTime());
    final long timeMillis = now.getTime() + offset;
    return timeMillis;
  }

  public long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }
}
