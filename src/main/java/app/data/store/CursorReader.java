package app.data.store;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the rows of a cursor whose columns were selected in the given order.
 */
public final class CursorReader {
    public final String[] columns;
    public final Cursor cursor;

    public CursorReader(String[] columns, Cursor cursor) {
        this.columns = columns;
        this.cursor = cursor;
    }

    /**
     * Maps every remaining row, in cursor order.
     */
    public final <T> ArrayList<T> mapRows(RowMapper<T> mapper) {
        // moveToNext starts from the cursor's current position, so rows already passed are not
        // read. A second call returns an empty list.
        ArrayList<T> rows = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            rows.add(mapper.map(this));
        }
        return rows;
    }

    /**
     * The current row as a bundle keyed by column name; NULL columns are left out.
     */
    public final Bundle readRow() {
        Bundle row = new Bundle();
        // Column i of the cursor must be columns[i]; a different order files the values under the
        // wrong names.
        for (int i = 0; i < columns.length; i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    row.putLong(columns[i], cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.putDouble(columns[i], cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.putString(columns[i], cursor.getString(i));
                    break;
                // BLOB columns are left out as well as NULL ones.
                default:
                    break;
            }
        }
        return row;
    }

    public interface RowMapper<T> {
        T map(CursorReader row);
    }
}
