/*
 * Holds one notification's full definition: campaign and region ids, an optional location or
 * beacon major/minor ids, the message, timespans, cooldowns, segmentation rules, experiment
 * variant and attribute maps. getId builds a semicolon-joined identity and caches it on first
 * call; storageKey gives the shorter campaign-plus-region form. getRegionType classifies the match
 * from triggerProperties and majorId. equals and hashCode ignore attributes, triggerProperties,
 * cachedId, cachedProperties and the three flags. Two matches that differ only in those fields
 * therefore compare equal.
 */
package app.beacon.model;

import com.google.android.gms.tagmanager.zzgn;

import app.util.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to represent a Notification.
 */
public final class PlotMatch
{
    public final String campaignId;
    public final Result<String> regionId;
    /**
     * The constructor throws if this is null, though it may be an empty Result. MatchResult reads
     * it to choose between real coordinates and NaN.
     */
    public final Result<GeoLocation> location;
    public final Result<Integer> majorId;
    public final Result<Integer> minorId;
    public final String message;
    public final List<Timespan> timespans;
    public final String data;
    public final String regionLabel;
    public final Result<Integer> matchRange;
    public final boolean triggerOnExit;
    public final int dwellingMinutes;
    public final List<Cooldown> cooldownGroups;
    public final boolean landingPageNotification;
    public final boolean geotrigger;
    public final boolean appLinkNotification;
    public final boolean contextualPage;
    public final List<String> segmentationIds;
    public final List<SegmentationProperty> segmentationProperties;
    public final int priority;
    public final Result<String> experimentId;
    public final Result<Integer> variantId;
    public final Map<String, String> attributes;
    final public Map<String, String> triggerProperties;
    final public boolean polygon;

    /**
     * Set on the first getId call and returned unchanged afterwards. Because the field is public,
     * an outside assignment overrides the computed id.
     */
    public String cachedId;
    /**
     * MatchResult passes this map to PlaceholderFiller when it fills the message.
     */
    public Map<String, String> cachedProperties;
    /**
     * Console flags read by MatchRunner before it records a match; they start false.
     */
    public boolean excluded, suppressed, handled;

    public PlotMatch
        (final String campaignId,
         final Result<String> regionId,
         final Result<GeoLocation> location,
         final Result<Integer> majorId,
         final Result<Integer> minorId,
         final String message,
         final List<Timespan> timespans,
         final String data,
         final String regionLabel,
         final Result<Integer> matchRange,
         final boolean triggerOnExit,
         final int dwellingMinutes,
         final List<Cooldown> cooldownGroups,
         final boolean landingPageNotification,
         final boolean geotrigger,
         final boolean appLinkNotification,
         final boolean contextualPage,
         final List<String> segmentationIds,
         final List<SegmentationProperty> segmentationProperties,
         final int priority,
         final Result<String> experimentId,
         final Result<Integer> variantId,
         final Map<String, String> attributes,
         final Map<String, String> triggerProperties,
         final boolean polygon)
    {
        // Only location is null-checked. Other methods dereference regionId, experimentId,
        // variantId, majorId, triggerProperties and matchRange directly, so callers must pass
        // non-null values for those too.
        if (null == location)
            throw new NullPointerException();

        this.campaignId = campaignId;
        this.regionId = regionId;
        this.location = location;
        this.majorId = majorId;
        this.minorId = minorId;
        this.message = message;
        this.timespans = timespans;
        this.data = data;
        this.regionLabel = regionLabel;
        this.matchRange = matchRange;
        this.triggerOnExit = triggerOnExit;
        this.dwellingMinutes = dwellingMinutes;
        this.cooldownGroups = cooldownGroups;
        this.landingPageNotification = landingPageNotification;
        this.geotrigger = geotrigger;
        this.appLinkNotification = appLinkNotification;
        this.contextualPage = contextualPage;
        this.segmentationIds = segmentationIds;
        this.segmentationProperties = segmentationProperties;
        this.priority = priority;
        this.experimentId = experimentId;
        this.variantId = variantId;
        this.attributes = attributes;
        this.triggerProperties = triggerProperties;
        this.polygon = polygon;
        // This map is the only collection created here. The lists and maps passed in are stored by
        // reference, so later changes by the caller show through this object.
        cachedProperties = new HashMap<>();
    }

    /**
     * Joins the campaign id and region id with a semicolon, using a fixed zero string when the
     * region id is absent. For example, campaign "c1" with region "r9" gives "c1;r9".
     */
    public String storageKey()
    {
        return campaignId + ";" + regionId.orElse("00000000000000000000000000000000");
    }

    public String getId()
    {
        if (null == cachedId) {
            // When experiment and variant are both present the id appends them: experiment "e2"
            // and variant 3 give "c1;r9;e2;3". If either is missing, the id equals storageKey, so
            // different variants of one campaign and region then share an id.
            if (experimentId.isEmpty() || variantId.isEmpty()) {
                cachedId = storageKey();
            }
            else {
                cachedId = campaignId + ";" + regionId.orElse("00000000000000000000000000000000") + ";" + experimentId
                    .get() + ";" + variantId.get();
            }
        }

        return cachedId;
    }


