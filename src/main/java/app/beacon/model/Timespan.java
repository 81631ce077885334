/*
 * Pairs an optional start date and end date in an immutable value with field-by-field equality and
 * hashing.
 */
package app.beacon.model;

import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Date;

/**
 * Represents a timespan with start and end date.
 */
public final class Timespan {
  public final Result<Date> startDate;
  public final Result<Date> endDate;

  public Timespan(Result<Date> startDate, Result<Date> endDate) {
    // Both wrappers must be non-null, and an absent date is expressed as a Result value, so equals
    // and hashCode can dereference both fields without checks.
    if (endDate == null || startDate == null) {
      throw new NullPointerException();
    }
    this.startDate = startDate;
    this.endDate = endDate;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    Timespan timespan = (Timespan) obj;

    if (!endDate.equals(timespan.endDate)) return false;
    return startDate.equals(timespan.startDate);

  }

  @Override
  public final int hashCode() {
    // Start is hashed first and end second, covering the same two fields that equals compares.
    int result = startDate.hashCode();
    result = 31 * result + endDate.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "Timespan{"
        + "startDate=" + zzgn.logText(startDate)
        + ", endDate=" + zzgn.logText(endDate)
        + '}';
  }
}
