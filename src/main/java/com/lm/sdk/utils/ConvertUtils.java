package com.lm.sdk.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Numbers to and from the ring's frames, which are little-endian. integerTo4Bytes alone is
 * big-endian: its callers put its bytes on the wire in reverse order.
 */
public class ConvertUtils {

    private static byte[] littleEndian(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte[] longTo8Bytes(long value) {
        return littleEndian(value, 8);
    }

    public static byte[] longToBytesLittleEndian(long value) {
        return littleEndian(value, 8);
    }

    public static byte[] longTo4Bytes(long value) {
        return littleEndian(value, 4);
    }

    public static byte[] intToByteArray(int value) {
        return littleEndian(value, 4);
    }

    public static byte[] intToTwoByteArray(int value) {
        return littleEndian(value, 2);
    }

    public static byte[] integerTo4Bytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * At most the first 8 bytes, lowest first: a 9-byte time field is the 8-byte time then the
     * time zone.
     */
    public static long BytesToLong(byte[] bytes) {
        return ByteKit.getInstance().parseLongFromBytes(bytes, 0, Math.min(bytes.length, 8));
    }

    public static int BytesToInt(byte[] bytes) {
        return (int) BytesToLong(bytes);
    }

    public static long fourBytesToLongLittleEndian(byte[] bytes) {
        return ByteKit.getInstance().parseLongFromBytes(bytes, 0, 4);
    }

    public static String bytes2HexString(byte[] bytes) {
        return CMDUtils.toHexString(bytes);
    }

    /**
     * Chunks of 8 bytes; the last one may be shorter.
     */
    public static List<byte[]> splitBytes(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        for (int start = 0; start < data.length; start += 8) {
            list.add(Arrays.copyOfRange(data, start, Math.min(start + 8, data.length)));
        }
        return list;
    }

    /**
     * The frame that sets the list: 0x00, a random sequence byte, the command, the set
     * sub-command 0x03 (the ring answers it under 0x03), then the values one after another.
     */
    public static byte[] valueListConvertToBytes(int cmd, List<byte[]> values) {
        int length = 4;
        for (byte[] value : values) {
            length += value.length;
        }
        byte[] data = new byte[length];
        data[1] = (byte) new Random().nextInt(0xfe);
        data[2] = (byte) cmd;
        data[3] = 0x03;
        int index = 4;
        for (byte[] value : values) {
            System.arraycopy(value, 0, data, index, value.length);
            index += value.length;
        }
        return data;
    }
}
