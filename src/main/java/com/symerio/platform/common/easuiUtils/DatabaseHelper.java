package com.symerio.platform.common.easuiUtils;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.symerio.platform.ui.base.BaseApplication;

import java.sql.SQLException;

/**
 * ORMLite database of the chat user cache (UserInfoCache).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "easui_user.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private Dao<UserApiModel, Integer> userDao;

    private DatabaseHelper() {
        super(BaseApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opened with the application context on first use.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserApiModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only one version exists, so an upgrade drops the cache table and creates it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, UserApiModel.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The DAO is made once. A failure to make it is thrown unchecked, since callers use the DAO
     * outside their SQLException handling.
     */
    public synchronized Dao<UserApiModel, Integer> getUserDao() {
        if (userDao == null) {
            try {
                userDao = getDao(UserApiModel.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return userDao;
    }
}
