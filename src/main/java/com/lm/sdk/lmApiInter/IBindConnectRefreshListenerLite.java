package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.SystemControlLiteBean;

/** Listens to the app bind, connect and refresh commands, with the device information. */
public interface IBindConnectRefreshListenerLite {
    void appBind(SystemControlLiteBean systemControlBean);
    void appConnect(SystemControlLiteBean systemControlBean);
    void appRefresh(SystemControlLiteBean systemControlBean);
}
