package com.lm.sdk.utils;

public class BitOperator {

    /**
     * A field of the ring's frame as an unsigned little-endian number.
     */
    public int byteToInteger(byte[] value) {
        return ByteKit.getInstance().parseIntFromBytes(value, 0, value.length);
    }
}