    public EventKind getRegionType()
    {
        // triggerProperties takes precedence: a match with trigger properties is EXTERNAL even if
        // it has a majorId. Otherwise a present majorId means BEACON, and everything else is
        // GEOFENCE.
        if (!triggerProperties.isEmpty())
            return EventKind.EXTERNAL;
        if (majorId.isPresent())
            return EventKind.BEACON;

        return EventKind.GEOFENCE;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;

        final PlotMatch that = (PlotMatch) o;

        // Primitive fields are compared first as a cheap early exit, then each reference field
        // with a null-safe equals.
        if (priority != that.priority)
            return false;
        if (triggerOnExit != that.triggerOnExit)
            return false;
        if (dwellingMinutes != that.dwellingMinutes)
            return false;
        if (landingPageNotification != that.landingPageNotification)
            return false;
        if (geotrigger != that.geotrigger)
            return false;
        if (appLinkNotification != that.appLinkNotification)
            return false;
        if (contextualPage != that.contextualPage)
            return false;
        if (campaignId != null ? !campaignId.equals(that.campaignId) : that.campaignId != null)
            return false;
        if (regionId != null ? !regionId.equals(that.regionId) : that.regionId != null)
            return false;
        if (matchRange != null ? !matchRange.equals(that.matchRange) : that.matchRange != null)
            return false;
        if (message != null ? !message.equals(that.message) : that.message != null)
            return false;
        if (timespans != null ? !timespans.equals(that.timespans) : that.timespans != null)
            return false;
        if (data != null ? !data.equals(that.data) : that.data != null)
            return false;
        if (regionLabel != null ? !regionLabel.equals(that.regionLabel) : that.regionLabel != null)
            return false;
        if (cooldownGroups != null ? !cooldownGroups.equals(that.cooldownGroups) : that.cooldownGroups != null)
            return false;
        if (segmentationIds != null ? !segmentationIds.equals(that.segmentationIds) : that.segmentationIds != null)
            return false;
        if (segmentationProperties != null ? !segmentationProperties.equals(that.segmentationProperties) : that.segmentationProperties != null)
            return false;

        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        if (majorId != null ? !majorId.equals(that.majorId) : that.majorId != null)
            return false;

        if (minorId != null ? !minorId.equals(that.minorId) : that.minorId != null)
            return false;
        if (experimentId != null ? !experimentId.equals(that.experimentId) : that.experimentId != null)
            return false;
        if (polygon != that.polygon)
            return false;

        return variantId != null ? variantId.equals(that.variantId) : that.variantId == null;
    }

    @Override
    public int hashCode()
    {
        int result = campaignId != null ? campaignId.hashCode() : 0;
        result = 31 * result + (regionId != null ? regionId.hashCode() : 0);
        result = 31 * result + priority;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timespans != null ? timespans.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (regionLabel != null ? regionLabel.hashCode() : 0);
        // matchRange contributes its contained value, or 0 when absent, instead of its own
        // hashCode. Unlike the neighbouring fields, it is dereferenced without a null check.
        result = 31 * result + matchRange.orElse(0);
        result = 31 * result + (triggerOnExit ? 1 : 0);
        result = 31 * result + dwellingMinutes;
        result = 31 * result + (cooldownGroups != null ? cooldownGroups.hashCode() : 0);
        result = 31 * result + (landingPageNotification ? 1 : 0);
        result = 31 * result + (appLinkNotification ? 1 : 0);
        result = 31 * result + (geotrigger ? 1 : 0);
        result = 31 * result + (contextualPage ? 1 : 0);
        result = 31 * result + (segmentationIds != null ? segmentationIds.hashCode() : 0);
        result = 31 * result + (segmentationProperties != null ? segmentationProperties.hashCode() : 0);

        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (majorId != null ? majorId.hashCode() : 0);
        result = 31 * result + (minorId != null ? minorId.hashCode() : 0);
        result = 31 * result + (experimentId != null ? experimentId.hashCode() : 0);
        result = 31 * result + (variantId != null ? variantId.hashCode() : 0);
        result = 31 * result + (polygon ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Optional and collection fields are rendered through zzgn.logText. The id comes from
        // getId, so printing a match also fills cachedId.
        return "Notification{" + "id='" + getId() + '\'' + ", location=" + zzgn.logText(location) + ", majorId=" + zzgn.logText(
            majorId) + ", minorId=" + zzgn.logText(minorId) + ", message='" + message + '\'' + ", timespans=" + zzgn.logText(
            timespans) + ", data='" + data + '\'' + ", regionLabel='" + regionLabel + '\'' + ", matchRange='" + zzgn.logText(
            matchRange) + '\'' + ", triggerOnExit='" + triggerOnExit + '\'' + ", dwellingMinutes='" + dwellingMinutes + '\'' + ", cooldownGroups='" + zzgn.logText(
            cooldownGroups) + '\'' + ", landingPageNotification='" + landingPageNotification + '\'' + ", geotrigger='" + geotrigger + '\'' + ", isAppLinkNotification='" + appLinkNotification + '\'' + ", isContextualPage ='" + contextualPage + '\'' + ", segmentationIds='" + zzgn.logText(
            segmentationIds) + '\'' + ", segmentationProperties='" + zzgn.logText(
            segmentationProperties) + '\'' + ", triggerProperties='" + zzgn.logText(triggerProperties) + '\'' + ", isPolygon='" + polygon + '\'' + '}';
    }
}
