/*
 * Reads one record table's fields by slot offset. An absent field yields a default without
 * touching the buffer: null for strings, 0 for timestamp and flag, -1 for the int and long fields.
 */
package data.table;

import app.table.ByteTable;

public final class RecordTable extends ByteTable {

  /**
   * Masking makes the stored int unsigned: -1 becomes 4294967295, so the range is 0 to 2^32 - 1.
   */
  public final long getTimestamp() {
    int slot = getSlotOffset(4);
    return slot != 0 ? buffer.getInt(slot + tableOffset) & 0xffffffffL : 0;
  }

  public final String getName() {
    int slot = getSlotOffset(6);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final String getTitle() {
    int slot = getSlotOffset(8);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final String getPath() {
    int slot = getSlotOffset(10);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final byte getFlag() {
    int slot = getSlotOffset(12);
    return slot != 0 ? buffer.get(slot + tableOffset) : (byte)0;
  }

  public final int getCount() {
    int slot = getSlotOffset(18);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  public final String getLabel() {
    int slot = getSlotOffset(20);
    return slot != 0 ? getString(slot + tableOffset) : null;
  }

  public final int getIndex() {
    int slot = getSlotOffset(22);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  /**
   * Reads 8 bytes rather than 4; the -1 default cannot be told apart from a stored -1.
   */
  public final long getSize() {
    int slot = getSlotOffset(24);
    return slot != 0 ? buffer.getLong(slot + tableOffset) : -1;
  }

  public final long getOffset() {
    int slot = getSlotOffset(26);
    return slot != 0 ? buffer.getLong(slot + tableOffset) : -1;
  }
}
