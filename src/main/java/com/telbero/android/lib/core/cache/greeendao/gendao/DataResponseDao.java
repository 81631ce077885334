/*
 * Maps DataResponse entities to the seven-column DATA_RESPONSE table for greenDAO, keyed by the
 * string CACHE_KEY. Column positions come from the Properties ordinals: reads use offset plus
 * ordinal, and binds use ordinal plus one. CACHE_KEY, BUCKET and STATUS are treated as nullable,
 * both when read and when bound. SERIAL, BODY_CONTENT_TYPE, DATA_URL and VALID_UNTIL are read and
 * bound directly. Because the key is the entity's own string, inserts keep it unchanged, and
 * entities can be updated in place.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.DataResponse;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DATA_RESPONSE".
 */
public class DataResponseDao extends AbstractDao<Object, Object>
{
    public static final String TABLENAME = "DATA_RESPONSE";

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
        public final static Property Serial = new Property(1, String.class, "serial", false, "SERIAL");
        public final static Property BodyContentType = new Property(2, String.class, "bodyContentType", false, "BODY_CONTENT_TYPE");
        public final static Property DataUrl = new Property(3, String.class, "dataUrl", false, "DATA_URL");
        public final static Property Bucket = new Property(4, String.class, "bucket", false, "BUCKET");
        /**
         * STATUS uses the boxed Integer type, so it can be absent, while VALID_UNTIL uses
         * primitive long.
         */
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property ValidUntil = new Property(6, long.class, "validUntil", false, "VALID_UNTIL");
    }

    public DataResponseDao (DaoConfig config, SessionDao daoSession)
    {
        super(config, daoSession);
    }

    @Override
    public Object readKey (Cursor cursor, int offset)
    {
        // The offset shifts every column index, so this mapping also works when the entity's
        // columns start partway through a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object updateKeyAfterInsert (Object o, long rowId)
    {
        // rowId is ignored because the key is the entity's own cacheKey.
        return ((DataResponse) o).cacheKey; // key is not auto increment id
    }

    @Override
    public Object readEntity (Cursor cursor, int offset)
    {
        // The arguments follow the Properties order. Only columns 0, 4 and 5 are null-checked, and
        // STATUS is read as an int and boxed.
        DataResponse entity = new DataResponse(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)),
                cursor.getLong(offset + 6)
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
        DataResponse entity = (DataResponse) o;
        // A null entity yields a null key.
        return entity != null ? entity.cacheKey : null;
    }

    @Override
    public void bindValues (SQLiteStatement statement, Object o)
    {
        DataResponse entity = (DataResponse) o;
        // Bindings are cleared because the statement is reused; any parameter skipped below then
        // stays NULL rather than keeping a value from the previous entity.
        statement.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null)
        {
            statement.bindString(1, cacheKey);
        }
        // Parameters 2 to 4 are bound without a null check, matching the columns that readEntity
        // reads without one.
        statement.bindString(2, entity.getSerial());
        statement.bindString(3, entity.getBodyContentType());
        statement.bindString(4, entity.dataUrl);

        String bucket = entity.getBucket();
        if (bucket != null)
        {
            statement.bindString(5, bucket);
        }

        Integer status = entity.getStatus();
        if (status != null)
        {
            // The status is widened to long for binding. For example, a status of 200 binds as
            // 200L at parameter 6 and reads back through getInt as Integer 200.
            statement.bindLong(6, status.intValue());
        }

        // validUntil is primitive, so parameter 7 always gets a value.
        statement.bindLong(7, entity.getValidUntil());
    }

    @Override
    public void bindValues (DatabaseStatement stmt, Object o)
    {
        DataResponse entity = (DataResponse) o;
        // This overload binds exactly what the SQLiteStatement version binds, in the same
        // parameter order.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null)
        {
            stmt.bindString(1, cacheKey);
        }
        String serial = entity.getSerial();
        stmt.bindString(2, serial);

        String bodyContentType = entity.getBodyContentType();
        stmt.bindString(3, bodyContentType);

        String dataUrl = entity.dataUrl;
        stmt.bindString(4, dataUrl);

        String bucket = entity.getBucket();
        if (bucket != null)
        {
            stmt.bindString(5, bucket);
        }

        Integer status = entity.getStatus();
        if (status != null)
        {
            stmt.bindLong(6, status.intValue());
        }
        long validUntil = entity.getValidUntil();
        stmt.bindLong(7, validUntil);
    }

    @Override
    public void readEntity (Cursor cursor, Object o, int offset)
    {
        // The row is read into a temporary entity whose fields are copied onto the existing
        // instance, so the mapping is not repeated.
        DataResponse source = (DataResponse) readEntity(cursor, offset);
        DataResponse entity = (DataResponse) o;
        entity.cacheKey = source.cacheKey;
        entity.serial = source.serial;
        entity.bodyContentType = source.bodyContentType;
        entity.dataUrl = source.dataUrl;
        entity.bucket = source.bucket;
        entity.status = source.status;
        entity.validUntil = source.validUntil;
    }

    @Override
    public boolean hasKey (Object o)
    {
        // Only a non-null cacheKey counts as having a key.
        return ((DataResponse) o).cacheKey != null;
    }
}
