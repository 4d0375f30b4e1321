package com.lm.sdk.inter;

/** Listens to the check for a newer firmware version. */
public interface ICheckOtaVersion {
    void checkVersionResult(boolean needUpdate, String version);
}
