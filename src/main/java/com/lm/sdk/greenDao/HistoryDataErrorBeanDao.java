/*
 * Maps HistoryDataErrorBean objects to a seventeen-column SQLite table for greenDAO. The column
 * list is the one HistoryDataBeanDao uses, minus RR_BYTES and RR_BYTES_STRING, so RESPIRATORY_RATE
 * moves to ordinal 16 and bind slot 17. The Properties ordinals, the CREATE TABLE columns, the
 * bind slots (ordinal + 1) and the cursor reads (offset + ordinal) must stay aligned. A null id on
 * insert is filled from the SQLite row id by updateKeyAfterInsert. Only mac and respiratoryRate
 * may be NULL; every primitive field is a NOT NULL column.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.HistoryDataErrorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_DATA_ERROR_BEAN".
*/
public class HistoryDataErrorBeanDao extends AbstractDao<HistoryDataErrorBean, Long> {

    /**
     * Quoted again inside createTable and dropTable, so a rename must update all three.
     */
    public static final String TABLENAME = "HISTORY_DATA_ERROR_BEAN";

    /**
     * Properties of entity HistoryDataErrorBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id is the sole key (the true flag) and is boxed, so it can be null until the first
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * Long and int primitives become NOT NULL INTEGER columns; an entity always supplies a
         * value, 0 if never set.
         */
        public final static Property TotalNumber = new Property(2, long.class, "totalNumber", false, "TOTAL_NUMBER");
        public final static Property IndexNumber = new Property(3, long.class, "indexNumber", false, "INDEX_NUMBER");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property StepCount = new Property(5, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property HeartRate = new Property(6, int.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodOxygen = new Property(7, int.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property HeartRateVariability = new Property(8, int.class, "heartRateVariability", false, "HEART_RATE_VARIABILITY");
        public final static Property StressIndex = new Property(9, int.class, "stressIndex", false, "STRESS_INDEX");
        public final static Property Temperature = new Property(10, int.class, "temperature", false, "TEMPERATURE");
        public final static Property ExerciseIntensity = new Property(11, int.class, "exerciseIntensity", false, "EXERCISE_INTENSITY");
        public final static Property SleepType = new Property(12, int.class, "sleepType", false, "SLEEP_TYPE");
        public final static Property MeasurementMarker = new Property(13, int.class, "measurementMarker", false, "MEASUREMENT_MARKER");
        public final static Property Reserve = new Property(14, int.class, "reserve", false, "RESERVE");
        public final static Property RrCount = new Property(15, int.class, "rrCount", false, "RR_COUNT");
        /**
         * The last ordinal is 16 here, not 18 as in HistoryDataBeanDao, because the two RR byte
         * properties are absent.
         */
        public final static Property RespiratoryRate = new Property(16, String.class, "respiratoryRate", false, "RESPIRATORY_RATE");
    }


    public HistoryDataErrorBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the session to AbstractDao, alongside the table config.
     */
    public HistoryDataErrorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses between a plain CREATE TABLE, which fails if the table exists, and CREATE TABLE
        // IF NOT EXISTS, which then does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, which is what lets an insert with a
        // NULL id receive a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DATA_ERROR_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"TOTAL_NUMBER\" INTEGER NOT NULL ," + // 2: totalNumber
                "\"INDEX_NUMBER\" INTEGER NOT NULL ," + // 3: indexNumber
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"STEP_COUNT\" INTEGER NOT NULL ," + // 5: stepCount
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 6: heartRate
                "\"BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 7: bloodOxygen
                "\"HEART_RATE_VARIABILITY\" INTEGER NOT NULL ," + // 8: heartRateVariability
                "\"STRESS_INDEX\" INTEGER NOT NULL ," + // 9: stressIndex
                "\"TEMPERATURE\" INTEGER NOT NULL ," + // 10: temperature
                "\"EXERCISE_INTENSITY\" INTEGER NOT NULL ," + // 11: exerciseIntensity
                "\"SLEEP_TYPE\" INTEGER NOT NULL ," + // 12: sleepType
                "\"MEASUREMENT_MARKER\" INTEGER NOT NULL ," + // 13: measurementMarker
                "\"RESERVE\" INTEGER NOT NULL ," + // 14: reserve
                "\"RR_COUNT\" INTEGER NOT NULL ," + // 15: rrCount
                "\"RESPIRATORY_RATE\" TEXT);"); // 16: respiratoryRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP raises an SQL error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA_ERROR_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryDataErrorBean entity) {
        // Clearing is required because the statement is reused and nullable fields are skipped
        // when null. Without it, a skipped slot would keep the value bound for the previous entity
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, slot 1 stays NULL, so SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // Slots 3 to 16 take the primitive fields in ordinal order; ints widen to long, e.g.
        // stepCount 5000 binds as 5000L.
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());
 
        // Slot 17 is the last one here, since this table has no RR byte columns.
        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(17, respiratoryRate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryDataErrorBean entity) {
        // Mirrors the DatabaseStatement overload above on the native SQLiteStatement; the two must
        // keep identical slot numbers.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());
 
        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(17, respiratoryRate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; NULL becomes null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryDataErrorBean readEntity(Cursor cursor, int offset) {
        // Builds the entity from seventeen consecutive columns starting at offset; with offset 0,
        // respiratoryRate comes from column 16. Only id, mac and respiratoryRate are null-checked,
        // since the rest are declared NOT NULL.
        HistoryDataErrorBean entity = new HistoryDataErrorBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getLong(offset + 2), // totalNumber
            cursor.getLong(offset + 3), // indexNumber
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // stepCount
            cursor.getInt(offset + 6), // heartRate
            cursor.getInt(offset + 7), // bloodOxygen
            cursor.getInt(offset + 8), // heartRateVariability
            cursor.getInt(offset + 9), // stressIndex
            cursor.getInt(offset + 10), // temperature
            cursor.getInt(offset + 11), // exerciseIntensity
            cursor.getInt(offset + 12), // sleepType
            cursor.getInt(offset + 13), // measurementMarker
            cursor.getInt(offset + 14), // reserve
            cursor.getInt(offset + 15), // rrCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // respiratoryRate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryDataErrorBean entity, int offset) {
        // Overwrites every field of the given entity, including its id, using the same offsets as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalNumber(cursor.getLong(offset + 2));
        entity.setIndexNumber(cursor.getLong(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setStepCount(cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.getInt(offset + 6));
        entity.setBloodOxygen(cursor.getInt(offset + 7));
        entity.setHeartRateVariability(cursor.getInt(offset + 8));
        entity.setStressIndex(cursor.getInt(offset + 9));
        entity.setTemperature(cursor.getInt(offset + 10));
        entity.setExerciseIntensity(cursor.getInt(offset + 11));
        entity.setSleepType(cursor.getInt(offset + 12));
        entity.setMeasurementMarker(cursor.getInt(offset + 13));
        entity.setReserve(cursor.getInt(offset + 14));
        entity.setRrCount(cursor.getInt(offset + 15));
        entity.setRespiratoryRate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryDataErrorBean entity, long rowId) {
        // Copies the row id SQLite generated into the entity so that it now has a key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryDataErrorBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HistoryDataErrorBean entity) {
        // Reads the id straight from the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
