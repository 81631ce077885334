/*
 * Maps StringResource entities to the STRING_RESOURCE table for greenDAO. The column order follows
 * Properties: a Long _id key, then VALUE, STRING_ID and LOCALIZATION. The key may be null on
 * insert. SQLite then assigns the row id, and updateKeyAfterInsert copies it back into the entity.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.StringResource;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STRING_RESOURCE".
 */
public class StringResourceDao extends AbstractDao<StringResource, Long> {
    public static final String TABLENAME = "STRING_RESOURCE";

    public static class Properties {
        /**
         * The key column is named _id. Its boxed Long type lets a new entity carry no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property StringId = new Property(2, String.class, "stringId", false, "STRING_ID");
        public final static Property Localization = new Property(3, String.class, "localization", false, "LOCALIZATION");
    }

    public StringResourceDao(DaoConfig config, SessionDao daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected StringResource readEntity(Cursor cursor, int offset) {
        // Only the id is checked for null; the three text columns are passed on as the cursor
        // returns them.
        return new StringResource(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, StringResource entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.value = cursor.getString(offset + 1);
        entity.stringId = cursor.getString(offset + 2);
        entity.localization = cursor.getString(offset + 3);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, StringResource entity) {
        statement.clearBindings();
        // With no id, parameter 1 stays unbound after clearBindings, so SQLite assigns a new row
        // id on insert.
        if (entity.id != null) {
            statement.bindLong(1, entity.id);
        }
        statement.bindString(2, entity.value);
        statement.bindString(3, entity.stringId);
        statement.bindString(4, entity.localization);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, StringResource entity) {
        // Follows the same steps and parameter order as the SQLiteStatement overload above.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindString(2, entity.value);
        stmt.bindString(3, entity.stringId);
        stmt.bindString(4, entity.localization);
    }

    @Override
    protected Long updateKeyAfterInsert(StringResource entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity so that later updates and
        // deletes find its row. For example, an insert that gets row id 42 leaves entity.id at 42
        // and returns 42.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StringResource entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(StringResource entity) {
        // A new entity with a null id counts as having no key yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
