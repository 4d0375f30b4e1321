package com.lm.sdk.mode;

import java.util.List;

/**
 * One night's sleep from the server: its start and end (seconds) and its stages, each a segment
 * whose type is the sleep stage.
 */
public class Sleep2thBean {
    private long startTime;
    private long endTime;
    private List<MovementSegment> segments;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<MovementSegment> getSegments() {
        return segments;
    }
}
