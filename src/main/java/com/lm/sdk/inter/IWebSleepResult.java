package com.lm.sdk.inter;

import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBean;
import java.util.List;

/** Listens to the sleep analysis from the cloud API. */
public interface IWebSleepResult {
    void sleepDataSuccess(Sleep2thBean sleep2thBean);
    void sleepDataBatchSuccess(List<SleepBean> sleepBeanList);
    void error(String msg);
}
