/*
 * Holds a rectangular grid of bytes addressed as (x, y), with rows indexed by y, and renders it as
 * text where 0 and 1 print as digits and any other value as blank space.
 */
package grid;

import java.lang.reflect.Array;

public final class ByteGrid {
    public final int height;
    public final int width;
    public final byte[][] cells;

    public ByteGrid(int width, int height) {
        // Array.newInstance with {height, width} creates a zero-filled byte[height][width], so a
        // new grid reads 0 in every cell and cells[y] is one row of width bytes.
        this.cells = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    @Override
    public String toString() {
        // Each cell prints as two characters plus a newline per row; for example, a one-row grid
        // holding 1 then 5 prints " 1", then two spaces, then a newline.
        StringBuilder stringBuilder = new StringBuilder((this.width * 2 * this.height) + 2);
        for (byte[] row : this.cells) {
            for (byte cell : row) {
                switch (cell) {
                    case (byte) 0:
                        stringBuilder.append(" 0");
                        break;
                    case (byte) 1:
                        stringBuilder.append(" 1");
                        break;
                    default:
                        stringBuilder.append("  ");
                        break;
                }
            }
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 300 is stored as 44 and later prints as blank.
        this.cells[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean flag) {
        this.cells[y][x] = flag ? (byte) 1 : (byte) 0;
    }
}
