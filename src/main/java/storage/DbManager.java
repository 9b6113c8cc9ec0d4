/*
 * Opens or creates the SQLite file "pindown.db" at schema version 1 and makes sure the
 * DownloadBean table exists. It then wraps the database in a DaoSession that the rest of the app
 * reads from the singleton. init must run before getDaoSession, which returns null until then.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalladex.pindown.database.DownloadBeanDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app's database "pindown.db" and holds its DaoSession.
 */
public class DbManager {

    public static DbManager instance;

    public DaoSession daoSession;

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Version 1 with an empty onUpgrade means the schema has no migration path.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "pindown.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table is created in init below.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens the file now, on the calling thread, and throws if the
        // database cannot be opened.
        Database db = new StandardDatabase(helper.getWritableDatabase());
        // The true flag makes the create statement use IF NOT EXISTS, so running it on every start
        // keeps existing rows.
        DownloadBeanDao.createTable(db, true);
        // Calling init again replaces the session with a new one over a freshly opened database.
        daoSession = new DaoSession(db);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
