/*
 * Entry point into a buffer: wrap locates the root table, and the methods read scalar fields or
 * hand out child tables by following 4-byte offsets in vectors. The read* methods fill a
 * caller-supplied object so one instance can be reused in a loop, while getEntry and getVector
 * allocate a new one per call. Child views share the root's buffer and so the byte order wrap
 * sets.
 */
package data.table;

import app.table.ByteTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends ByteTable {

  /**
   * The stored value is relative to the current position: with position 16 and a stored 24,
   * tableOffset becomes 40. The absolute getInt leaves the position where it was.
   */
  public static RootTable wrap(ByteBuffer buffer) {
    RootTable obj = new RootTable();
    // Sets little-endian on the caller's own buffer before the root offset is read, so that read
    // and every later read decode with that order.
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // The root table's offset is stored at the buffer's current position.
    obj.tableOffset = buffer.position() + buffer.getInt(buffer.position());
    obj.buffer = buffer;
    return obj;
  }

  public final int getVersion() {
    int slot = getSlotOffset(6);
    return slot != 0 ? getIndirectInt(slot) : 0;
  }

  public final int getFlags() {
    int slot = getSlotOffset(10);
    return slot != 0 ? getIndirectInt(slot) : 0;
  }

  public final int getStart() {
    int slot = getSlotOffset(12);
    return slot != 0 ? getIndirectInt(slot) : 0;
  }

  public final int getLength() {
    int slot = getSlotOffset(14);
    return slot != 0 ? buffer.getInt(slot + tableOffset) : -1;
  }

  public final EntryTable getEntry(int index) {
    return readEntry(new EntryTable(), index);
  }

  public final VectorItem getVector(int index) {
    VectorItem obj = new VectorItem();
    int slot = getSlotOffset(20);
    if (slot != 0) {
      obj.tableOffset = getIndirect(index * 4 + getVectorStart(slot));
      obj.buffer = buffer;
      return obj;
    }
    return null;
  }

  /**
   * Any nonzero byte counts as true; an absent field is false.
   */
  public final boolean hasMarker() {
    int slot = getSlotOffset(18);
    return slot != 0 && buffer.get(slot + tableOffset) != 0;
  }

  public final boolean isEnabled() {
    int slot = getSlotOffset(4);
    return slot != 0 && buffer.get(slot + tableOffset) != 0;
  }

  /**
   * Elements are 4-byte offsets, so index 2 reads at vector start plus 8; the index is not checked
   * against the length, and a missing field returns null with obj untouched.
   */
  public final EntryTable readEntry(EntryTable obj, int index) {
    int slot = getSlotOffset(6);
    if (slot != 0) {
      obj.tableOffset = getIndirect(index * 4 + getVectorStart(slot));
      obj.buffer = buffer;
      return obj;
    }
    return null;
  }

  public final RecordTable readRecord(RecordTable obj, int index) {
    int slot = getSlotOffset(10);
    if (slot != 0) {
      obj.tableOffset = getIndirect(index * 4 + getVectorStart(slot));
      obj.buffer = buffer;
      return obj;
    }
    return null;
  }

  public final NameTable readName(NameTable obj, int index) {
    int slot = getSlotOffset(12);
    if (slot != 0) {
      obj.tableOffset = getIndirect(index * 4 + getVectorStart(slot));
      obj.buffer = buffer;
      return obj;
    }
    return null;
  }

  /**
   * A bare instance has no buffer or offset; wrap is what sets both.
   */
  public RootTable() {}
}
