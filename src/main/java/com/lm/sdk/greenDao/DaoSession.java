/*
 * Builds one DAO per entity for a session: each config from the DaoMaster map is cloned, given the
 * requested identity scope and wrapped in its DAO, which is then registered under its entity
 * class. The getters hand out these per-session DAOs.
 */
package com.lm.sdk.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DayLastBeanDao dayLastBeanDao;
    private final HistoryDataBeanDao historyDataBeanDao;
    private final HistoryDataErrorBeanDao historyDataErrorBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions never share
        // cached entities; a DAO class missing from the map fails here with a
        // NullPointerException.
        DaoConfig dayLastBeanDaoConfig = daoConfigMap.get(DayLastBeanDao.class).clone();
        dayLastBeanDaoConfig.initIdentityScope(type);

        DaoConfig historyDataBeanDaoConfig = daoConfigMap.get(HistoryDataBeanDao.class).clone();
        historyDataBeanDaoConfig.initIdentityScope(type);

        DaoConfig historyDataErrorBeanDaoConfig = daoConfigMap.get(HistoryDataErrorBeanDao.class).clone();
        historyDataErrorBeanDaoConfig.initIdentityScope(type);

        dayLastBeanDao = new DayLastBeanDao(dayLastBeanDaoConfig, this);
        historyDataBeanDao = new HistoryDataBeanDao(historyDataBeanDaoConfig, this);
        historyDataErrorBeanDao = new HistoryDataErrorBeanDao(historyDataErrorBeanDaoConfig, this);

        // Registration lets the session's generic entity methods find the DAO from an entity's
        // class.
        registerDao(DayLastBean.class, dayLastBeanDao);
        registerDao(HistoryDataBean.class, historyDataBeanDao);
        registerDao(HistoryDataErrorBean.class, historyDataErrorBeanDao);
    }

    public DayLastBeanDao getDayLastBeanDao() {
        return dayLastBeanDao;
    }

    public HistoryDataBeanDao getHistoryDataBeanDao() {
        return historyDataBeanDao;
    }

    public HistoryDataErrorBeanDao getHistoryDataErrorBeanDao() {
        return historyDataErrorBeanDao;
    }

}
