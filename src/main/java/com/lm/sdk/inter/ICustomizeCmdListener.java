package com.lm.sdk.inter;

/** Listens to the answer of a custom command, as a hex string. */
public interface ICustomizeCmdListener {
    void cmdData(String data);
}
