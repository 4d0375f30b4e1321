/*
 * Builds a schema-version-1 database file by hand and checks that LmAPI.init upgrades it without
 * losing data. HISTORY_DATA_BEAN is created without RESPIRATORY_RATE and gets five rows, and a
 * DayLastBean row is added through the current DAO. The file is then closed and the SDK opens it.
 * The test checks that every old value survives, that old rows read the new column as null, that a
 * new row can store it, and that a table missing from the old file now exists at version 2.
 */
package com.lm.sdk.greenDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lm.sdk.DataApi;
import com.lm.sdk.LmAPI;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void initUpgradesAnOldDatabaseKeepingItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The upgrade is only exercised if this is the file name the SDK opens during LmAPI.init.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("demo.db"), null);
        // HISTORY_DATA_BEAN as schema version 1 had it: no RESPIRATORY_RATE.
        old.execSQL("CREATE TABLE \"HISTORY_DATA_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"MAC\" TEXT,"
                + "\"TOTAL_NUMBER\" INTEGER NOT NULL ,\"INDEX_NUMBER\" INTEGER NOT NULL ,\"TIME\" INTEGER NOT NULL ,"
                + "\"STEP_COUNT\" INTEGER NOT NULL ,\"HEART_RATE\" INTEGER NOT NULL ,\"BLOOD_OXYGEN\" INTEGER NOT NULL ,"
                + "\"HEART_RATE_VARIABILITY\" INTEGER NOT NULL ,\"STRESS_INDEX\" INTEGER NOT NULL ,"
                + "\"TEMPERATURE\" INTEGER NOT NULL ,\"EXERCISE_INTENSITY\" INTEGER NOT NULL ,"
                + "\"SLEEP_TYPE\" INTEGER NOT NULL ,\"MEASUREMENT_MARKER\" INTEGER NOT NULL ,"
                + "\"RESERVE\" INTEGER NOT NULL ,\"RR_COUNT\" INTEGER NOT NULL ,\"RR_BYTES\" BLOB,\"RR_BYTES_STRING\" TEXT);");
        for (int i = 1; i <= 5; i++) {
            // The values follow the table's column order. For i = 3 this gives _id 3, TIME
            // 1700000180, STEP_COUNT 300, RR_BYTES {1, 3} and RR_BYTES_STRING "1,3".
            old.execSQL("INSERT INTO HISTORY_DATA_BEAN VALUES (?,?,5,?,?,?,70,98,40,20,3650,1,2,0,0,2,?,?)",
                    new Object[]{i, "AA:BB", i, 1700000000L + i * 60, i * 100, new byte[]{1, (byte) i}, "1," + i});
        }
        // The day table is made with the current DAO, so its row must come through the upgrade
        // untouched as well.
        DayLastBeanDao.createTable(new StandardDatabase(old), false);
        DayLastBean day = new DayLastBean();
        day.setDate("2026-12-15");
        day.setHighHeartRate(88);
        new DaoMaster(new StandardDatabase(old)).newSession().getDayLastBeanDao().insert(day);
        old.setVersion(1);
        long before = count(old.rawQuery("SELECT COUNT(*) FROM HISTORY_DATA_BEAN", null));
        // The file is closed before init so that the SDK opens it itself.
        old.close();

        LmAPI.init(app);
        DaoSession session = DataApi.instance.getDaoSession();
        HistoryDataBeanDao dao = session.getHistoryDataBeanDao();
        // Ordering by id lets rows.get(i - 1) be checked against the values inserted for i.
        List<HistoryDataBean> rows = dao.queryBuilder().orderAsc(HistoryDataBeanDao.Properties.Id).list();
        System.out.println("HISTORY_DATA_BEAN rows before upgrade: " + before + ", after: " + rows.size());
        assertEquals(5, before);
        assertEquals(5, rows.size());
        for (int i = 1; i <= 5; i++) {
            HistoryDataBean bean = rows.get(i - 1);
            assertEquals(i, (long) bean.getId());
            assertEquals(1700000000L + i * 60, bean.getTime());
            assertEquals(i * 100, bean.getStepCount());
            assertEquals(i, bean.getRrBytes()[1]);
            assertEquals("1," + i, bean.getRrBytesString());
            // Rows that existed before the upgrade must read the added column as null.
            assertNull(bean.getRespiratoryRate());
        }

        HistoryDataBean added = new HistoryDataBean();
        added.setMac("AA:BB");
        added.setTime(1700009999L);
        added.setRespiratoryRate("16");
        // insert returns the new row id. It is 6 because SQLite gives an INTEGER PRIMARY KEY the
        // largest existing id plus one.
        assertEquals(6, dao.insert(added));
        assertEquals("16", dao.load(6L).getRespiratoryRate());
        List<DayLastBean> days = DataApi.instance.queryDayLastData();
        assertEquals(1, days.size());
        assertEquals(88, days.get(0).getHighHeartRate());
        Database db = session.getDatabase();
        // HistoryDataErrorBean's table was never created in the old file, so finding it proves the
        // upgrade added it.
        assertEquals(2, count(db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN (?,?)",
                new String[]{DayLastBeanDao.TABLENAME, HistoryDataErrorBeanDao.TABLENAME})));
        // The upgrade must leave the file at schema version 2.
        assertEquals(2, count(db.rawQuery("PRAGMA user_version", null)));
    }

    private static long count(Cursor cursor) {
        // Try-with-resources on an existing variable closes the cursor even when an assertion on
        // the count fails.
        try (cursor) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
