package com.lm.sdk.utils;

public class CMDUtils {

    /**
     * Upper-case hex, two digits a byte, no separator; an empty array gives "".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
