/*
 * Sets up the greenDAO schema for two tables, a product-history table and a token table, at schema
 * version 5. DaoMaster registers both DAO classes against one database and hands out DaoSession
 * objects built from its configuration map. The static create and drop helpers forward to each
 * DAO's own table SQL. OpenHelper creates the tables when a new database file is first opened, and
 * DevOpenHelper handles an upgrade by dropping and recreating everything, so stored rows do not
 * survive it.
 */
package com.symerio.platform.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version written into the database file; the literal 5 passed to the superclass and to the
     * open helpers below equals this value.
     */
    public static final int SCHEMA_VERSION = 5;

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ProducHistoryDao.createTable(db, ifNotExists);
        TokenDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ProducHistoryDao.dropTable(db, ifExists);
        TokenDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database through DevOpenHelper, so a stored version lower
        // than 5 wipes all tables before the session is returned.
        org.greenrobot.greendao.database.Database writableDb = (new DaoMaster.DevOpenHelper(context, name)).getWritableDb();
        return new DaoMaster(writableDb).newSession();
    }

    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    /**
     * Registration builds one DaoConfig per DAO class in daoConfigMap, and DaoSession looks these
     * up by class, so a DAO added to the schema must be registered here and also created in
     * createAllTables.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database database) {
        super(database, 5);
        this.registerDaoClass(ProducHistoryDao.class);
        this.registerDaoClass(TokenDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one in-memory instance per key, so loading the same row twice
        // through this session returns the same object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Every upgrade discards all stored rows: tables are dropped with IF EXISTS so a missing
         * table does not fail, then recreated through onCreate.
         */
        public void onUpgrade(org.greenrobot.greendao.database.Database database, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(database, true);
            this.onCreate(database);
        }
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 5);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 5);
        }

        public void onCreate(org.greenrobot.greendao.database.Database database) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            // ifNotExists is false, so creation fails if a table of the same name already exists;
            // this path runs for a freshly created database file.
            DaoMaster.createAllTables(database, false);
        }
    }
}
