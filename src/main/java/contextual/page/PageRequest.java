/*
 * Bundles either an identifier or a list of match results with optional location conditions and
 * five optional dates. One constructor sets id present and segments absent. The other sets id
 * absent and takes segments as given, so id.isPresent() tells which form was built.
 */
package contextual.page;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.MatchResult;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import java.util.Date;
import java.util.List;

public final class PageRequest {

  public final Result<String> id;
  public final Result<List<MatchResult>> segments;
  public final Result<LocationWithAccuracy> config;
  public final Result<Date> startDate;
  public final Result<Date> endDate;
  public final Result<Date> validFrom;
  public final Result<Date> validUntil;
  public final Result<Date> updatedAt;

  public PageRequest(String id, Result<LocationWithAccuracy> conditions, Result<Date> startDate,
      Result<Date> endDate, Result<Date> validFrom, Result<Date> validUntil,
      Result<Date> updatedAt) {
    this.id = new Present<String>(id);
    this.segments = Absent.instance;
    this.config = conditions;
    this.startDate = startDate;
    this.endDate = endDate;
    this.validFrom = validFrom;
    this.validUntil = validUntil;
    this.updatedAt = updatedAt;
  }

  public PageRequest(Result<List<MatchResult>> segments,
      Result<LocationWithAccuracy> triggerAndLocation, Result<Date> validAfter,
      Result<Date> validUntil, Result<Date> callbackTo, Result<Date> groupCreatedCreated,
      Result<Date> recencySeconds) {
    this.id = Absent.instance;
    this.segments = segments;
    this.config = triggerAndLocation;
    // Arguments map to fields by position, just as in the first constructor: the third parameter
    // fills startDate, the fourth endDate, and the rest validFrom, validUntil and updatedAt,
    // whatever the parameter names say.
    this.startDate = validAfter;
    this.endDate = validUntil;
    this.validFrom = callbackTo;
    this.validUntil = groupCreatedCreated;
    this.updatedAt = recencySeconds;
  }
}
