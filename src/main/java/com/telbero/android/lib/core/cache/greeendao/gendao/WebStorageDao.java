/*
 * Maps WebStorage entries to the WEB_STORAGE table for greenDAO. Each row has a string CACHE_KEY
 * primary key, a string VALUE and two long columns, CREATED and VALID_UNTIL. The key comes from
 * the entity, not from the row id. The order in Properties is the order every read uses as offset
 * plus ordinal and every bind uses as ordinal plus one.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.retail.android.lib.core.cache.db.entity.WebStorage;
import com.retail.android.lib.core.cache.db.entity.SessionDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEB_STORAGE".
 */
public class WebStorageDao extends AbstractDao<WebStorage, String> {
    public static final String TABLENAME = "WEB_STORAGE";

    public static class Properties {
        public final static Property CacheKey = new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        /**
         * These are primitive longs, so readEntity reads CREATED and VALID_UNTIL with getLong and
         * no null check.
         */
        public final static Property Created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property ValidUntil = new Property(3, long.class, "validUntil", false, "VALID_UNTIL");
    }

    public WebStorageDao(DaoConfig config, SessionDao daoSession) {
        super(config, daoSession);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected WebStorage readEntity(Cursor cursor, int offset) {
        // Builds the entity in column order. The two long columns come back as the values
        // bindValues stored.
        return new WebStorage(
                cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, WebStorage entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.cacheKey = cursor.getString(offset + 0);
        entity.value = cursor.getString(offset + 1);
        entity.created = cursor.getLong(offset + 2);
        entity.validUntil = cursor.getLong(offset + 3);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, WebStorage entity) {
        statement.clearBindings();
        // A null key leaves parameter 1 unbound. The clearBindings call above ensures that no key
        // from a previous entity is still bound in its place.
        if (entity.cacheKey != null) {
            statement.bindString(1, entity.cacheKey);
        }
        statement.bindString(2, entity.value);
        statement.bindLong(3, entity.created);
        statement.bindLong(4, entity.validUntil);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, WebStorage entity) {
        // Mirrors the SQLiteStatement overload; both must keep the same parameter order.
        stmt.clearBindings();
        if (entity.cacheKey != null) {
            stmt.bindString(1, entity.cacheKey);
        }
        stmt.bindString(2, entity.value);
        stmt.bindLong(3, entity.created);
        stmt.bindLong(4, entity.validUntil);
    }

    @Override
    protected String updateKeyAfterInsert(WebStorage entity, long rowId) {
        // Returns the entity's own key, because the SQLite row id plays no part in this table's
        // key.
        return entity.cacheKey;
    }

    @Override
    public String getKey(WebStorage entity) {
        return entity != null ? entity.cacheKey : null;
    }

    @Override
    public boolean hasKey(WebStorage entity) {
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
