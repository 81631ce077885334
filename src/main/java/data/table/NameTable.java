/*
 * Reads a single text field at slot 4, or null when it is absent.
 */
package data.table;

import app.table.ByteTable;

public final class NameTable extends ByteTable {

  public final String getText() {
    int slot = getSlotOffset(4);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }
}
