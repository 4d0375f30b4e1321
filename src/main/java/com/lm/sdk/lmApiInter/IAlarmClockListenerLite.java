package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.HolidayResult;
import java.util.List;

/** Listens to the alarm clock and holiday settings. */
public interface IAlarmClockListenerLite {
    void result(List<AlarmClockBean> alarmClockBeanList);
    void holidayResult(HolidayResult holidayResult);
    void setHolidayResult(boolean success);
    void setAlarmResult(boolean success);
}
