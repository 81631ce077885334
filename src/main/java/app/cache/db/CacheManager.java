/*
 * Implements the cache store over a greenDAO session, covering page entries, data responses, the
 * single boot app row, variables kept as tag entries, resources with their saved headers, and web
 * storage. Writes always reach the database, even while page and response reads return null.
 * Expiry and bucket removal delete rows with bulk queries and then detach that DAO's cached
 * entities, so loads do not hand back deleted rows. beginTransaction marks pages written
 * afterwards as shadowed, and purgeStale deletes the shadowed pages and resources. Each
 * constructor call publishes the new manager as the static instance.
 */
package app.cache.db;

import app.cache.model.CacheEntry;
import app.cache.model.CacheStore;
import app.cache.model.DataResponse;
import app.cache.model.NamedValue;
import app.prefs.PrefsStore;

import com.retail.android.lib.core.cache.db.entity.BootApp;
import com.retail.android.lib.core.cache.db.entity.Page;
import com.retail.android.lib.core.cache.db.entity.Resource;
import com.retail.android.lib.core.cache.db.entity.SessionDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import entry.TagEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The cache store over the greenDAO database "telbero-db": pages (PAGE), data responses and web
 * storage values (DATA_RESPONSE, bucket = key), the boot app (BOOT_APP) and the app variables
 * (VARIABLE). While the "ignore cache" setting is on, lookups find nothing.
 */
public class CacheManager implements CacheStore {

    /** The boot app is kept under this key. */
    public static final String BOOT_APP_KEY = "bootApp";

    /**
     * Holds the most recently constructed manager; each constructor call overwrites it.
     */
    public static CacheManager instance;

    public final PrefsStore prefsStore;
    public final SessionDao session;
    public final Cleaner cleaner = new Cleaner();
    /**
     * Set by beginTransaction and not cleared in this class; while it is true, insertEntry marks
     * new pages as shadowed.
     */
    public boolean shadowRecording;

    public CacheManager(PrefsStore prefsStore, SessionDao session) {
        this.prefsStore = prefsStore;
        this.session = session;
        instance = this;
    }

    /** Removes the expired entries. */
    public class Cleaner {
        public void cleanUp() {
            clearExpired();
        }
    }

