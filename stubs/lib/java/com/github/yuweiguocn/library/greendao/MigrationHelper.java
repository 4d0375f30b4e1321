/*
 * Stands in for MigrationHelper of the GreenDaoUpgradeHelper library (com.github.yuweiguocn),
 * which no registry serves: it keeps the rows of the listed DAOs' tables across the drop and
 * create that the listener performs on a schema upgrade.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * Copies each listed table to a temp table, lets the listener drop and create the tables,
     * then copies back the columns that both have and drops the temp tables. The tables are
     * created with ifNotExists true and rows whose key is already there are skipped, so a
     * listener that rebuilds a table in place instead of dropping it keeps each row once.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!columns(db, table).isEmpty()) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \""
                        + table + "\"");
                tables.add(table);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, true);
        for (String table : tables) {
            List<String> kept = columns(db, table + "_TEMP");
            kept.retainAll(columns(db, table));
            String list = "\"" + String.join("\",\"", kept) + "\"";
            db.execSQL("INSERT OR IGNORE INTO \"" + table + "\" (" + list + ") SELECT " + list
                    + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }
}
