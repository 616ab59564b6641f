/*
 * Maps Token objects to rows of the TOKEN table: a required long key, eight optional text columns,
 * a required long time and a required boolean stored as an integer. createTable and dropTable
 * manage the table, the two bindValues methods copy eleven fields into statement slots 1 to 11,
 * and the readEntity and readKey methods read the same eleven columns back from cursor positions
 * offset to offset plus 10. The key is bound on every insert rather than chosen by SQLite, and
 * hasKey is not supported for this type. The Properties ordinals list the columns in the order
 * both directions rely on.
 */
package com.symerio.platform.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.symerio.platform.entity.Token;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TokenDao extends AbstractDao<Token, Long> {
    public static final String TABLENAME = "TOKEN";

    public TokenDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TokenDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // _id is NOT NULL here; every other column is nullable except TIME and IS_EVEN_ECRYPT,
        // which the bind methods always fill.
        db.execSQL("CREATE TABLE " + constraint + "\"TOKEN\" (" + "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + "\"USER_ID\" TEXT," + "\"ACCESS_TOKEN\" TEXT," + "\"VER_ID\" TEXT," + "\"USER_NAME\" TEXT," + "\"PASSWORD\" TEXT," + "\"TIME\" INTEGER NOT NULL ," + "\"SIGN\" TEXT," + "\"SECURIY_CODE\" TEXT," + "\"LOGIN_ACCOUNT\" TEXT," + "\"IS_EVEN_ECRYPT\" INTEGER NOT NULL );");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"TOKEN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, Token entity) {
        // Reused statements keep old bindings, so clearing first makes each null string field SQL
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
        // The key is bound on every call with no null check, unlike the string columns; inserting
        // two Tokens with the same id therefore conflicts on the primary key.
        stmt.bindLong(1, entity.getId());
        String userId = entity.getUserId();
        // Each string column is bound only when non-null; an unbound slot stores NULL.
        if(userId != null) {
            stmt.bindString(2, userId);
        }

        String accessToken = entity.getAccessToken();
        if(accessToken != null) {
            stmt.bindString(3, accessToken);
        }

        String verId = entity.getVerId();
        if(verId != null) {
            stmt.bindString(4, verId);
        }

        String userName = entity.getUserName();
        if(userName != null) {
            stmt.bindString(5, userName);
        }

        String password = entity.getPassword();
        if(password != null) {
            stmt.bindString(6, password);
        }

        stmt.bindLong(7, entity.getTime());
        String sign = entity.getSign();
        if(sign != null) {
            stmt.bindString(8, sign);
        }

        String securiyCode = entity.getSecuriyCode();
        if(securiyCode != null) {
            stmt.bindString(9, securiyCode);
        }

        String loginAccount = entity.getLoginAccount();
        if(loginAccount != null) {
            stmt.bindString(10, loginAccount);
        }

        // The boolean is stored as 1 for true and 0 for false in the integer column.
        stmt.bindLong(11, entity.getIsEvenECrypt()?1L:0L);
    }

    /**
     * Same binding as the DatabaseStatement version above, for a raw Android statement; the two
     * must stay in step.
     */
    protected final void bindValues(SQLiteStatement stmt, Token entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String userId = entity.getUserId();
        if(userId != null) {
            stmt.bindString(2, userId);
        }

        String accessToken = entity.getAccessToken();
        if(accessToken != null) {
            stmt.bindString(3, accessToken);
        }

        String verId = entity.getVerId();
        if(verId != null) {
            stmt.bindString(4, verId);
        }

        String userName = entity.getUserName();
        if(userName != null) {
            stmt.bindString(5, userName);
        }

        String password = entity.getPassword();
        if(password != null) {
            stmt.bindString(6, password);
        }

        stmt.bindLong(7, entity.getTime());
        String sign = entity.getSign();
        if(sign != null) {
            stmt.bindString(8, sign);
        }

        String securiyCode = entity.getSecuriyCode();
        if(securiyCode != null) {
            stmt.bindString(9, securiyCode);
        }

        String loginAccount = entity.getLoginAccount();
        if(loginAccount != null) {
            stmt.bindString(10, loginAccount);
        }

        stmt.bindLong(11, entity.getIsEvenECrypt()?1L:0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        // No null check, since _id is NOT NULL in this table.
        return Long.valueOf(cursor.getLong(offset + 0));
    }

    public Token readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; the last column is read as a short and compared with
        // zero, so a stored 1 gives true and 0 gives false.
        Token entity = new Token(cursor.getLong(offset + 0), cursor.isNull(offset + 1)?null:cursor.getString(offset + 1), cursor.isNull(offset + 2)?null:cursor.getString(offset + 2), cursor.isNull(offset + 3)?null:cursor.getString(offset + 3), cursor.isNull(offset + 4)?null:cursor.getString(offset + 4), cursor.isNull(offset + 5)?null:cursor.getString(offset + 5), cursor.getLong(offset + 6), cursor.isNull(offset + 7)?null:cursor.getString(offset + 7), cursor.isNull(offset + 8)?null:cursor.getString(offset + 8), cursor.isNull(offset + 9)?null:cursor.getString(offset + 9), cursor.getShort(offset + 10) != 0);
        return entity;
    }

    public void readEntity(Cursor cursor, Token entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1)?null:cursor.getString(offset + 1));
        entity.setAccessToken(cursor.isNull(offset + 2)?null:cursor.getString(offset + 2));
        entity.setVerId(cursor.isNull(offset + 3)?null:cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4)?null:cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5)?null:cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setSign(cursor.isNull(offset + 7)?null:cursor.getString(offset + 7));
        entity.setSecuriyCode(cursor.isNull(offset + 8)?null:cursor.getString(offset + 8));
        entity.setLoginAccount(cursor.isNull(offset + 9)?null:cursor.getString(offset + 9));
        entity.setIsEvenECrypt(cursor.getShort(offset + 10) != 0);
    }

    protected final Long updateKeyAfterInsert(Token entity, long rowId) {
        // The rowid SQLite reports equals the bound id, because _id is INTEGER PRIMARY KEY and so
        // aliases the rowid.
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    public Long getKey(Token entity) {
        return entity != null?entity.getId():null;
    }

    public boolean hasKey(Token entity) {
        // Always throws, so code must not call hasKey for Token; the key type is a primitive long
        // with no absent value to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Id uses Long.TYPE, the primitive long, unlike the boxed Long key of ProducHistoryDao.
         */
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property AccessToken = new Property(2, String.class, "accessToken", false, "ACCESS_TOKEN");
        public static final Property VerId = new Property(3, String.class, "verId", false, "VER_ID");
        public static final Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public static final Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public static final Property Time = new Property(6, Long.TYPE, "time", false, "TIME");
        public static final Property Sign = new Property(7, String.class, "sign", false, "SIGN");
        public static final Property SecuriyCode = new Property(8, String.class, "securiyCode", false, "SECURIY_CODE");
        public static final Property LoginAccount = new Property(9, String.class, "loginAccount", false, "LOGIN_ACCOUNT");
        /**
         * Ordinal 10 is the last column; bind index 11 and cursor offset plus 10 refer to this
         * same field.
         */
        public static final Property IsEvenECrypt = new Property(10, Boolean.TYPE, "isEvenECrypt", false, "IS_EVEN_ECRYPT");

    }
}
