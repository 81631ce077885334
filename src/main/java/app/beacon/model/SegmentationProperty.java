/*
 * Holds one segmentation rule as an immutable key, typed value, operator and optional interval and
 * occurrence counts. The create factory looks up the integer operator code against
 * SegmentationOperator.databaseValue and converts the string value according to a type code from 1
 * to 6. equals and hashCode cover all six fields. getPrefixedKey uses the same type code to pick a
 * prefix from PREFIXES.
 */
package app.beacon.model;

import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Date;

/**
 * A segmentation property with a typed value.
 */
public final class SegmentationProperty {
  /**
   * Parameter name prefixes for segmentation types.
   */
  public static String[] PREFIXES = new String[] {"c_", "s_", "i_", "d_", "b_", "f_"};

  public final String key;
  public final Object value;
  public final SegmentationOperator operator;
  /**
   * This is optional, but equals and hashCode call methods on it, so it must be a Result instance
   * and not a null reference; the same holds for occurrences.
   */
  public final Result<Integer> intervalSeconds;
  /**
   * Type code from 1 to 6; getPrefixedKey indexes PREFIXES with this value minus one.
   */
  public final int segmentationPropertyType;
  public final Result<Integer> occurrences;

  public SegmentationProperty(String key, Object value, SegmentationOperator operator,
      Result<Integer> intervalSeconds, int segmentationPropertyType, Result<Integer> occurrences) {
    this.key = key;
    this.value = value;
    this.operator = operator;
    this.intervalSeconds = intervalSeconds;
    this.segmentationPropertyType = segmentationPropertyType;
    this.occurrences = occurrences;
  }

  /**
   * Creates a segmentation property whose string value is converted according to the
   * specified segmentation type.
   */
  public static SegmentationProperty create(String key, String value, int operatorInt,
      int segmentationType, Result<Integer> intervalSeconds, Result<Integer> occurrences) {
    // Linear scan: the first operator whose databaseValue equals operatorInt wins, and no match
    // leaves operator null.
    SegmentationOperator operator = null;
    for (SegmentationOperator op : SegmentationOperator.values()) {
      if (op.databaseValue == operatorInt) {
        operator = op;
        break;
      }
    }

    if (operator == null) {
      throw new IllegalArgumentException("segmentation operator is not supported: " + operatorInt);
    }

    // Types 1 and 2 keep the raw string, while 3, 4, 5 and 6 parse it. A parse failure surfaces as
    // the parser's own exception; for example Integer.valueOf("abc") throws NumberFormatException.
    switch (segmentationType) {
      case 1:
      case 2:
        return new SegmentationProperty(key, value, operator, intervalSeconds,
            segmentationType, occurrences);

      // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or null becomes
      // false.
      case 5:
        return new SegmentationProperty(key, Boolean.valueOf(value), operator, intervalSeconds,
            segmentationType, occurrences);

      case 4: {
        // The string is read as milliseconds since the epoch, so "1000" gives a Date one second
        // after it.
        Date dateValue = new Date(Long.valueOf(value));

        return new SegmentationProperty(key, dateValue, operator, intervalSeconds, segmentationType,
            occurrences);
      }

      case 6:
        return new SegmentationProperty(key, Double.valueOf(value), operator, intervalSeconds,
            segmentationType, occurrences);

      case 3:
        return new SegmentationProperty(key, Integer.valueOf(value), operator, intervalSeconds,
            segmentationType, occurrences);

      default:
        throw new IllegalArgumentException("segmentation type " + segmentationType
            + " is not supported");
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    SegmentationProperty that = (SegmentationProperty) obj;

    // Requires key, intervalSeconds and occurrences to be non-null. value may be null, and
    // operator is compared by identity because it is an enum constant.
    if (segmentationPropertyType != that.segmentationPropertyType) return false;
    if (!key.equals(that.key)) return false;
    if (value != null ? !value.equals(that.value) : that.value != null) return false;
    if (operator != that.operator) return false;
    if (!intervalSeconds.equals(that.intervalSeconds)) return false;
    return occurrences.equals(that.occurrences);

  }

  @Override
  public final int hashCode() {
    // Uses the same six fields as equals, so equal properties hash alike; key and operator must be
    // non-null here.
    int result = key.hashCode();
    result = 31 * result + (value != null ? value.hashCode() : 0);
    result = 31 * result + operator.hashCode();
    result = 31 * result + intervalSeconds.hashCode();
    result = 31 * result + segmentationPropertyType;
    result = 31 * result + occurrences.hashCode();
    return result;
  }

  /**
   * Integer options print through zzgn.logText rather than directly; other fields use their own
   * toString.
   */
  @Override
  public final String toString() {
    return "SegmentationProperty{"
        + "key='" + key + '\''
        + ", value=" + value
        + ", operator=" + operator
        + ", intervalSeconds=" + zzgn.logText(intervalSeconds)
        + ", segmentationPropertyType=" + segmentationPropertyType
        + ", occurrences=" + zzgn.logText(occurrences)
        + '}';
  }

  public final String getPrefixedKey() {
    // Type 1 selects "c_" and type 6 selects "f_"; for example, type 3 with key "age" yields
    // "i_age". A type outside 1 to 6 throws ArrayIndexOutOfBoundsException.
    return PREFIXES[segmentationPropertyType - 1] + key;
  }
}
