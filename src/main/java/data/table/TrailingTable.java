/*
 * Typed ByteTable view that adds no accessors; only inherited members apply.
 */
package data.table;

import app.table.ByteTable;

public final class TrailingTable extends ByteTable {

  public TrailingTable() {}
}
