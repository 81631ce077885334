/*
 * Typed ByteSlice view that adds no accessors; only inherited members apply.
 */
package data.table;

import app.table.ByteSlice;

public final class InlineStruct extends ByteSlice {

  public InlineStruct() {}
}
