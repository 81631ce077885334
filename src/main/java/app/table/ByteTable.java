/*
 * Reads values from a table encoded in a ByteBuffer, where stored ints are offsets relative to
 * their own position. buffer and tableOffset must be set before any call. String decoding reuses a
 * per-thread decoder and char buffer.
 */
package app.table;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class ByteTable {
    public static final ThreadLocal<CharsetDecoder> utf8Decoder = new ThreadLocal<CharsetDecoder>() {
        @Override
        protected CharsetDecoder initialValue() {
            return Charset.forName("UTF-8").newDecoder();
        }
    };
    static {
        new ThreadLocal<Charset>() {
            @Override
            protected Charset initialValue() {
                return Charset.forName("UTF-8");
            }
        };
    }
    public static final ThreadLocal<CharBuffer> charBuffer = new ThreadLocal<>();
    public ByteBuffer buffer;
    public int tableOffset;

    /**
     * The int at tableOffset is subtracted from it to find the vtable, whose first short is the
     * vtable's size in bytes. For example, if tableOffset is 100 and holds 12, the vtable is at
     * 88. If its size is 8, slot 6 reads the short at 94 and slot 8 returns 0, meaning no field.
     */
    public final int getSlotOffset(int slot) {
        int result;
        int vtable = this.tableOffset - this.buffer.getInt(this.tableOffset);
        if (slot < this.buffer.getShort(vtable)) {
            result = this.buffer.getShort(vtable + slot);
        } else {
            result = 0;
        }
        return result;
    }

    public final int getIndirect(int offset) {
        return this.buffer.getInt(offset) + offset;
    }

    public final String getString(int offset) {
        CharsetDecoder decoder = (CharsetDecoder)utf8Decoder.get();
        decoder.reset();
        offset += this.buffer.getInt(offset);
        // The duplicate has its own position and limit, so bounding the decode does not disturb
        // the shared buffer; its order is set to little-endian for reading the length prefix.
        ByteBuffer source = this.buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int len = source.getInt(offset);
        offset += 4;
        ((Buffer) source).position(offset);
        ((Buffer) source).limit(len + offset);
        // offset is reused here to hold the char capacity needed, and the thread's buffer is
        // replaced only when it is too small.
        offset = (int)((float)len * decoder.maxCharsPerByte());
        CharBuffer charBuffer = (CharBuffer)this.charBuffer.get();
        if(charBuffer == null ||charBuffer.capacity() < offset) {
            charBuffer = CharBuffer.allocate(offset);
            this.charBuffer.set(charBuffer);
        }

        ((Buffer) charBuffer).clear();

        try {
            CoderResult couldEncode = decoder.decode(source, charBuffer, true);
            if(!couldEncode.isUnderflow()) {
                couldEncode.throwException();
            }
        } catch (CharacterCodingException six) {
            throw new Error(six);
        }

        return ((Buffer) charBuffer).flip().toString();
    }

    public final int getIndirectInt(int offset) {
        offset += this.tableOffset;
        offset += this.buffer.getInt(offset);
        return this.buffer.getInt(offset);
    }

    public final int getVectorStart(int offset) {
        offset += this.tableOffset;
        // For example, with tableOffset 100 and offset 8 holding 20, the result is 108 + 20 + 4 =
        // 132, the first element after the count.
        return offset += this.buffer.getInt(offset) + 4; // vector length offset
    }
}
