/*
 * Maps BootApp entities to the three-column BOOT_APP table for greenDAO, keyed by the string
 * CACHE_KEY. The ordinals in Properties fix the column order. Cursor reads use offset plus
 * ordinal, while statement binds use ordinal plus one because SQLite parameters start at 1. The
 * key is a string, not a row id, so inserts keep the entity's own key. The two bindValues
 * overloads bind the same values, one to an Android statement and one to greenDAO's statement
 * wrapper.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.BootApp;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOT_APP".
 */
public class BootAppDao extends AbstractDao<Object, Object>
{
    public static final String TABLENAME = "BOOT_APP";

    /**
     * Column properties of the table.
     */
    public static class Properties
    {
        /**
         * The fourth argument marks CACHE_KEY as the primary key, and the last argument is the
         * column name.
         */
        public final static Property CacheKey = new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property CommandCollectionString = new Property(2, String.class, "commandCollectionString", false, "COMMAND_COLLECTION_STRING");
    }

    public BootAppDao (DaoConfig config, SessionDao daoSession)
    {
        super(config, daoSession);
    }

    @Override
    public Object readKey (Cursor cursor, int offset)
    {
        // The offset shifts every column index, so the same mapping works when this entity's
        // columns start partway through a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object updateKeyAfterInsert (Object o, long rowId)
    {
        // rowId is ignored; the entity's cacheKey already is the key.
        return ((BootApp) o).cacheKey; // key is not auto increment id
    }

    @Override
    public Object readEntity (Cursor cursor, int offset)
    {
        // The constructor arguments follow the Properties order: cacheKey, identifier,
        // commandCollectionString.
        return new BootApp(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getString(offset + 2)
        );
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Return the key of this entity, or null if the entity is null.
     * @param o the entity
     * @return key
     */
    @Override
    public Object getKey (Object o)
    {
        BootApp entity = (BootApp) o;
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.cacheKey : null;
    }

    @Override
    public void bindValues (SQLiteStatement statement, Object o)
    {
        BootApp entity = (BootApp) o;
        // The statement is reused, so its bindings are cleared first. Skipping a null key or
        // identifier then leaves that parameter NULL rather than holding the previous entity's
        // value.
        statement.clearBindings();

        String cacheKey = entity.cacheKey;

        if (cacheKey != null)
        {
            statement.bindString(1, cacheKey);
        }

        String identifier = entity.identifier;
        if (identifier != null)
        {
            statement.bindString(2, identifier);
        }
        // commandCollectionString is bound without a null check, unlike the two nullable columns
        // above.
        statement.bindString(3, entity.commandCollectionString);
    }

    @Override
    public void bindValues (DatabaseStatement stmt, Object o)
    {
        BootApp entity = (BootApp) o;
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null)
        {
            stmt.bindString(1, cacheKey);
        }

        String identifier = entity.identifier;
        if (identifier != null)
        {
            stmt.bindString(2, identifier);
        }
        String commandCollectionString = entity.commandCollectionString;
        stmt.bindString(3, commandCollectionString);
    }

    @Override
    public void readEntity (Cursor cursor, Object o, int offset)
    {
        // An existing instance is refreshed by building a temporary entity from the row and
        // copying its fields, so the column mapping lives in only one readEntity.
        BootApp source = (BootApp) readEntity(cursor, offset);
        BootApp entity = (BootApp) o;
        entity.cacheKey = source.cacheKey;
        entity.identifier = source.identifier;
        entity.commandCollectionString = source.commandCollectionString;
    }

    @Override
    public boolean hasKey (Object o)
    {
        // An entity counts as keyed only when its cacheKey is non-null.
        return ((BootApp) o).cacheKey != null;
    }
}
