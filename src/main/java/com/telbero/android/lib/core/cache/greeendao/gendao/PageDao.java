/*
 * Maps Page entities to the six-column PAGE table for greenDAO, keyed by the string CACHE_KEY.
 * Reads use offset plus ordinal, and binds use ordinal plus one. CACHE_KEY, BUCKET and SHADOWED
 * are nullable. SHADOWED is a three-state Boolean stored as an integer. Inserts keep the entity's
 * own string key, and both bindValues overloads bind the same values in the same order.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.Page;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAGE".
 */
public class PageDao extends AbstractDao<Object, Object>
{
    public static final String TABLENAME = "PAGE";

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
        public final static Property BaseUrl = new Property(1, String.class, "baseUrl", false, "BASE_URL");
        public final static Property DataUrl = new Property(2, String.class, "dataUrl", false, "DATA_URL");
        public final static Property Bucket = new Property(3, String.class, "bucket", false, "BUCKET");
        public final static Property ValidUntil = new Property(4, long.class, "validUntil", false, "VALID_UNTIL");
        /**
         * SHADOWED is declared Boolean but stored as an integer column holding 1 or 0.
         */
        public final static Property Shadowed = new Property(5, Boolean.class, "shadowed", false, "SHADOWED");
    }

    public PageDao (DaoConfig config, SessionDao daoSession)
    {
        super(config, daoSession);
    }

    @Override
    public Object readKey (Cursor cursor, int offset)
    {
        // The offset lets this mapping read the entity's columns when they start partway through a
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object updateKeyAfterInsert (Object o, long rowId)
    {
        // rowId is ignored; the page's own cacheKey is its key.
        return ((Page) o).cacheKey; // key is not auto increment id
    }

    @Override
    public Object readEntity (Cursor cursor, int offset)
    {
        // Arguments follow the Properties order. A stored 1 reads back as TRUE, 0 as FALSE, and
        // NULL as null, because any non-zero short means true.
        Page entity = new Page(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : Boolean.valueOf(cursor.getShort(offset + 5) != 0)
        );
        return entity;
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
        Page entity = (Page) o;
        // A null entity yields a null key.
        return entity != null ? entity.cacheKey : null;
    }

    @Override
    public void bindValues (SQLiteStatement statement, Object o)
    {
        Page entity = (Page) o;
        // The statement is reused, so bindings are cleared first. A skipped bucket or shadowed
        // value then binds as NULL instead of keeping the previous page's value.
        statement.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null)
        {
            statement.bindString(1, cacheKey);
        }
        // baseUrl and dataUrl are bound without a null check, matching the unchecked reads in
        // readEntity.
        statement.bindString(2, entity.baseUrl);
        statement.bindString(3, entity.dataUrl);

        String bucket = entity.bucket;
        if (bucket != null)
        {
            statement.bindString(4, bucket);
        }

        statement.bindLong(5, entity.validUntil);

        // A null shadowed value leaves parameter 6 NULL, which readEntity turns back into null, so
        // all three states survive a round trip.
        Boolean shadowed = entity.getShadowed();
        if (shadowed != null)
        {
            statement.bindLong(6, shadowed.booleanValue() ? 1L: 0L);
        }
    }

    @Override
    public void bindValues (DatabaseStatement stmt, Object o)
    {
        Page entity = (Page) o;
        // This overload mirrors the SQLiteStatement version parameter for parameter.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null)
        {
            stmt.bindString(1, cacheKey);
        }
        String baseUrl = entity.baseUrl;
        stmt.bindString(2, baseUrl);

        String dataUrl = entity.dataUrl;
        stmt.bindString(3, dataUrl);

        String bucket = entity.bucket;
        if (bucket != null)
        {
            stmt.bindString(4, bucket);
        }
        long validUntil = entity.validUntil;
        stmt.bindLong(5, validUntil);

        Boolean shadowed = entity.getShadowed();
        if (shadowed != null)
        {
            // true is stored as 1L and false as 0L, the encoding readEntity expects.
            long shadowedLong = shadowed.booleanValue() ? 1L: 0L;
            stmt.bindLong(6, shadowedLong);
        }
    }

    @Override
    public void readEntity (Cursor cursor, Object o, int offset)
    {
        // A temporary page is read from the row and its fields are copied onto the given instance,
        // so the mapping is kept in one place.
        Page source = (Page) readEntity(cursor, offset);
        Page entity = (Page) o;
        entity.cacheKey = source.cacheKey;
        entity.baseUrl = source.baseUrl;
        entity.dataUrl = source.dataUrl;
        entity.bucket = source.bucket;
        entity.validUntil = source.validUntil;
        entity.shadowed = source.shadowed;
    }

    @Override
    public boolean hasKey (Object o)
    {
        // A page counts as keyed only with a non-null cacheKey.
        return ((Page) o).cacheKey != null;
    }
}
