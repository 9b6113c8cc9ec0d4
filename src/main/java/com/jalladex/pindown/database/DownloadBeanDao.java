/*
 * Maps DownloadBean objects to rows of the DOWNLOAD_BEAN table for greenDAO. Properties gives each
 * field an ordinal that serves three purposes: it is the field's column position in createTable,
 * its cursor offset when reading, and, plus one, its bind index when writing. greenDAO's
 * AbstractDao calls bindValues for inserts and updates, readKey and readEntity for loading, and
 * updateKeyAfterInsert to put the new row id onto the object. Adding or reordering a field means
 * changing Properties, createTable, both bindValues methods and both readEntity methods together,
 * or values land in the wrong columns.
 */
package com.jalladex.pindown.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalladex.pindown.dbbean.DownloadBean;

import storage.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_BEAN".
 */
public class DownloadBeanDao extends AbstractDao<DownloadBean, Long> {

    /**
     * The same name is also written out, quoted, inside createTable and dropTable, so renaming the
     * table needs all three changed.
     */
    public static final String TABLENAME = "DOWNLOAD_BEAN";

    /**
     * Properties of entity DownloadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only the id is the primary key, stored in the "_id" column. It is a nullable Long so
         * that an unsaved bean can have no key yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, String.class, "downloadId", false, "DOWNLOAD_ID");
        /**
         * Primitive types here (long, int, boolean) map to NOT NULL columns, while object types
         * map to columns that may hold NULL.
         */
        public final static Property DownloadDate = new Property(2, long.class, "downloadDate", false, "DOWNLOAD_DATE");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property AuthorCover = new Property(4, String.class, "authorCover", false, "AUTHOR_COVER");
        public final static Property DownloadThumb = new Property(5, String.class, "downloadThumb", false, "DOWNLOAD_THUMB");
        public final static Property DownloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileType = new Property(7, int.class, "fileType", false, "FILE_TYPE");
        public final static Property W = new Property(8, int.class, "w", false, "W");
        public final static Property H = new Property(9, int.class, "h", false, "H");
        public final static Property FilePath = new Property(10, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(11, String.class, "fileName", false, "FILE_NAME");
        /**
         * Booleans are stored as INTEGER 1 or 0, and any non-zero value reads back as true.
         */
        public final static Property IsSelect = new Property(12, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property ShowDownFinishToast = new Property(13, boolean.class, "showDownFinishToast", false, "SHOW_DOWN_FINISH_TOAST");
        public final static Property DownloadState = new Property(14, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Progress = new Property(15, int.class, "progress", false, "PROGRESS");
        public final static Property DownTaskId = new Property(16, int.class, "downTaskId", false, "DOWN_TASK_ID");
        /**
         * Size values are longs, so they keep their full range in SQLite's 64-bit INTEGER.
         */
        public final static Property TotalSize = new Property(17, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurSize = new Property(18, long.class, "curSize", false, "CUR_SIZE");
        public final static Property AveSpeed = new Property(19, String.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property AddSpeed = new Property(20, String.class, "addSpeed", false, "ADD_SPEED");
        public final static Property SpareStr1 = new Property(21, String.class, "spareStr1", false, "SPARE_STR1");
        public final static Property SpareStr2 = new Property(22, String.class, "spareStr2", false, "SPARE_STR2");
        public final static Property SpareStr3 = new Property(23, String.class, "spareStr3", false, "SPARE_STR3");
        public final static Property SpareInt1 = new Property(24, int.class, "spareInt1", false, "SPARE_INT1");
        public final static Property SpareInt2 = new Property(25, int.class, "spareInt2", false, "SPARE_INT2");
        public final static Property SpareInt3 = new Property(26, int.class, "spareInt3", false, "SPARE_INT3");
    }


    public DownloadBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it on an existing table changes nothing. With false it fails when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nullable fields become TEXT columns that allow NULL, and primitive fields become INTEGER
        // NOT NULL columns. This matches which fields bindValues may skip and which ones
        // readEntity checks with isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" TEXT," + // 1: downloadId
                "\"DOWNLOAD_DATE\" INTEGER NOT NULL ," + // 2: downloadDate
                "\"AUTHOR\" TEXT," + // 3: author
                "\"AUTHOR_COVER\" TEXT," + // 4: authorCover
                "\"DOWNLOAD_THUMB\" TEXT," + // 5: downloadThumb
                "\"DOWNLOAD_URL\" TEXT," + // 6: downloadUrl
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 7: fileType
                "\"W\" INTEGER NOT NULL ," + // 8: w
                "\"H\" INTEGER NOT NULL ," + // 9: h
                "\"FILE_PATH\" TEXT," + // 10: filePath
                "\"FILE_NAME\" TEXT," + // 11: fileName
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 12: isSelect
                "\"SHOW_DOWN_FINISH_TOAST\" INTEGER NOT NULL ," + // 13: showDownFinishToast
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 14: downloadState
                "\"PROGRESS\" INTEGER NOT NULL ," + // 15: progress
                "\"DOWN_TASK_ID\" INTEGER NOT NULL ," + // 16: downTaskId
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 17: totalSize
                "\"CUR_SIZE\" INTEGER NOT NULL ," + // 18: curSize
                "\"AVE_SPEED\" TEXT," + // 19: aveSpeed
                "\"ADD_SPEED\" TEXT," + // 20: addSpeed
                "\"SPARE_STR1\" TEXT," + // 21: spareStr1
                "\"SPARE_STR2\" TEXT," + // 22: spareStr2
                "\"SPARE_STR3\" TEXT," + // 23: spareStr3
                "\"SPARE_INT1\" INTEGER NOT NULL ," + // 24: spareInt1
                "\"SPARE_INT2\" INTEGER NOT NULL ," + // 25: spareInt2
                "\"SPARE_INT3\" INTEGER NOT NULL );"); // 26: spareInt3
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds "IF EXISTS ", so dropping a table that is not there raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the one-based parameters of a prepared insert or update from the bean. Parameter n
     * gets the field with ordinal n minus 1, so fileName, ordinal 11, goes to parameter 12 and
     * spareInt3, ordinal 26, to parameter 27.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DownloadBean entity) {
        // Clearing first resets every parameter to NULL. A null field that is skipped below is
        // then written as NULL rather than the value left from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, and on insert the AUTOINCREMENT key then picks
            // the row id itself.
            stmt.bindLong(1, id);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        // Primitive fields are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(3, entity.getDownloadDate());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String authorCover = entity.getAuthorCover();
        if (authorCover != null) {
            stmt.bindString(5, authorCover);
        }

        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(6, downloadThumb);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }
        stmt.bindLong(8, entity.getFileType());
        stmt.bindLong(9, entity.getW());
        stmt.bindLong(10, entity.getH());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(12, fileName);
        }
        // true is written as 1 and false as 0, matching the getShort(...) != 0 reads in
        // readEntity.
        stmt.bindLong(13, entity.getIsSelect() ? 1L : 0L);
        stmt.bindLong(14, entity.getShowDownFinishToast() ? 1L : 0L);
        stmt.bindLong(15, entity.getDownloadState());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getDownTaskId());
        // Total and current sizes are longs and are bound without narrowing.
        stmt.bindLong(18, entity.getTotalSize());
        stmt.bindLong(19, entity.getCurSize());

        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(20, aveSpeed);
        }

        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(21, addSpeed);
        }

        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(22, spareStr1);
        }

        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(23, spareStr2);
        }

        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(24, spareStr3);
        }
        stmt.bindLong(25, entity.getSpareInt1());
        stmt.bindLong(26, entity.getSpareInt2());
        stmt.bindLong(27, entity.getSpareInt3());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DownloadBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        stmt.bindLong(3, entity.getDownloadDate());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String authorCover = entity.getAuthorCover();
        if (authorCover != null) {
            stmt.bindString(5, authorCover);
        }

        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(6, downloadThumb);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }
        stmt.bindLong(8, entity.getFileType());
        stmt.bindLong(9, entity.getW());
        stmt.bindLong(10, entity.getH());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(12, fileName);
        }
        // Same 1/0 encoding of the two boolean flags as in the other variant.
        stmt.bindLong(13, entity.getIsSelect() ? 1L : 0L);
        stmt.bindLong(14, entity.getShowDownFinishToast() ? 1L : 0L);
        stmt.bindLong(15, entity.getDownloadState());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getDownTaskId());
        stmt.bindLong(18, entity.getTotalSize());
        stmt.bindLong(19, entity.getCurSize());

        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(20, aveSpeed);
        }

        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(21, addSpeed);
        }

        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(22, spareStr1);
        }

        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(23, spareStr2);
        }

        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(24, spareStr3);
        }
        stmt.bindLong(25, entity.getSpareInt1());
        stmt.bindLong(26, entity.getSpareInt2());
        stmt.bindLong(27, entity.getSpareInt3());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, so table column k is
        // read at offset + k. The key is column 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinal order and must match the parameter order of DownloadBean's
        // full constructor. Nullable columns yield null through isNull, and NOT NULL columns are
        // read directly.
        DownloadBean entity = new DownloadBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadId
                cursor.getLong(offset + 2), // downloadDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorCover
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downloadThumb
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadUrl
                cursor.getInt(offset + 7), // fileType
                cursor.getInt(offset + 8), // w
                cursor.getInt(offset + 9), // h
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filePath
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fileName
                cursor.getShort(offset + 12) != 0, // isSelect
                cursor.getShort(offset + 13) != 0, // showDownFinishToast
                cursor.getInt(offset + 14), // downloadState
                cursor.getInt(offset + 15), // progress
                cursor.getInt(offset + 16), // downTaskId
                cursor.getLong(offset + 17), // totalSize
                cursor.getLong(offset + 18), // curSize
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // aveSpeed
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // addSpeed
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // spareStr1
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // spareStr2
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // spareStr3
                cursor.getInt(offset + 24), // spareInt1
                cursor.getInt(offset + 25), // spareInt2
                cursor.getInt(offset + 26) // spareInt3
        );
        return entity;
    }

    /**
     * Refreshes an existing bean in place instead of building a new one, using the same offsets
     * and null rules as the constructor variant.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadDate(cursor.getLong(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthorCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileType(cursor.getInt(offset + 7));
        entity.setW(cursor.getInt(offset + 8));
        entity.setH(cursor.getInt(offset + 9));
        entity.setFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFileName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // A stored 1 gives true and a stored 0 gives false.
        entity.setIsSelect(cursor.getShort(offset + 12) != 0);
        entity.setShowDownFinishToast(cursor.getShort(offset + 13) != 0);
        entity.setDownloadState(cursor.getInt(offset + 14));
        entity.setProgress(cursor.getInt(offset + 15));
        entity.setDownTaskId(cursor.getInt(offset + 16));
        // Sizes are read with getLong so values beyond the int range survive.
        entity.setTotalSize(cursor.getLong(offset + 17));
        entity.setCurSize(cursor.getLong(offset + 18));
        entity.setAveSpeed(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAddSpeed(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSpareStr1(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSpareStr2(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSpareStr3(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSpareInt1(cursor.getInt(offset + 24));
        entity.setSpareInt2(cursor.getInt(offset + 25));
        entity.setSpareInt3(cursor.getInt(offset + 26));
    }

    /**
     * After an insert, the row id SQLite generated is written back onto the bean. A later update
     * or delete of the same object can then find its row by that id.
     */
    @Override
    public final Long updateKeyAfterInsert(DownloadBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null bean yields a null key instead of an exception.
     */
    @Override
    public Long getKey(DownloadBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this needs a non-null bean. A bean whose id is still null, for example one
     * never inserted, reports that it has no key.
     */
    @Override
    public boolean hasKey(DownloadBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO run update statements for this entity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
