/*
 * Builds a flat, display-ready record of one notification match. The first constructor derives
 * each field from a PlotMatch, a measured distance and a reason; the second takes every field
 * ready-made and parses the latitude and longitude strings to Double. equals and hashCode cover
 * every field, including the mutable distance, lastReceived and reason. Changing those after the
 * object is put in a hash-based collection therefore makes it unfindable there.
 */
package app.beacon.model;

import com.google.android.gms.tagmanager.zzgn;

import app.util.PlaceholderFiller;
import app.util.Result;

/**
 * Status of a register Notification.
 *
 */
public final class MatchResult
{
    public final String campaignId;

    public final String geofenceName;
    public final EventKind regionType;
    public final Result<String> regionId;
    public final String experimentId;
    public final String triggerType;
    public Integer distance;
    public final String message;
    public final String id;
    /**
     * Neither constructor sets this, so it stays null until assigned from outside. It still takes
     * part in equals and hashCode.
     */
    public String lastReceived;
    public final Result<Integer> matchRange;
    public final Double latitude;
    public final Double longitude;

    public String reason;
    /**
     * The PlotMatch constructor always sets this to 1; only the field-by-field constructor accepts
     * another run number.
     */
    public final int matchRun;

    public MatchResult(PlotMatch plotMatch,
                       double distance,
                       String reason)
    {
        // The placeholders are filled from the region id (empty when absent), the region label,
        // the attribute map and the match's cachedProperties map, which PlotMatch creates empty.
        String filledMessage = PlaceholderFiller.fillPlaceholders(
            plotMatch.message,
            plotMatch.regionId.orElse(""),
            plotMatch.regionLabel,
            plotMatch.attributes,
            plotMatch.cachedProperties);

        this.id = plotMatch.getId();
        // falls back to the message, then to the id
        String geofenceName = plotMatch.regionLabel;
        if (zzgn.isNullOrEmpty(geofenceName)) {
            geofenceName = plotMatch.message;
        }
        if (zzgn.isNullOrEmpty(geofenceName)) {
            geofenceName = plotMatch.getId();
        }
        // Names longer than 65 characters keep their first 65 characters plus a single ellipsis
        // character. A 100-character message used as the name therefore becomes 66 characters
        // long.
        if (geofenceName.length() > 65) {
            geofenceName = geofenceName.substring(0, 65) + "\u2026";
        }
        this.geofenceName = geofenceName;
        // Math.round rounds halves up and returns a long, which is cast to int: 12.5 becomes 13
        // and 12.49 becomes 12.
        this.distance = (int) Math.round(distance);
        this.regionType = plotMatch.getRegionType();
        this.message = filledMessage;
        this.regionId = plotMatch.regionId;
        this.campaignId = plotMatch.campaignId;
        // An absent experiment id is stored as the empty string rather than null.
        this.experimentId = plotMatch.experimentId.orElse("");
        // Dwelling takes precedence over exit. A match with dwellingMinutes 5 and triggerOnExit
        // true yields "dwelling". Only a dwell time of zero or less lets triggerOnExit choose
        // between "exit" and "enter".
        this.triggerType = plotMatch.dwellingMinutes > 0 ? "dwelling" : plotMatch.triggerOnExit ? "exit" : "enter";
        this.reason = reason;
        this.matchRange = plotMatch.matchRange;
        this.matchRun = 1;

        // NaN marks a missing location. Double.equals treats NaN as equal to NaN, so two results
        // without a location still compare equal on these fields.
        if (plotMatch.location.isPresent()) {
            this.latitude = plotMatch.location.get().latitude;
            this.longitude = plotMatch.location.get().longitude;
        }
        else {
            this.latitude = Double.NaN;
            this.longitude = Double.NaN;
        }
    }

    public MatchResult
        (final String id,
         final String geofenceName,
         final Integer distance,
         final EventKind regionType,
         final String message,
         final Result<String> regionId,
         final String campaignId,
         final String experimentId,
         final String triggerType,
         final String reason,
         final int matchRun,
         final Result<Integer> matchRange,
         final String latitude,
         final String longitude)
    {
        this.id = id;
        this.geofenceName = geofenceName;
        this.distance = distance;
        this.regionType = regionType;
        this.message = message;
        this.regionId = regionId;
        this.campaignId = campaignId;
        this.experimentId = experimentId;
        this.triggerType = triggerType;
        this.reason = reason;
        this.matchRun = matchRun;
        this.matchRange = matchRange;
        // Double.valueOf throws NumberFormatException for unparsable text. The string "NaN" parses
        // back to NaN, matching what the other constructor stores for a missing location.
        this.latitude = Double.valueOf(latitude);
        this.longitude = Double.valueOf(longitude);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;

        final MatchResult that = (MatchResult) o;

        if (matchRun != that.matchRun)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (geofenceName != null ? !geofenceName.equals(that.geofenceName) : that.geofenceName != null)
            return false;
        if (distance != null ? !distance.equals(that.distance) : that.distance != null)
            return false;
        if (regionType != null ? !regionType.equals(that.regionType) : that.regionType != null)
            return false;
        if (message != null ? !message.equals(that.message) : that.message != null)
            return false;
        if (regionId != null ? !regionId.equals(that.regionId) : that.regionId != null)
            return false;
        if (campaignId != null ? !campaignId.equals(that.campaignId) : that.campaignId != null)
            return false;
        if (experimentId != null ? !experimentId.equals(that.experimentId) : that.experimentId != null)
            return false;
        if (triggerType != null ? !triggerType.equals(that.triggerType) : that.triggerType != null)
            return false;
        if (lastReceived != null ? !lastReceived.equals(that.lastReceived) : that.lastReceived != null)
            return false;
        if (matchRange != null ? !matchRange.equals(that.matchRange) : that.matchRange != null)
            return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        return reason != null ? reason.equals(that.reason) : that.reason == null;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same fifteen fields that equals compares, using the multiply-by-31 scheme. The
        // order differs from equals, but equal objects still produce equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (geofenceName != null ? geofenceName.hashCode() : 0);
        result = 31 * result + (distance != null ? distance.hashCode() : 0);
        result = 31 * result + (regionType != null ? regionType.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (regionId != null ? regionId.hashCode() : 0);
        result = 31 * result + (campaignId != null ? campaignId.hashCode() : 0);
        result = 31 * result + (experimentId != null ? experimentId.hashCode() : 0);
        result = 31 * result + (triggerType != null ? triggerType.hashCode() : 0);
        result = 31 * result + (lastReceived != null ? lastReceived.hashCode() : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (matchRange != null ? matchRange.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + matchRun;
        return result;
    }

    @Override
    public String toString()
    {
        // An absent region id prints as the same fixed zero string that PlotMatch uses in storage
        // keys and ids, so printed ids line up with them. matchRange is rendered through
        // zzgn.logText.
        return "NotificationStatus{" + "id='" + id + '\'' + ", geofenceName='" + geofenceName + '\'' + ", distance=" + distance + ", regionType='" + regionType + '\'' + ", message='" + message + '\'' + ", regionId='" + regionId.orElse(
            "00000000000000000000000000000000") + '\'' + ", campaignId='" + campaignId + '\'' + ", experimentId='" + experimentId + '\'' + ", triggerType='" + triggerType + '\'' + ", lastReceived='" + lastReceived + '\'' + ", reason='" + reason + '\'' + ", matchRun=" + matchRun + ", matchRange=" + zzgn.logText(
            matchRange) + ", latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
