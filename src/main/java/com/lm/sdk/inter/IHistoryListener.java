package com.lm.sdk.inter;

import com.lm.sdk.mode.HistoryDataBean;

/** Listens to reading the stored history records. */
public interface IHistoryListener {
    void progress(double progress, HistoryDataBean historyDataBean);
    void success();
    void noNewDataAvailable();
    void error(int code);
}
