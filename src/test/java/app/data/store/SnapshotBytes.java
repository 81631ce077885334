package app.data.store;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a snapshot in the FlatBuffers layout the data.table classes read: each table has a vtable
 * of field offsets, references are relative int offsets, position 0 holds the root offset.
 * Objects are written front to back, children before their parents.
 */
final class SnapshotBytes {
    /** A reference to an object written before, by its position. */
    static final class Ref {
        final int at;

        Ref(int at) {
            this.at = at;
        }
    }

    /**
     * 64 KiB in total; writing past it throws BufferOverflowException. Little-endian is the byte
     * order FlatBuffers uses.
     */
    final ByteBuffer buffer = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);

    SnapshotBytes() {
        // The first 4 bytes are kept free for the root offset, which finish writes.
        buffer.position(4);
    }

    Ref string(String value) {
        int at = buffer.position();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Layout is length, UTF-8 bytes, then a terminating zero byte. The Ref points at the
        // length.
        buffer.putInt(bytes.length).put(bytes).put((byte) 0);
        return new Ref(at);
    }

    Ref vector(Ref... items) {
        int at = buffer.position();
        buffer.putInt(items.length);
        for (Ref item : items) {
            // Each offset is the item's position minus this slot's own position. It is negative
            // here because items are written before the vector.
            buffer.putInt(item.at - buffer.position());
        }
        return new Ref(at);
    }

    /** A vector of structs of floats, {@code perItem} floats each. */
    Ref floats(int perItem, float... values) {
        int at = buffer.position();
        // Stores the struct count, not the float count. For example, floats(3, six values) stores
        // 2.
        buffer.putInt(values.length / perItem);
        for (float value : values) {
            buffer.putFloat(value);
        }
        return new Ref(at);
    }

    /**
     * A table from (slot, value) pairs; values are Ref, String, Integer, Long, Boolean, Byte or a
     * float[] struct stored inline.
     */
    Ref table(Object... slotsAndValues) {
        // The smallest vtable is its 4-byte header (vtable size and table size), so the largest
        // slot starts at 2. Slots are byte offsets into the vtable, and the first field is slot 4.
        int maxSlot = 2;
        for (int i = 0; i < slotsAndValues.length; i += 2) {
            maxSlot = Math.max(maxSlot, (Integer) slotsAndValues[i]);
        }
        Object[] values = slotsAndValues.clone();
        for (int i = 1; i < values.length; i += 2) {
            // Strings are written now, before the vtable. A child must precede its table and
            // cannot sit between the table's fields.
            if (values[i] instanceof String) {
                values[i] = string((String) values[i]);
            }
        }
        int vtable = buffer.position();
        // The vtable size is maxSlot + 2 bytes, and the table-size entry stays 0. For example, a
        // highest slot of 12 gives a 14-byte vtable.
        buffer.putShort((short) (maxSlot + 2)).putShort((short) 0);
        for (int slot = 4; slot <= maxSlot; slot += 2) {
            // Every slot starts as 0, meaning the field is absent. Only the slots that are passed
            // get filled below.
            buffer.putShort((short) 0);
        }
        int table = buffer.position();
        // This is the distance back from the table to its vtable, which sits directly before it.
        buffer.putInt(table - vtable);
        for (int i = 0; i < values.length; i += 2) {
            int field = buffer.position();
            // Patches the field's offset into its vtable slot. If a slot is passed twice, the last
            // pair wins.
            buffer.putShort(vtable + (Integer) values[i], (short) (field - table));
            Object value = values[i + 1];
            if (value instanceof Ref) {
                buffer.putInt(((Ref) value).at - field);
            } else if (value instanceof Integer) {
                buffer.putInt((Integer) value);
            } else if (value instanceof Long) {
                buffer.putLong((Long) value);
            } else if (value instanceof Boolean) {
                buffer.put((byte) ((Boolean) value ? 1 : 0));
            } else if (value instanceof Byte) {
                buffer.put((Byte) value);
            } else {
                // Any value not matched above must be a float[], written inline as a struct; any
                // other type throws ClassCastException.
                for (float f : (float[]) value) {
                    buffer.putFloat(f);
                }
            }
        }
        return new Ref(table);
    }

    ByteBuffer finish(Ref root) {
        // Sets the root offset in the reserved first 4 bytes. flip() limits the buffer to the
        // bytes written.
        buffer.putInt(0, root.at);
        buffer.flip();
        return buffer;
    }
}
