/*
 * Holds three collaborators passed in at construction; the field names differ from their declared
 * types, so go by the types.
 */
package app.matching;

import plot.platform.device.Clock;
import app.location3.BaseScheduler;
import app.logging.LogFlusher;

public final class DwellStore {
  public final Clock locationStore;
  public final BaseScheduler settings;
  public final LogFlusher scheduler;

  public DwellStore(Clock locationStore, BaseScheduler settings, LogFlusher scheduler) {
    this.locationStore = locationStore;
    this.settings = settings;
    this.scheduler = scheduler;
  }
}
