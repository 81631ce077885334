/*
 * Maps Resource entities to rows of the RESOURCE table for greenDAO. The ordinals in Properties
 * fix the column order: reads use cursor offset plus ordinal, and binds use ordinal plus one. The
 * primary key is the string CACHE_KEY carried by the entity, and the SQLite row id never replaces
 * it. SHADOWED is the only nullable boolean and is stored as 0 or 1.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.Resource;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RESOURCE".
 */
public class ResourceDao extends AbstractDao<Resource, String> {
    public static final String TABLENAME = "RESOURCE";

    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make CACHE_KEY the key column; every read and bind
         * below follows the order of these ordinals.
         */
        public final static Property CacheKey = new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static Property MimeType = new Property(1, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Encoding = new Property(2, String.class, "encoding", false, "ENCODING");
        public final static Property ResponseHeaders = new Property(3, String.class, "responseHeaders", false, "RESPONSE_HEADERS");
        public final static Property StatusCode = new Property(4, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property ReasonPhrase = new Property(5, String.class, "reasonPhrase", false, "REASON_PHRASE");
        public final static Property ValidUntil = new Property(6, long.class, "validUntil", false, "VALID_UNTIL");
        public final static Property DataUrl = new Property(7, String.class, "dataUrl", false, "DATA_URL");
        /**
         * A boxed Boolean, so the column can hold null as well as true and false.
         */
        public final static Property Shadowed = new Property(8, Boolean.class, "shadowed", false, "SHADOWED");
    }

    public ResourceDao(DaoConfig config, SessionDao daoSession) {
        super(config, daoSession);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key sits at the given offset, which is nonzero when this entity's columns follow
        // other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected Resource readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order. Only SHADOWED is checked for null, and any nonzero
        // short reads as true, so a stored 1 gives true and 0 gives false.
        return new Resource(
                cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getString(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    /**
     * Refills an existing entity in place, using the same column order as the constructor call
     * above.
     */
    @Override
    protected void readEntity(Cursor cursor, Resource entity, int offset) {
        entity.cacheKey = cursor.getString(offset + 0);
        entity.mimeType = cursor.getString(offset + 1);
        entity.encoding = cursor.getString(offset + 2);
        entity.responseHeaders = cursor.getString(offset + 3);
        entity.statusCode = cursor.getInt(offset + 4);
        entity.reasonPhrase = cursor.getString(offset + 5);
        entity.validUntil = cursor.getLong(offset + 6);
        entity.dataUrl = cursor.getString(offset + 7);
        entity.shadowed = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Resource entity) {
        // Clearing first keeps a value from an earlier entity out of a parameter this one skips,
        // such as a null key or a null SHADOWED.
        statement.clearBindings();
        if (entity.cacheKey != null) {
            // The parameter position is the ordinal plus one because SQLite statement parameters
            // count from 1. A null key leaves parameter 1 unbound, which SQLite treats as NULL.
            statement.bindString(1, entity.cacheKey);
        }
        statement.bindString(2, entity.mimeType);
        statement.bindString(3, entity.encoding);
        statement.bindString(4, entity.responseHeaders);
        statement.bindLong(5, entity.statusCode);
        statement.bindString(6, entity.reasonPhrase);
        statement.bindLong(7, entity.validUntil);
        statement.bindString(8, entity.dataUrl);
        if (entity.shadowed != null) {
            // true binds 1 and false binds 0, which matches the nonzero test in readEntity.
            statement.bindLong(9, entity.shadowed ? 1L : 0L);
        }
    }

    /**
     * Binds exactly as the SQLiteStatement overload does, but through greenDAO's statement
     * abstraction; the two must change together.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, Resource entity) {
        stmt.clearBindings();
        if (entity.cacheKey != null) {
            stmt.bindString(1, entity.cacheKey);
        }
        stmt.bindString(2, entity.mimeType);
        stmt.bindString(3, entity.encoding);
        stmt.bindString(4, entity.responseHeaders);
        stmt.bindLong(5, entity.statusCode);
        stmt.bindString(6, entity.reasonPhrase);
        stmt.bindLong(7, entity.validUntil);
        stmt.bindString(8, entity.dataUrl);
        if (entity.shadowed != null) {
            stmt.bindLong(9, entity.shadowed ? 1L : 0L);
        }
    }

    @Override
    protected String updateKeyAfterInsert(Resource entity, long rowId) {
        // The row id is ignored because the key is the CACHE_KEY string the entity already
        // carries.
        return entity.cacheKey;
    }

    @Override
    public String getKey(Resource entity) {
        return entity != null ? entity.cacheKey : null;
    }

    @Override
    public boolean hasKey(Resource entity) {
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
