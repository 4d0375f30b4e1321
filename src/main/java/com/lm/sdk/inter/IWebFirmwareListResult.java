package com.lm.sdk.inter;

import com.lm.sdk.mode.Firmware;
import java.util.List;

/** Listens to the firmware list from the cloud API. */
public interface IWebFirmwareListResult {
    void firmwareListResult(List<Firmware> firmwareList);
    void serviceError(String msg);
}
