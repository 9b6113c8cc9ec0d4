/*
 * Single access point for stored downloads, created on first use under a double-checked lock, that
 * forwards insert, update and delete to the DownloadBeanDao of DbManager's session and reads the
 * table one page at a time.
 */
package com.jalladex.pindown.database;

import com.jalladex.pindown.dbbean.DownloadBean;

import storage.DbManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadRepository {

    public static DownloadRepository instance;

    public static DownloadRepository getInstance() {
        if (instance == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null) {
                    instance = new DownloadRepository();
                }
            }
        }
        return instance;
    }

    public void insert(DownloadBean bean) {
        // After this call the DAO has written the new row id onto the bean.
        DbManager.getInstance().getDaoSession().getDownloadBeanDao().insert(bean);
    }

    // pages of 12 entries, ordered by download date
    public List<DownloadBean> loadPage(int pageIndex) {
        QueryBuilder<DownloadBean> qb = DbManager.getInstance().getDaoSession().getDownloadBeanDao().queryBuilder();
        qb.orderDesc(DownloadBeanDao.Properties.DownloadDate);
        // Newest first. Page 0 is rows 0 to 11, page 2 skips 24 rows and returns rows 24 to 35,
        // and a page past the end returns an empty list.
        return qb.offset(12*pageIndex).limit(12).list();
    }

    public void delete(DownloadBean bean) {
        // Delete and update locate the row by the bean's id, so the bean must have been inserted
        // or loaded first.
        DbManager.getInstance().getDaoSession().getDownloadBeanDao().delete(bean);
    }

    public void update(DownloadBean bean) {
        DbManager.getInstance().getDaoSession().getDownloadBeanDao().update(bean);
    }

}
