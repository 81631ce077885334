/*
 * Reads a code string at slot 6 and two ints at slots 12 and 14; an absent string gives null and
 * an absent int gives -1.
 */
package data.table;

import app.table.ByteTable;

public final class SmallTable extends ByteTable {

  public final String getCode() {
    int slot = getSlotOffset(6);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final int getSmallValue() {
    int slot = getSlotOffset(12);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  public final int getSmallIndex() {
    int slot = getSlotOffset(14);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }
}
