/*
 * Reads one item table's fields by slot; absent fields give 0 for id and count, null for strings,
 * and -1 for kind and weight.
 */
package data.table;

import app.table.ByteTable;

public final class ItemTable extends ByteTable {

  /**
   * Masks the stored int to unsigned, so a stored -1 reads as 4294967295.
   */
  public final long getId() {
    int slot = getSlotOffset(4);
    return slot != 0 ? buffer.getInt(slot + tableOffset) & 0xffffffffL : 0;
  }

  public final String getKey() {
    int slot = getSlotOffset(6);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final String getRef() {
    int slot = getSlotOffset(10);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final int getKind() {
    int slot = getSlotOffset(14);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  public final int getWeight() {
    int slot = getSlotOffset(18);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  public final int getCountValue() {
    int slot = getSlotOffset(24);
    return slot != 0 ? getIndirectInt(slot) : 0;
  }
}
