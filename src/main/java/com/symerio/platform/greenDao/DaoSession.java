/*
 * Holds one ProducHistoryDao and one TokenDao bound to a single database and identity-scope
 * setting, each built from its own copy of the master's configuration so cached entities stay
 * private to this session.
 */
package com.symerio.platform.greenDao;

import com.symerio.platform.entity.ProducHistory;
import com.symerio.platform.entity.Token;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig producHistoryDaoConfig;
    private final DaoConfig tokenDaoConfig;
    private final ProducHistoryDao producHistoryDao;
    private final TokenDao tokenDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned before its identity scope is set, so sessions made from the same
        // DaoMaster do not share cached entities; the lookup relies on DaoMaster having registered
        // this DAO class.
        this.producHistoryDaoConfig = daoConfigMap.get(ProducHistoryDao.class).clone();
        this.producHistoryDaoConfig.initIdentityScope(type);
        this.tokenDaoConfig = daoConfigMap.get(TokenDao.class).clone();
        this.tokenDaoConfig.initIdentityScope(type);
        this.producHistoryDao = new ProducHistoryDao(this.producHistoryDaoConfig, this);
        this.tokenDao = new TokenDao(this.tokenDaoConfig, this);
        // Registering by entity class lets the base session's generic insert, load and delete
        // methods find the matching DAO.
        this.registerDao(ProducHistory.class, this.producHistoryDao);
        this.registerDao(Token.class, this.tokenDao);
    }

    /**
     * Empties both identity caches, so later loads read rows from the database instead of
     * returning objects cached earlier.
     */
    public void clear() {
        this.producHistoryDaoConfig.clearIdentityScope();
        this.tokenDaoConfig.clearIdentityScope();
    }

    public ProducHistoryDao getProducHistoryDao() {
        return this.producHistoryDao;
    }

    public TokenDao getTokenDao() {
        return this.tokenDao;
    }
}
