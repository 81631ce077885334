/*
 * Decides which segments a user falls outside of, in two kinds of check. mismatchesAny compares
 * profile attributes with typed properties and sets history-based properties aside in a
 * per-segment map. evaluateSegments takes a map of that shape, asks the history store how often
 * each property key occurred up to the clock's current time, and compares those counts with each
 * property's expected occurrences. Both report failure: a true result or a returned segment name
 * means the user does not qualify.
 */
package app.util;

import app.beacon.model.SegmentationProperty;
import app.data.store.NotificationSegmentationHistoryStore;
import plot.platform.device.Clock;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SegmentEvaluator {
    public final Clock clock;
    public final NotificationSegmentationHistoryStore counter;

    public SegmentEvaluator(final Clock clock, final NotificationSegmentationHistoryStore counter) {
        this.clock = clock;
        this.counter = counter;
    }

    /**
     * Returns the names of segments with at least one failing count check. A segment with an empty
     * property list never fails, and an empty map gives an empty set.
     */
    public final Set<String> evaluateSegments(final Map<String, List<SegmentationProperty>> segments) {
        final Map<String, String> backingSegmentToSegment = new HashMap<>();
        final List<SegmentationProperty> segmentationProperties = new LinkedList<>();
        // Properties from every segment are gathered into one list so the store is queried only
        // once for all of them.
        for (Map.Entry<String, List<SegmentationProperty>> segment : segments.entrySet()) {
            for (SegmentationProperty segmentationProperty : segment.getValue()) {
                backingSegmentToSegment.put(segmentationProperty.key, segment.getKey());
                segmentationProperties.add(segmentationProperty);
            }
        }

        // Counts are keyed by property key, not by segment, so properties that share a key in
        // different segments see the same count.
        final Map<String, Integer> segmentCounts = this.counter.countSegmentationHistory(segmentationProperties, clock.now().getTime());
        final Set<String> failedSegments = new HashSet<>();
        for (Map.Entry<String, List<SegmentationProperty>> segment : segments.entrySet()) {
            for (SegmentationProperty segmentationProperty : segment.getValue()) {
                // A key missing from the store's answer counts as zero occurrences.
                int count = segmentCounts.containsKey(segmentationProperty.key) ? segmentCounts.get(segmentationProperty.key) : 0;
                int val = segmentationProperty.occurrences.get();

                boolean passed = false;
                // An operator not handled here leaves passed false, which fails the segment.
                // Example: GE with occurrences 3 and a stored count of 2 gives 2 >= 3, which is
                // false, so the segment is added to the result.
                switch (segmentationProperty.operator) {
                    case EQ_SEGMENTATION_OPERATOR:
                        passed = count == val;
                        break;
                    case NE_SEGMENTATION_OPERATOR:
                        passed = count != val;
                        break;

                    case GT_SEGMENTATION_OPERATOR:
                        passed = count > val;
                        break;
                    case GE_SEGMENTATION_OPERATOR:
                        passed = count >= val;
                        break;

                    case LT_SEGMENTATION_OPERATOR:
                        passed = count < val;
                        break;
                    case LE_SEGMENTATION_OPERATOR:
                        passed = count <= val;
                        break;
                }

                if (!passed) {
                    failedSegments.add(segment.getKey());
                    // The first failing property marks the segment and ends its inner loop, so
                    // later properties of that segment are not compared.
                    break;
                }
            }
        }
        return failedSegments;
    }

    /**
     * Returns true when a profile attribute is missing or a property does not match,
     * false when all evaluated properties match.
     */
    public static boolean mismatchesAny(final Map<String, String> userProfile, final Collection<SegmentationProperty> segmentationProperties, final Map<String, List<SegmentationProperty>> suspended, final String segment) {
        // Properties are checked in collection order and the first mismatch returns at once, so
        // any history-based properties after it are not added to suspended.
        for (final SegmentationProperty segmentProperty : segmentationProperties) {
            // history-based properties are collected for later evaluation
            if (segmentProperty.segmentationPropertyType == 1) {
                // Type 1 properties never affect the result. They are appended to the list stored
                // under segment in the caller's suspended map, and that list is created on first
                // use.
                final List<SegmentationProperty> toRegister;
                if (suspended.containsKey(segment)) {
                    toRegister = suspended.get(segment);
                } else {
                    toRegister = new LinkedList<>();
                    suspended.put(segment, toRegister);
                }
                toRegister.add(segmentProperty);
                continue;
            }

            if (!userProfile.containsKey(segmentProperty.getPrefixedKey())) {
                return true;
            }

            // rtn starts false, so an unknown type, an operator the type's switch does not list,
            // or any exception all count as a mismatch.
            boolean rtn = false;
            final String attributeValue = userProfile.get(segmentProperty.getPrefixedKey());
            try {
                // The attribute is always a string and is parsed according to the type. The
                // property value is then compared with equals or cast to the matching boxed type.
                switch (segmentProperty.segmentationPropertyType) {
                    case 2: // string
                        switch (segmentProperty.operator) {
                            case EQ_SEGMENTATION_OPERATOR:
                                // Strings are compared case-sensitively. CONTAINS tests whether
                                // the attribute contains the property value as a substring.
                                rtn = attributeValue.equals(segmentProperty.value);
                                break;
                            case NE_SEGMENTATION_OPERATOR:
                                rtn = !attributeValue.equals(segmentProperty.value);
                                break;
                            case CONTAINS_SEGMENTATION_OPERATOR:
                                rtn = attributeValue.contains((String) segmentProperty.value);
                                break;
                            case N_CONTAINS_SEGMENTATION_OPERATOR:
                                rtn = !attributeValue.contains((String) segmentProperty.value);
                                break;
                        }
                        break;
                    case 3: // integer
                        // Integer.valueOf throws for text such as 12.5, which ends as a mismatch.
                        // Example: attribute 30 with GE and value 18 gives 30 >= 18, a match.
                        final Integer i = Integer.valueOf(attributeValue);
                        switch (segmentProperty.operator) {
                            case EQ_SEGMENTATION_OPERATOR:
                                // Integer.equals is true only for another Integer, so a value
                                // stored as any other numeric type never matches EQ.
                                rtn = i.equals(segmentProperty.value);
                                break;
                            case NE_SEGMENTATION_OPERATOR:
                                rtn = !i.equals(segmentProperty.value);
                                break;

                            case GT_SEGMENTATION_OPERATOR:
                                rtn = i > ((Integer) segmentProperty.value);
                                break;
                            case GE_SEGMENTATION_OPERATOR:
                                rtn = i >= ((Integer) segmentProperty.value);
                                break;

                            case LT_SEGMENTATION_OPERATOR:
                                rtn = i < ((Integer) segmentProperty.value);
                                break;
                            case LE_SEGMENTATION_OPERATOR:
                                rtn = i <= ((Integer) segmentProperty.value);
                                break;
                        }
                        break;
                    case 4: // date
                        // Dates are read as epoch milliseconds. GE and LE combine equals with
                        // after or before, since Date has no inclusive comparison.
                        final Date d = new Date(Long.valueOf(attributeValue));
                        switch (segmentProperty.operator) {
                            case EQ_SEGMENTATION_OPERATOR:
                                rtn = d.equals(segmentProperty.value);
                                break;
                            case NE_SEGMENTATION_OPERATOR:
                                rtn = !d.equals(segmentProperty.value);
                                break;

                            case GT_SEGMENTATION_OPERATOR:
                                rtn = d.after((Date) segmentProperty.value);
                                break;
                            case GE_SEGMENTATION_OPERATOR:
                                rtn = d.equals(segmentProperty.value) || d.after((Date) segmentProperty.value);
                                break;

                            case LT_SEGMENTATION_OPERATOR:
                                rtn = d.before((Date) segmentProperty.value);
                                break;
                            case LE_SEGMENTATION_OPERATOR:
                                rtn = d.equals(segmentProperty.value) || d.before((Date) segmentProperty.value);
                                break;
                        }
                        break;
                    case 6: // floating point
                        // Double.equals needs a Double with the identical bit value, so EQ rarely
                        // matches computed values.
                        final Double dv = Double.valueOf(attributeValue);
                        switch (segmentProperty.operator) {
                            case EQ_SEGMENTATION_OPERATOR:
                                rtn = dv.equals(segmentProperty.value);
                                break;
                            case NE_SEGMENTATION_OPERATOR:
                                rtn = !dv.equals(segmentProperty.value);
                                break;

                            case GT_SEGMENTATION_OPERATOR:
                                rtn = dv > ((Double) segmentProperty.value);
                                break;
                            case GE_SEGMENTATION_OPERATOR:
                                rtn = dv >= ((Double) segmentProperty.value);
                                break;

                            case LT_SEGMENTATION_OPERATOR:
                                rtn = dv < ((Double) segmentProperty.value);
                                break;
                            case LE_SEGMENTATION_OPERATOR:
                                rtn = dv <= ((Double) segmentProperty.value);
                                break;
                        }
                        break;
                    case 5: // boolean
                        // Boolean.valueOf gives true only for "true" in any letter case, so any
                        // other text reads as false. Only EQ is handled.
                        final Boolean b = Boolean.valueOf(attributeValue);
                        switch (segmentProperty.operator) {
                            case EQ_SEGMENTATION_OPERATOR:
                                rtn = b.equals(segmentProperty.value);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (final Exception e) {
            }

            // rtn is false here after a failed comparison or a swallowed parse or cast exception,
            // and either one reports the mismatch.
            if (!rtn) {
                return true;
            }
        }


        // Reached only when every non-history property matched, which includes an empty collection
        // or one holding only type 1 properties.
        return false;
    }
}
