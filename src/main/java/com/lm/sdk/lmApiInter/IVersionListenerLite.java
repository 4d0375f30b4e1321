package com.lm.sdk.lmApiInter;

/** Listens to the firmware (soft) and hardware version. */
public interface IVersionListenerLite {
    void versionResult(String softVersion, String hardVersion);
}
