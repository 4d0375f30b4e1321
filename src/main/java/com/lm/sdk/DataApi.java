/*
 * Keeps history records, per-day last records and error records in a local SQLite database through
 * a greenDAO session, and exposes queries, inserts and deletes over them. init must run once
 * before any other method, because every method reads the daoSession field that init sets, and
 * that field is null until then. History queries filter on a closed time range, since between
 * includes both bounds, and some also filter on the device MAC. Results come back ordered by time,
 * by step count, or in the order the query returns them.
 */
package com.lm.sdk;

import android.app.Application;

import com.lm.sdk.greenDao.DaoMaster;
import com.lm.sdk.greenDao.DaoSession;
import com.lm.sdk.greenDao.HistoryDataBeanDao;
import com.lm.sdk.greenDao.MyOpenHelper;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DataApi {

    /**
     * Created eagerly; the private constructor below keeps this the only instance.
     */
    public static final DataApi instance = new DataApi();

    private DaoSession daoSession;


    private DataApi() {

    }

    /**
     * Opens or creates the demo.db file through MyOpenHelper and builds a session on the writable
     * connection. createAllTables is called with ifNotExists set to true, so calling init again
     * does not fail on tables that already exist.
     */
    public void init(Application application){
        MyOpenHelper helper = new MyOpenHelper(application,"demo.db");
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        DaoMaster.createAllTables(db,true);
    }
    public DaoSession getDaoSession(){
        return daoSession;
    }

    /**
     * No ordering is applied; a row matches only when its Time lies within both bounds and its Mac
     * equals the given one.
     */
    public List<HistoryDataBean> queryHistoryData(long dayBeginTime, long dayEndTime,String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder().where(HistoryDataBeanDao.Properties.Time.between(dayBeginTime, dayEndTime),HistoryDataBeanDao.Properties.Mac.eq(mac)).list();
    }

    public List<HistoryDataBean> queryHistoryDataOrderByTimeAsc(long dayBeginTime, long dayEndTime,String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder().orderAsc(HistoryDataBeanDao.Properties.Time).where(HistoryDataBeanDao.Properties.Time.between(dayBeginTime, dayEndTime),HistoryDataBeanDao.Properties.Mac.eq(mac)).list();
    }

    /**
     * Sorted by step count from high to low, so the first element is the row with the most steps
     * in the range for that device.
     */
    public List<HistoryDataBean> queryHistoryDataOrderByStepCountDesc(long dayBeginTime, long dayEndTime,String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder().orderDesc(HistoryDataBeanDao.Properties.StepCount).where(HistoryDataBeanDao.Properties.Time.between(dayBeginTime, dayEndTime),HistoryDataBeanDao.Properties.Mac.eq(mac)).list();
    }

    /**
     * Clears history rows for every device, not only one MAC.
     */
    public void deleteHistoryData() {
        daoSession.getHistoryDataBeanDao().deleteAll();
    }

    public List<DayLastBean> queryDayLastData() {
        return  daoSession.getDayLastBeanDao().queryBuilder().list();
    }

    /**
     * Drops any bean whose (Time, Mac) pair is already stored, using one count query per bean. The
     * check reads only stored rows, so two beans with the same pair inside the input list are not
     * compared with each other. For example, with 3 beans of which 1 is already stored, 2 are
     * written in a single transaction.
     */
    public void insertBatch(List<HistoryDataBean> historyDataBeanList){
        List<HistoryDataBean> historyDataBeanListNoExist = new ArrayList<>();
        for (HistoryDataBean bean : historyDataBeanList){
            long count = daoSession.getHistoryDataBeanDao().queryBuilder().where(HistoryDataBeanDao.Properties.Time.eq(bean.getTime()),HistoryDataBeanDao.Properties.Mac.eq(bean.getMac())).count();
            if (count == 0){
                historyDataBeanListNoExist.add(bean);
            }
        }
        daoSession.getHistoryDataBeanDao().insertOrReplaceInTx(historyDataBeanListNoExist);
    }

    /**
     * Has no MAC filter, so rows from all devices in the range are merged and sorted by ascending
     * time.
     */
    public List<HistoryDataBean> queryHistoryData(long dayBeginTime, long dayEndTime) {
        return daoSession.getHistoryDataBeanDao().queryBuilder().where(HistoryDataBeanDao.Properties.Time.between(dayBeginTime, dayEndTime)).orderAsc(HistoryDataBeanDao.Properties.Time).list();
    }

    public List<HistoryDataBean> queryHistoryAllData() {
        return  daoSession.getHistoryDataBeanDao().queryBuilder().orderAsc(HistoryDataBeanDao.Properties.Time).list();
    }
    // 错包相关
    public List<HistoryDataErrorBean> queryHistoryErrorAllData() {
        return  daoSession.getHistoryDataErrorBeanDao().queryBuilder().list();
    }
    /**
     * insertOrReplace writes over any stored row that has the same key instead of failing.
     */
    public void insertHistoryErrorBatch(List<HistoryDataErrorBean> historyDataBeanList) {
        daoSession.getHistoryDataErrorBeanDao().insertOrReplaceInTx(historyDataBeanList);
    }
    public void deleteHistoryErrorBatch() {
        daoSession.getHistoryDataErrorBeanDao().deleteAll();
    }
}
