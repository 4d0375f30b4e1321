package com.lm.sdk.inter;

/** Listens to the blood pressure and blood sugar computed by the cloud API. */
public interface IWebBloodPressureAndSugarResult {
    void bloodPressureResult(String dbp, String sbp);
    void bloodSugarResult(String meanMmolL);
    void serviceError(String msg);
}
