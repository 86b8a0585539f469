/*
 * Builds one working set of the four DAOs from the master's shared configs. It copies each config,
 * gives the copy an identity scope of the requested type, and creates the DAO on it. Each DAO is
 * then registered by entity class, so generic session calls such as insert, update, delete and
 * queryBuilder on an Ads resolve to AdsTabDao.
 */
package com.cyvofen.ireading.model.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.cyvofen.ireading.model.db.kv.KeyValuePair;

/**
 * {@link AbstractDaoSession Session} to access DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adsConfig;
    private final DaoConfig recordConfig;
    private final DaoConfig recordArticleConfig;
    private final DaoConfig kvConfig;


    private final AdsTabDao adsDao;
    private final RecordTabDao recordDao;
    private final RecordArticleTabDao recordArticleDao;
    private final KVDao kvDao;

    public DaoSession(Database database, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(database);

        // The clone gives this session its own identity scope, so cached entities are not shared
        // with other sessions made from the same master.
        adsConfig = daoConfigMap.get(AdsTabDao.class).clone();
        adsConfig.initIdentityScope(type);

        recordConfig = daoConfigMap.get(RecordTabDao.class).clone();
        recordConfig.initIdentityScope(type);

        recordArticleConfig = daoConfigMap.get(RecordArticleTabDao.class).clone();
        recordArticleConfig.initIdentityScope(type);

        kvConfig = daoConfigMap.get(KVDao.class).clone();
        kvConfig.initIdentityScope(type);

        adsDao = new AdsTabDao(adsConfig, this);
        recordDao = new RecordTabDao(recordConfig, this);
        recordArticleDao = new RecordArticleTabDao(recordArticleConfig, this);
        kvDao = new KVDao(kvConfig, this);

        // These class keys decide which DAO the generic session methods use; an entity class
        // missing here cannot be passed to them.
        registerDao(Ads.class, adsDao);
        registerDao(RecordTab.class, recordDao);
        registerDao(RecordArticle.class, recordArticleDao);
        registerDao(KeyValuePair.class, kvDao);
    }
    
    /**
     * Clears the identity scopes of all DAOs.
     */
    public void clear() {
        // After clearing, loads create new entity objects instead of returning instances this
        // session cached earlier.
        adsConfig.clearIdentityScope();
        recordConfig.clearIdentityScope();
        recordArticleConfig.clearIdentityScope();
        kvConfig.clearIdentityScope();
    }

    public AdsTabDao getAdsTabDao() {
        return adsDao;
    }

    public RecordTabDao getRecordTabDao() {
        return recordDao;
    }

    public RecordArticleTabDao getRecordArticleTabDao() {
        return recordArticleDao;
    }

    public KVDao getKVDao() {
        return kvDao;
    }

}
