package com.lm.sdk.inter;

import com.lm.sdk.mode.MovementSegment;
import java.util.List;

/** Listens to the activity timeline from the cloud API. */
public interface IWebTimeLineResult {
    void timelineResult(List<MovementSegment> movementSegmentList);
    void serviceError(String msg);
}
