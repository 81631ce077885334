/*
 * Each getter asks getSlotOffset for its field and returns a default, null or 0, when that reports
 * zero.
 */
package data.table;

import app.table.ByteTable;

public final class EntryTable extends ByteTable {

  public final String getKey() {
    int slot = getSlotOffset(4);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final int getValue() {
    int slot = getSlotOffset(10);
    return slot != 0 ? getIndirectInt(slot) : 0;
  }

  /**
   * Reuses the caller's obj; elements sit 4 bytes apart, so index 3 reads at vector start plus 12.
   */
  public final ItemTable readItem(ItemTable obj, int index) {
    int slot = getSlotOffset(10);
    if (slot != 0) {
      obj.tableOffset = getIndirect(index * 4 + getVectorStart(slot));
      obj.buffer = buffer;
      return obj;
    }
    return null;
  }
}
