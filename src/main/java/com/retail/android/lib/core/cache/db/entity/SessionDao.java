/*
 * Builds one greenDAO session over a database and gives it a DAO for each cache table. The
 * constructor copies the shared config of each DAO class and gives each copy the requested
 * identity scope. It then builds the DAO on that copy and registers it under its entity class.
 * After that, the session's generic entity calls and the public DAO fields reach the same objects.
 * The session keeps no other state of its own.
 */
package com.retail.android.lib.core.cache.db.entity;

import com.telbero.android.lib.core.cache.greeendao.gendao.BootAppDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import entry.TagEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the cache database "telbero-db": one DAO per table.
 */
@SuppressWarnings("unchecked")
public class SessionDao extends AbstractDaoSession {

    public final ResourceDao resourceDao;
    public final PageDao pageDao;
    public final DataResponseDao dataResponseDao;
    public final WebStorageDao webStorageDao;
    public final VariableDao variableDao;
    public final StringResourceDao stringResourceDao;
    public final BootAppDao bootAppDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes. If one is missing,
     * config() fails with a NullPointerException before the constructor finishes.
     */
    public SessionDao(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        resourceDao = new ResourceDao(config(daoConfigMap, ResourceDao.class, type), this);
        pageDao = new PageDao(config(daoConfigMap, PageDao.class, type), this);
        dataResponseDao = new DataResponseDao(config(daoConfigMap, DataResponseDao.class, type), this);
        webStorageDao = new WebStorageDao(config(daoConfigMap, WebStorageDao.class, type), this);
        variableDao = new VariableDao(config(daoConfigMap, VariableDao.class, type), this);
        stringResourceDao = new StringResourceDao(config(daoConfigMap, StringResourceDao.class, type), this);
        bootAppDao = new BootAppDao(config(daoConfigMap, BootAppDao.class, type), this);
        // Registration maps each entity class to its DAO, so the session's generic calls that take
        // an entity object can find the right DAO. TagEntry rows are handled by variableDao.
        registerDao(Resource.class, resourceDao);
        registerDao(Page.class, (AbstractDao) pageDao);
        registerDao(DataResponse.class, (AbstractDao) dataResponseDao);
        registerDao(WebStorage.class, webStorageDao);
        registerDao(TagEntry.class, variableDao);
        registerDao(StringResource.class, stringResourceDao);
        registerDao(BootApp.class, (AbstractDao) bootAppDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The config is cloned so that initIdentityScope below gives this session its own identity
        // scope. The shared config in the map stays unchanged for other sessions built from it.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }
}
