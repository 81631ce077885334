/*
 * Lists eight comparison operators for segmentation rules. Each is tied to an integer database
 * value, numbered 1 to 8 in declaration order.
 */
package app.beacon.model;

/**
 * Operators for segmentation comparisons.
 */
public enum SegmentationOperator
{
    EQ_SEGMENTATION_OPERATOR                (1),
    NE_SEGMENTATION_OPERATOR                (2),
    CONTAINS_SEGMENTATION_OPERATOR          (3),
    N_CONTAINS_SEGMENTATION_OPERATOR        (4),
    GT_SEGMENTATION_OPERATOR                (5),
    GE_SEGMENTATION_OPERATOR                (6),
    LT_SEGMENTATION_OPERATOR                (7),
    LE_SEGMENTATION_OPERATOR                (8);

    /**
     * Copied once from values(). The array is public and shared, so a write to one of its slots is
     * seen by every reader.
     */
    public static final SegmentationOperator[] allOperators = SegmentationOperator.values();

    public final int databaseValue;

    SegmentationOperator(final int databaseValue)
    {
        this.databaseValue = databaseValue;
    }

    @Override
    public String toString()
    {
        // Prints only the database value; CONTAINS_SEGMENTATION_OPERATOR, for example, shows as
        // SegmentationOperator{databaseValue=3}.
        return "SegmentationOperator{databaseValue=" + databaseValue + '}';
    }
}
