/*
 * Builds the greenDAO session for a single entity, DownloadBean. It configures a DAO for the given
 * database with no identity scope, then registers it so the session's generic calls can find it by
 * entity class.
 */
package storage;

import com.jalladex.pindown.database.DownloadBeanDao;
import com.jalladex.pindown.dbbean.DownloadBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session holding the DownloadBeanDao, without an identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    public final DownloadBeanDao downloadBeanDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig downloadBeanDaoConfig = new DaoConfig(db, DownloadBeanDao.class);
        // With no identity scope, each load makes new DownloadBean objects instead of returning
        // cached ones, so two loads of the same row give distinct instances.
        downloadBeanDaoConfig.initIdentityScope(IdentityScopeType.None);
        downloadBeanDao = new DownloadBeanDao(downloadBeanDaoConfig, this);
        // Maps DownloadBean.class to this DAO for AbstractDaoSession's generic insert, load and
        // delete methods.
        registerDao(DownloadBean.class, downloadBeanDao);
    }

    public DownloadBeanDao getDownloadBeanDao() {
        return downloadBeanDao;
    }
}
