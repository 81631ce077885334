/*
 * Holds a ByteBuffer and an int offset as public, mutable fields.
 */
package app.table;

import java.nio.ByteBuffer;

public class ByteSlice {
    public ByteBuffer buffer;
    public int offset;
}
