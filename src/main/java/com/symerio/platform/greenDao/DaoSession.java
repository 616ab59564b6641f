package com.symerio.platform.greenDao;

import com.symerio.platform.entity.ProducHistory;
import com.symerio.platform.entity.Token;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {
    private final a_2 producHistoryDaoConfig;
    private final a_2 tokenDaoConfig;
    private final ProducHistoryDao producHistoryDao;
    private final TokenDao tokenDao;

    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);
        // map.get returns null for a class DaoMaster did not register, and the chained call then
        // throws, so both DAOs must be registered there. The identity scope is applied to each
        // config before the DAO is built with it.
        this.producHistoryDaoConfig = daoConfigMap.get(ProducHistoryDao.class).a();
        this.producHistoryDaoConfig.a(type);
        this.tokenDaoConfig = daoConfigMap.get(TokenDao.class).a();
        this.tokenDaoConfig.a(type);
        this.producHistoryDao = new ProducHistoryDao(this.producHistoryDaoConfig, this);
        this.tokenDao = new TokenDao(this.tokenDaoConfig, this);
        this.registerDao(ProducHistory.class, this.producHistoryDao);
        this.registerDao(Token.class, this.tokenDao);
    }

    /**
     * Each DAO added to this session needs its config cleared here as well.
     */
    public void clear() {
        this.producHistoryDaoConfig.c();
        this.tokenDaoConfig.c();
    }

    public ProducHistoryDao getProducHistoryDao() {
        return this.producHistoryDao;
    }

    public TokenDao getTokenDao() {
        return this.tokenDao;
    }
}
