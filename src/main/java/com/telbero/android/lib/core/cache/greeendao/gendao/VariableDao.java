/*
 * Maps TagEntry objects to the VARIABLE table for greenDAO. Each object holds a key, a value and a
 * source string, and the string KEY is its primary key, kept unchanged across insert. Every column
 * is read and bound with a null check, so any of the three may be null. The DatabaseStatement
 * binding delegates to the SQLiteStatement one.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.SessionDao;

import entry.TagEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VARIABLE": the app variables (key, value and where the value came from).
 */
public class VariableDao extends AbstractDao<TagEntry, String> {
    public static final String TABLENAME = "VARIABLE";

    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
    }

    public VariableDao(DaoConfig config, SessionDao daoSession) {
        super(config, daoSession);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected TagEntry readEntity(Cursor cursor, int offset) {
        // Creates an empty entry and fills it through the in-place overload, so the column mapping
        // lives in one method.
        TagEntry entity = new TagEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, TagEntry entity, int offset) {
        // Each column is null-checked, so a NULL in the row stays null in the entry.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.value = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.source = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, TagEntry entity) {
        statement.clearBindings();
        // The array follows the order in Properties, so index + 1 is the parameter position: key
        // binds to 1, value to 2 and source to 3. A null element is skipped and stays NULL after
        // clearBindings.
        String[] values = {entity.key, entity.value, entity.source};
        for (int index = 0; index < values.length; index++) {
            if (values[index] != null) {
                statement.bindString(index + 1, values[index]);
            }
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TagEntry entity) {
        // Unwraps the platform statement and reuses the SQLiteStatement overload. This requires
        // the DatabaseStatement to wrap an SQLiteStatement, because any other raw statement would
        // fail the cast.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected String updateKeyAfterInsert(TagEntry entity, long rowId) {
        // The row id is ignored; the entry's own key stays its key.
        return entity.key;
    }

    @Override
    public String getKey(TagEntry entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    public boolean hasKey(TagEntry entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
