package com.lm.sdk.inter;

/** Listens to the firmware version check and download. */
public interface VersionCallback {
    void success(String version);
    void error();
}
