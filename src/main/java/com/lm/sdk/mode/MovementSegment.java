package com.lm.sdk.mode;

/**
 * One segment of the server's timeline: its start and end (seconds) and its type.
 */
public class MovementSegment {
    private long startTime;
    private long endTime;
    private int type;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