    /**
     * Null text fields are stored as the empty string instead of null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public DataResponse findResponse(String datapageUrl, String baseUrl) {
        if (prefsStore.isIgnoreCacheEnabled()) {
            return null;
        }
        // Only datapageUrl serves as the key; baseUrl plays no part in the lookup.
        com.retail.android.lib.core.cache.db.entity.DataResponse row =
                (com.retail.android.lib.core.cache.db.entity.DataResponse) session.dataResponseDao.load(datapageUrl);
        if (row == null) {
            return null;
        }
        DataResponse response = new DataResponse(row.dataUrl, row.validUntil);
        response.serial = row.serial;
        response.bodyContentType = row.bodyContentType;
        return response;
    }

    @Override
    public CacheEntry getEntry(String key) {
        if (prefsStore.isIgnoreCacheEnabled()) {
            return null;
        }
        Page page = (Page) session.pageDao.load(key);
        return page == null ? null : new CacheEntry(page.baseUrl, page.bucket, page.dataUrl, page.validUntil);
    }

    @Override
    public void insertEntry(String key, CacheEntry data) {
        // Replaces any page under the same key. The shadowed column is TRUE only after
        // beginTransaction and null otherwise, and purgeStale's equality match skips null.
        session.pageDao.insertOrReplace(
                new Page(key, orEmpty(data.cacheKey), orEmpty(data.dataUrl), data.bucket, data.validUntil,
                        shadowRecording ? Boolean.TRUE : null));
    }

    @Override
    public void insertPage(NamedValue page) {
        // Always writes under BOOT_APP_KEY, so there is at most one boot app row and each insert
        // replaces it.
        session.bootAppDao.insertOrReplace(new BootApp(BOOT_APP_KEY, page.name, orEmpty(page.value)));
    }

    @Override
    public void insertResponse(String hash, DataResponse data) {
        // A missing serial, content type or cache key is stored as the empty string, and the hash
        // fills two of the row's columns.
        session.dataResponseDao.insertOrReplace(new com.retail.android.lib.core.cache.db.entity.DataResponse(
                hash, orEmpty(data.serial), orEmpty(data.bodyContentType), orEmpty(data.cacheKey), hash, null,
                data.validUntil));
    }

    @Override
    public NamedValue getPage() {
        BootApp bootApp = (BootApp) session.bootAppDao.load(BOOT_APP_KEY);
        return bootApp == null ? null : new NamedValue(bootApp.identifier, bootApp.commandCollectionString);
    }

    @Override
    public void removeResource(String hash) {
        // Deletes by key from the variables table, which insertResource writes to, not from the
        // resource table that loadHeaders reads.
        session.variableDao.deleteByKey(hash);
    }

    @Override
    public void removeBucket(String bucket) {
        // Only responses and pages in the bucket are deleted; resources and web storage are left
        // alone.
        deleteWhere(session.dataResponseDao, DataResponseDao.Properties.Bucket, bucket);
        deleteWhere(session.pageDao, PageDao.Properties.Bucket, bucket);
    }

    @Override
    public void setLogging(boolean isDebug) {
        // These greenDAO flags are static, so the setting applies to every query builder in the
        // process.
        QueryBuilder.LOG_SQL = isDebug;
        QueryBuilder.LOG_VALUES = isDebug;
    }

    @Override
    public void insertResources(List<TagEntry> list) {
        for (TagEntry resource : list) {
            insertResource(resource);
        }
    }

    @Override
    public void flush() {
        // Clears only each DAO's in-memory entity cache; unlike clearAll, no rows are deleted.
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.detachAll();
        }
    }

    @Override
    public void insertResource(TagEntry resource) {
        session.variableDao.insertOrReplace(resource);
    }

    @Override
    public void clearExpired() {
        // All four tables expire against one shared timestamp.
        long now = System.currentTimeMillis();
        deleteExpired(session.pageDao, PageDao.Properties.ValidUntil, now);
        deleteExpired(session.dataResponseDao, DataResponseDao.Properties.ValidUntil, now);
        deleteExpired(session.resourceDao, ResourceDao.Properties.ValidUntil, now);
        deleteExpired(session.webStorageDao, WebStorageDao.Properties.ValidUntil, now);
    }

    @Override
    public void trimExpired() {
        clearExpired();
    }

    @Override
    public void purgeStale() {
        // Removes only rows that beginTransaction marked as shadowed; unmarked rows stay.
        deleteWhere(session.pageDao, PageDao.Properties.Shadowed, true);
        deleteWhere(session.resourceDao, ResourceDao.Properties.Shadowed, true);
    }

    @Override
    public void removePage(String url) {
        session.pageDao.deleteByKey(url);
    }

    @Override
    public TagEntry findResource(String url, String sessionIdPattern) {
        // callers look an entry up by its source and value (e.g. "did", "null"); its key holds the data
        List<TagEntry> entries = session.variableDao.queryBuilder()
                .where(com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao.Properties.Source.eq(url),
                        com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao.Properties.Value.eq(sessionIdPattern))
                .orderRaw("rowid").list();
        // When several rows match, the one with the highest rowid wins; no match gives null.
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    @Override
    public void replaceBuckets(List<String> newBuckets, List<String> oldBuckets) {
        // Removes buckets found only in oldBuckets. Example: old [a, b] and new [b, c] removes a
        // only, and c is not created here.
        for (String bucket : oldBuckets) {
            if (!newBuckets.contains(bucket)) {
                removeBucket(bucket);
            }
        }
    }

    @Override
    public HashMap<String, String> loadHeaders(String key) {
        HashMap<String, String> headers = new HashMap<>();
        Resource resource = session.resourceDao.load(key);
        if (resource != null) {
            // Headers are stored as one JSON object string. A missing resource gives an empty map,
            // and a parse error returns the pairs read before it.
            try {
                JSONObject object = new JSONObject(resource.responseHeaders);
                for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                    String name = names.next();
                    headers.put(name, object.getString(name));
                }
            } catch (JSONException e) {
                return headers;
            }
        }
        return headers;
    }

    @Override
    public void beginTransaction() {
        shadowRecording = true;
    }

    @Override
    public void setCacheValid(boolean valid) {
        // Marking the cache invalid drops only the boot app row; true does nothing.
        if (!valid) {
            session.bootAppDao.deleteAll();
        }
    }

    @Override
    public void clearAll() {
        // Deletes every row of every DAO in the session, unlike flush, which only detaches.
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
    }

    private static void deleteWhere(AbstractDao<?, ?> dao, Property property, Object value) {
        // Deletes in bulk without detaching and then detaches everything the DAO has cached, so
        // later loads go to the database instead of returning deleted entities.
        dao.queryBuilder().where(property.eq(value)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    private static void deleteExpired(AbstractDao<?, ?> dao, Property property, long now) {
        // The gt(0) condition keeps rows whose validUntil is 0 or less, which never expire. With
        // now 1000, rows at 500 are deleted, while rows at 0 or 1500 stay.
        dao.queryBuilder().where(property.gt(0), property.lt(now)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
