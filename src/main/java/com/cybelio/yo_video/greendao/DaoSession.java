/*
 * Builds one greenDAO session over an open SQLiteDatabase that holds the five DAOs of the app. The
 * constructor takes a shared map of DaoConfig templates and clones one per DAO, giving each clone
 * an identity scope of the requested type. It then creates each DAO with its config and this
 * session, and registers it under its entity class. clear() empties those five identity scopes,
 * and the getters hand out the same DAO instances for the life of the session.
 */
package com.cybelio.yo_video.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs, so the identity scope (entity cache) of each
     * belongs to this session alone.
     */
    private final DaoConfig dBWishListVideoDaoConfig;
    private final DaoConfig dBRecentVideoDaoConfig;
    private final DaoConfig dBKeywordSearchDaoConfig;
    private final DaoConfig dBNotificationDaoConfig;
    private final DaoConfig dBVideoDownloadDaoConfig;

    /**
     * These are created once in the constructor and returned unchanged by the getters below.
     */
    private final DBWishListVideoDao dBWishListVideoDao;
    private final DBRecentVideoDao dBRecentVideoDao;
    private final DBKeywordSearchDao dBKeywordSearchDao;
    private final DBNotificationDao dBNotificationDao;
    private final DBVideoDownloadDao dBVideoDownloadDao;

    /**
     * daoConfigMap needs an entry for each of the five DAO classes, because a missing one makes
     * get return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope so the scope is attached to this session's copy
        // rather than to the config shared in the map.
        dBWishListVideoDaoConfig = daoConfigMap.get(DBWishListVideoDao.class).clone();
        dBWishListVideoDaoConfig.initIdentityScope(type);

        dBRecentVideoDaoConfig = daoConfigMap.get(DBRecentVideoDao.class).clone();
        dBRecentVideoDaoConfig.initIdentityScope(type);

        dBKeywordSearchDaoConfig = daoConfigMap.get(DBKeywordSearchDao.class).clone();
        dBKeywordSearchDaoConfig.initIdentityScope(type);

        dBNotificationDaoConfig = daoConfigMap.get(DBNotificationDao.class).clone();
        dBNotificationDaoConfig.initIdentityScope(type);

        dBVideoDownloadDaoConfig = daoConfigMap.get(DBVideoDownloadDao.class).clone();
        dBVideoDownloadDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each receives
        // this session.
        dBWishListVideoDao = new DBWishListVideoDao(dBWishListVideoDaoConfig, this);
        dBRecentVideoDao = new DBRecentVideoDao(dBRecentVideoDaoConfig, this);
        dBKeywordSearchDao = new DBKeywordSearchDao(dBKeywordSearchDaoConfig, this);
        dBNotificationDao = new DBNotificationDao(dBNotificationDaoConfig, this);
        dBVideoDownloadDao = new DBVideoDownloadDao(dBVideoDownloadDaoConfig, this);

        // Registering under the entity class lets the generic methods of AbstractDaoSession find
        // the right DAO from an entity object or class.
        registerDao(DBWishListVideo.class, dBWishListVideoDao);
        registerDao(DBRecentVideo.class, dBRecentVideoDao);
        registerDao(DBKeywordSearch.class, dBKeywordSearchDao);
        registerDao(DBNotification.class, dBNotificationDao);
        registerDao(DBVideoDownload.class, dBVideoDownloadDao);
    }
    
    /**
     * This drops cached entity objects from all five scopes while leaving database rows untouched,
     * so later loads read fresh objects from the database.
     */
    public void clear() {
        dBWishListVideoDaoConfig.getIdentityScope().clear();
        dBRecentVideoDaoConfig.getIdentityScope().clear();
        dBKeywordSearchDaoConfig.getIdentityScope().clear();
        dBNotificationDaoConfig.getIdentityScope().clear();
        dBVideoDownloadDaoConfig.getIdentityScope().clear();
    }

    public DBWishListVideoDao getDBWishListVideoDao() {
        return dBWishListVideoDao;
    }

    public DBRecentVideoDao getDBRecentVideoDao() {
        return dBRecentVideoDao;
    }

    public DBKeywordSearchDao getDBKeywordSearchDao() {
        return dBKeywordSearchDao;
    }

    public DBNotificationDao getDBNotificationDao() {
        return dBNotificationDao;
    }

    public DBVideoDownloadDao getDBVideoDownloadDao() {
        return dBVideoDownloadDao;
    }

}
