/*
 * Opens the greenDAO database by name and, on a schema version change, runs
 * MigrationHelper.migrate for HistoryDataBeanDao only. The listener passed to migrate creates
 * tables through DaoMaster.createAllTables. Its drop step instead rebuilds HISTORY_DATA_BEAN in
 * the nineteen-column layout and copies the existing rows into it. HISTORY_DATA_ERROR_BEAN is not
 * touched by this upgrade code.
 */
package com.lm.sdk.greenDao;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {
    /**
     * name is the database name handed to the greenDAO OpenHelper.
     */
    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // When ifNotExists is true, tables that already exist are left as they are.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            // Rebuilds HISTORY_DATA_BEAN through a copy table instead of dropping it.
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                // This column list must match HistoryDataBeanDao.createTable. IF NOT EXISTS keeps
                // an already present HISTORY_DATA_BEAN_NEW instead of raising an error.
                db.execSQL("CREATE TABLE " + "IF NOT EXISTS " + "\"HISTORY_DATA_BEAN_NEW\" (" + //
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
                        "\"RR_BYTES\" BLOB," + // 16: rrBytes
                        "\"RR_BYTES_STRING\" TEXT," + // 17: rrBytesString
                        "\"RESPIRATORY_RATE\" TEXT);");

                // Copies eighteen columns, every one except RESPIRATORY_RATE, so copied rows hold
                // NULL there. The old table must already have all eighteen listed columns, e.g.
                // RR_BYTES_STRING, or SQLite rejects the statement.
                db.execSQL("INSERT INTO HISTORY_DATA_BEAN_NEW (_id, MAC,TOTAL_NUMBER,INDEX_NUMBER,TIME,STEP_COUNT,HEART_RATE,BLOOD_OXYGEN,HEART_RATE_VARIABILITY,STRESS_INDEX,TEMPERATURE,EXERCISE_INTENSITY,SLEEP_TYPE,MEASUREMENT_MARKER,RESERVE,RR_COUNT,RR_BYTES,RR_BYTES_STRING) " +
                        "SELECT _id, MAC,TOTAL_NUMBER,INDEX_NUMBER,TIME,STEP_COUNT,HEART_RATE,BLOOD_OXYGEN,HEART_RATE_VARIABILITY,"
                        + "STRESS_INDEX,TEMPERATURE,EXERCISE_INTENSITY,SLEEP_TYPE,MEASUREMENT_MARKER,RESERVE,RR_COUNT,RR_BYTES,RR_BYTES_STRING FROM HISTORY_DATA_BEAN;");
                // The old table must be gone before the rename, which fails while the name
                // HISTORY_DATA_BEAN is still taken.
                db.execSQL("DROP TABLE HISTORY_DATA_BEAN;");

                // The copy takes over the name that HistoryDataBeanDao.TABLENAME refers to.
                db.execSQL("ALTER TABLE HISTORY_DATA_BEAN_NEW RENAME TO HISTORY_DATA_BEAN;");

            }
        }, HistoryDataBeanDao.class);
    }
}
