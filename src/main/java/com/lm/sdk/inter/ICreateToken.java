package com.lm.sdk.inter;

/** Listens to the creation of the cloud API token. */
public interface ICreateToken {
    void getTokenSuccess();
    void error(String msg);
}
