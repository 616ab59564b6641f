/*
 * Maps ProducHistory objects to rows of PRODUC_HISTORY with a nullable long key, a required long
 * time and an optional JSON text column. The static methods build and drop the table, the
 * bindValues pair writes an entity into insert or update statements, and the readEntity and
 * readKey methods read cursor columns back. One column order is shared by the CREATE statement,
 * the one-based bind indexes and the zero-based cursor offsets and Properties ordinals.
 */
package com.symerio.platform.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.symerio.platform.entity.ProducHistory;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class ProducHistoryDao extends AbstractDao<ProducHistory, Long> {
    public static final String TABLENAME = "PRODUC_HISTORY";

    public ProducHistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ProducHistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the rowid and
        // assigns a value when the key is left null on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUC_HISTORY\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"TIME\" INTEGER NOT NULL ," + "\"JSON\" TEXT);");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"PRODUC_HISTORY\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, ProducHistory entity) {
        // Clearing first matters because statements are reused; a null id or json would otherwise
        // keep the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving slot 1 unbound inserts NULL, letting SQLite choose the key, which
        // updateKeyAfterInsert then copies back into the entity.
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        stmt.bindLong(2, entity.getTime());
        String json = entity.getJson();
        if(json != null) {
            stmt.bindString(3, json);
        }

    }

    protected final void bindValues(SQLiteStatement stmt, ProducHistory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        stmt.bindLong(2, entity.getTime());
        String json = entity.getJson();
        if(json != null) {
            stmt.bindString(3, json);
        }

    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; with offset 0 the key is column
        // 0, time column 1 and json column 2.
        return cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0));
    }

    public ProducHistory readEntity(Cursor cursor, int offset) {
        ProducHistory entity = new ProducHistory(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.isNull(offset + 2)?null:cursor.getString(offset + 2));
        return entity;
    }

    /**
     * Fills an existing object in place, using the same column positions as the constructor-based
     * readEntity above.
     */
    public void readEntity(Cursor cursor, ProducHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setJson(cursor.isNull(offset + 2)?null:cursor.getString(offset + 2));
    }

    /**
     * Writes the rowid SQLite returned into the entity so a later update or delete can find the
     * row.
     */
    protected final Long updateKeyAfterInsert(ProducHistory entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    public Long getKey(ProducHistory entity) {
        return entity != null?entity.getId():null;
    }

    public boolean hasKey(ProducHistory entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable; Id is the primary key and
         * maps to the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, Long.TYPE, "time", false, "TIME");
        public static final Property Json = new Property(2, String.class, "json", false, "JSON");

    }
}
