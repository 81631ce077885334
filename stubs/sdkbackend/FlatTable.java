// Part of the local replacement of the location SDK's backend (see PlotBackendServer): a minimal
// FlatBuffers writer for the snapshot it answers. Tables, strings, vectors of tables and inline
// structs are laid out front to back, each reference pointing forward, little-endian.
package sdkbackend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class FlatTable {
    /** Field values by vtable slot (4, 6, 8, ...). */
    private final TreeMap<Integer, Object> fields = new TreeMap<>();

    /** Bytes stored inline in the table, e.g. a struct or a scalar. */
    private static final class Inline {
        final byte[] bytes;

        Inline(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /** A vector of inline structs, each the same size. */
    private static final class StructVector {
        final List<byte[]> items;

        StructVector(List<byte[]> items) {
            this.items = items;
        }
    }

    private static byte[] le(int size, long value) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        switch (size) {
            case 1: b.put((byte) value); break;
            case 2: b.putShort((short) value); break;
            case 4: b.putInt((int) value); break;
            default: b.putLong(value);
        }
        return b.array();
    }

    public FlatTable bool(int slot, boolean value) {
        fields.put(slot, new Inline(le(1, value ? 1 : 0)));
        return this;
    }

    public FlatTable int8(int slot, int value) {
        fields.put(slot, new Inline(le(1, value)));
        return this;
    }

    public FlatTable int32(int slot, long value) {
        fields.put(slot, new Inline(le(4, value)));
        return this;
    }

    public FlatTable int64(int slot, long value) {
        fields.put(slot, new Inline(le(8, value)));
        return this;
    }

    public FlatTable struct(int slot, float... values) {
        fields.put(slot, new Inline(floats(values)));
        return this;
    }

    public FlatTable string(int slot, String value) {
        if (value != null) {
            fields.put(slot, value);
        }
        return this;
    }

    public FlatTable table(int slot, FlatTable value) {
        fields.put(slot, value);
        return this;
    }

    public FlatTable tables(int slot, List<FlatTable> values) {
        fields.put(slot, new ArrayList<>(values));
        return this;
    }

    public FlatTable structs(int slot, List<float[]> values) {
        List<byte[]> items = new ArrayList<>();
        for (float[] value : values) {
            items.add(floats(value));
        }
        fields.put(slot, new StructVector(items));
        return this;
    }

    private static byte[] floats(float... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) {
            b.putFloat(v);
        }
        return b.array();
    }

    /** The whole buffer with this table as root. */
    public byte[] finish() {
        Out out = new Out();
        out.putInt(0);
        int root = write(out);
        out.patch(0, root);
        return out.toByteArray();
    }

    /** Writes vtable then table, then the referenced objects; returns the table's position. */
    private int write(Out out) {
        int maxSlot = fields.isEmpty() ? 2 : fields.lastKey();
        int vtableSize = maxSlot + 2;
        // Table layout: soffset, then each field in slot order.
        int[] fieldOffsets = new int[(maxSlot - 2) / 2];
        int tableSize = 4;
        for (java.util.Map.Entry<Integer, Object> e : fields.entrySet()) {
            fieldOffsets[(e.getKey() - 4) / 2] = tableSize;
            tableSize += e.getValue() instanceof Inline ? ((Inline) e.getValue()).bytes.length : 4;
        }
        // Each table writes its own vtable, even when an identical one is already in the buffer.
        // The FlatBuffers builder shares identical vtables and leaves out scalars equal to their
        // schema default, so its buffer for the same data is smaller. Readers get the same values
        // from both.
        int vtable = out.size();
        out.putShort(vtableSize);
        out.putShort(tableSize);
        for (int offset : fieldOffsets) {
            out.putShort(offset);
        }
        int table = out.size();
        out.putInt(table - vtable);
        List<int[]> references = new ArrayList<>();
        for (java.util.Map.Entry<Integer, Object> e : fields.entrySet()) {
            if (e.getValue() instanceof Inline) {
                out.put(((Inline) e.getValue()).bytes);
            } else {
                references.add(new int[]{out.size(), e.getKey()});
                out.putInt(0);
            }
        }
        for (int[] reference : references) {
            Object value = fields.get(reference[1]);
            int target;
            if (value instanceof String) {
                target = out.size();
                byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
                out.putInt(utf8.length);
                out.put(utf8);
                out.put(new byte[]{0});
            } else if (value instanceof FlatTable) {
                target = ((FlatTable) value).write(out);
            } else if (value instanceof StructVector) {
                target = out.size();
                List<byte[]> items = ((StructVector) value).items;
                out.putInt(items.size());
                for (byte[] item : items) {
                    out.put(item);
                }
            } else {
                @SuppressWarnings("unchecked")
                List<FlatTable> items = (List<FlatTable>) value;
                target = out.size();
                out.putInt(items.size());
                int slots = out.size();
                for (int i = 0; i < items.size(); i++) {
                    out.putInt(0);
                }
                for (int i = 0; i < items.size(); i++) {
                    int position = items.get(i).write(out);
                    out.patch(slots + i * 4, position - (slots + i * 4));
                }
            }
            out.patch(reference[0], target - reference[0]);
        }
        return table;
    }

    private static final class Out {
        private byte[] data = new byte[1024];
        private int size;

        int size() {
            return size;
        }

        /**
         * Bytes are appended with no alignment padding, so a scalar, offset or struct can start at
         * any position. The FlatBuffers builder instead pads each of these to its own size. Java
         * readers, which read through ByteBuffer, accept either layout, but a verifier that checks
         * alignment may reject this buffer.
         */
        void put(byte[] bytes) {
            while (size + bytes.length > data.length) {
                data = java.util.Arrays.copyOf(data, data.length * 2);
            }
            System.arraycopy(bytes, 0, data, size, bytes.length);
            size += bytes.length;
        }

        void putShort(int value) {
            put(le(2, value));
        }

        void putInt(int value) {
            put(le(4, value));
        }

        void patch(int position, int value) {
            System.arraycopy(le(4, value), 0, data, position, 4);
        }

        byte[] toByteArray() {
            return java.util.Arrays.copyOf(data, size);
        }
    }
}
