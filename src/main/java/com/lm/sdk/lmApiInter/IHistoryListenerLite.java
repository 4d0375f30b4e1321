package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.HistoryDataBean;

/** Listens to reading and clearing the stored history records. */
public interface IHistoryListenerLite {
    void progress(double progress, HistoryDataBean historyDataBean);
    void success();
    void error(int code);
    void clearHistory();
}
