package com.lm.sdk.utils;

/**
 * Reads unsigned little-endian numbers out of the ring's frames.
 */
public class ByteKit {
    private static final ByteKit instance = new ByteKit();

    public static ByteKit getInstance() {
        return instance;
    }

    /**
     * The length bytes from start, lowest byte first.
     */
    public long parseLongFromBytes(byte[] data, int start, int length) {
        long value = 0;
        for (int i = start + length - 1; i >= start; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    public int parseIntFromBytes(byte[] data, int start, int length) {
        return (int) parseLongFromBytes(data, start, length);
    }
}
