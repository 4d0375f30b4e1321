/*
 * Maps DayLastBean objects to the DAY_LAST_BEAN SQLite table for greenDAO, keyed by a Long id
 * stored in the _id column. createTable and dropTable manage the schema. The bindValues overloads
 * write an entity's eight fields into an insert or update statement by position, and readEntity
 * and readKey read them back from a cursor row that starts at a given column offset. createTable,
 * Properties, bindValues and readEntity all use the same column order, so a change to one must be
 * made in all four. After an insert, greenDAO passes the new row id to updateKeyAfterInsert, which
 * stores it in the entity.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.DayLastBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DAY_LAST_BEAN".
*/
public class DayLastBeanDao extends AbstractDao<DayLastBean, Long> {

    public static final String TABLENAME = "DAY_LAST_BEAN";

    /**
     * Properties of entity DayLastBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Each ordinal is the column's cursor offset and is one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        /**
         * The int properties are primitives and their columns are NOT NULL, so unlike mac and date
         * they are always bound and are read with no null check.
         */
        public final static Property HighHeartRate = new Property(3, int.class, "highHeartRate", false, "HIGH_HEART_RATE");
        public final static Property LowHeartRate = new Property(4, int.class, "lowHeartRate", false, "LOW_HEART_RATE");
        public final static Property HighBloodOxygen = new Property(5, int.class, "highBloodOxygen", false, "HIGH_BLOOD_OXYGEN");
        public final static Property LowBloodOxygen = new Property(6, int.class, "lowBloodOxygen", false, "LOW_BLOOD_OXYGEN");
        public final static Property StepCount = new Property(7, int.class, "stepCount", false, "STEP_COUNT");
    }


    public DayLastBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DayLastBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_LAST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"DATE\" TEXT," + // 2: date
                "\"HIGH_HEART_RATE\" INTEGER NOT NULL ," + // 3: highHeartRate
                "\"LOW_HEART_RATE\" INTEGER NOT NULL ," + // 4: lowHeartRate
                "\"HIGH_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 5: highBloodOxygen
                "\"LOW_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 6: lowBloodOxygen
                "\"STEP_COUNT\" INTEGER NOT NULL );"); // 7: stepCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_LAST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayLastBean entity) {
        // Clearing first matters because greenDAO reuses compiled statements; without it, a null
        // mac or date would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid to the INTEGER
        // PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayLastBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DayLastBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 the id comes from column 0 and
        // stepCount from column 7; a larger offset lets the row start after other columns.
        DayLastBean entity = new DayLastBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.getInt(offset + 3), // highHeartRate
            cursor.getInt(offset + 4), // lowHeartRate
            cursor.getInt(offset + 5), // highBloodOxygen
            cursor.getInt(offset + 6), // lowBloodOxygen
            cursor.getInt(offset + 7) // stepCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DayLastBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHighHeartRate(cursor.getInt(offset + 3));
        entity.setLowHeartRate(cursor.getInt(offset + 4));
        entity.setHighBloodOxygen(cursor.getInt(offset + 5));
        entity.setLowBloodOxygen(cursor.getInt(offset + 6));
        entity.setStepCount(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DayLastBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DayLastBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DayLastBean entity) {
        // True once an id is set, for example by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
