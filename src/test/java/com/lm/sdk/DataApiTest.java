/*
 * Checks DataApi's local tables under Robolectric after LmAPI.init. History beans are inserted in
 * batches, duplicates of mac and time are skipped, and the beans are queried by inclusive time
 * range, by optional mac and in a given order. The error-record and day-last tables are
 * round-tripped. DataApi.instance is the shared instance the tests act on.
 */
package com.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest {
    private final DataApi api = DataApi.instance;

    @Before
    public void init() {
        LmAPI.init(RuntimeEnvironment.getApplication());
        assertTrue(LmAPI.isInit());
    }

    @Test
    public void historyBatchIsStoredOnceAndQueriedByRangeMacAndOrder() {
        // Stored out of time order and across two macs, so the queries below must do their own
        // sorting and filtering.
        api.insertBatch(Arrays.asList(bean("A", 300, 10), bean("A", 100, 5), bean("B", 200, 50),
                bean("A", 200, 30), bean("A", 900, 1)));
        // Same time and mac as a stored bean: skipped, not stored twice.
        api.insertBatch(Arrays.asList(bean("A", 200, 99), bean("A", 400, 20)));

        // The range is inclusive at both ends, so 100 and 300 are in and 900 is out. The result is
        // sorted first because this query's order is not asserted.
        assertEquals(Arrays.asList(100L, 200L, 300L), sorted(times(api.queryHistoryData(100, 300, "A"))));
        assertEquals(Arrays.asList(100L, 200L, 300L), times(api.queryHistoryDataOrderByTimeAsc(100, 300, "A")));
        // Steps 30, 10 and 5 order the times 200, 300, 100. The 30 shows the first bean at (A,200)
        // was kept, not the later 99.
        assertEquals(Arrays.asList(200L, 300L, 100L), times(api.queryHistoryDataOrderByStepCountDesc(100, 300, "A")));
        // Without a mac both macs match: A at 200, B at 200 and A at 300.
        List<HistoryDataBean> bothMacs = api.queryHistoryData(200, 300);
        assertEquals(Arrays.asList(200L, 200L, 300L), times(bothMacs));
        // The two beans at 200 may come in either order, but their steps must sum to 30 + 50 = 80.
        assertEquals(80, bothMacs.get(0).getStepCount() + bothMacs.get(1).getStepCount());
        // All six stored beans, ascending by time, with the skipped duplicate absent and 400 from
        // the second batch present.
        assertEquals(Arrays.asList(100L, 200L, 200L, 300L, 400L, 900L), times(api.queryHistoryAllData()));

        api.deleteHistoryData();
        assertTrue(api.queryHistoryAllData().isEmpty());
    }

    @Test
    public void errorBatchAndDayLastTables() {
        HistoryDataErrorBean error = new HistoryDataErrorBean();
        error.setMac("A");
        error.setTime(100);
        error.setRespiratoryRate("15");
        // An all-default bean is stored as well, since this table applies no dedupe or required
        // fields.
        api.insertHistoryErrorBatch(Arrays.asList(error, new HistoryDataErrorBean()));
        List<HistoryDataErrorBean> errors = api.queryHistoryErrorAllData();
        assertEquals(2, errors.size());
        // The first bean inserted comes back first, with its string field intact.
        assertEquals("15", errors.get(0).getRespiratoryRate());
        api.deleteHistoryErrorBatch();
        assertTrue(api.queryHistoryErrorAllData().isEmpty());

        // A null id lets the database assign one; the assertions check the date, lowBloodOxygen
        // and stepCount as passed to the constructor.
        api.getDaoSession().getDayLastBeanDao().insert(new DayLastBean(null, "A", "2026-12-16", 120, 60, 99, 95, 8000));
        List<DayLastBean> days = api.queryDayLastData();
        assertEquals(1, days.size());
        assertEquals("2026-12-16", days.get(0).getDate());
        assertEquals(95, days.get(0).getLowBloodOxygen());
        assertEquals(8000, days.get(0).getStepCount());
    }

    private static HistoryDataBean bean(String mac, long time, int steps) {
        HistoryDataBean bean = new HistoryDataBean();
        bean.setMac(mac);
        bean.setTime(time);
        bean.setStepCount(steps);
        return bean;
    }

    private static List<Long> times(List<HistoryDataBean> beans) {
        List<Long> times = new ArrayList<>();
        for (HistoryDataBean bean : beans) {
            times.add(bean.getTime());
        }
        return times;
    }

    private static List<Long> sorted(List<Long> list) {
        Collections.sort(list);
        return list;
    }
}
