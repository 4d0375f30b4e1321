/*
 * Converts between raw device bytes and numbers, always little-endian (low byte first). It reads
 * bytes as 32-bit ints, reads unsigned 16-bit values into int arrays or lists, and writes shorts
 * or Integer lists back to bytes. It also compresses strings with GZIP and encodes the result as
 * Base64. The methods are independent and keep no state.
 */
package com.lm.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class DataCovertUtils {

    /**
     * 将字节数组从指定的偏移量开始转换为32位整数。
     * @param byteArray 字节数组
     * @param offset 开始转换的偏移量
     * @return 转换后的32位整数
     */
    public static int bytesToInt(byte[] byteArray, int offset) {
        // Each byte is masked with 0xFF to stop sign extension, then shifted to its place. For
        // example, bytes {0x01,0x02,0x03,0x04} give 0x04030201 = 67305985. A last byte of 0x80 or
        // more gives a negative int. The bytes from offset to offset+3 must exist.
        return (byteArray[offset] & 0xFF)
                | ((byteArray[offset + 1] & 0xFF) << 8)
                | ((byteArray[offset + 2] & 0xFF) << 16)
                | ((byteArray[offset + 3] & 0xFF) << 24);
    }
    /**
     * 将字节数组转换成一个整数数组。
     * @param byteArray 要转换的字节数组
     * @return 转换后的整数数组
     */
    public static int[] byteArrayToIntArray(byte[] byteArray) {
        // Each int takes four bytes, so 8 bytes give 2 ints. A length such as 6 is rejected
        // instead of being cut short.
        if (byteArray.length % 4 != 0) {
            throw new IllegalArgumentException("Byte array length must be a multiple of 4");
        }
        final int numInts = byteArray.length / 4;
        int[] intArray = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            intArray[i] = bytesToInt(byteArray, i * 4);
        }
        return intArray;
    }

    /**
     * 将字节数组转换为 ushort (无符号16位整数) 数组。
     * @param byteArray 要转换的字节数组。
     * @return 转换后的 ushort 数组。
     */
    public static int[] convertByteArrayToUShortArray(byte[] byteArray) {
        // 确保字节数组长度是偶数
        if (byteArray.length % 2 != 0) {
            throw new IllegalArgumentException("Byte array length must be even.");
        }
        // Java has no unsigned short, so each value is kept in an int from 0 to 65535. For
        // example, {0xFF,0x01} gives 0x01FF = 511.
        int[] ushortArray = new int[byteArray.length / 2];
        for (int i = 0; i < ushortArray.length; i++) {
            // 将每两个字节转换为一个ushort，并进行无符号转换
            ushortArray[i] = (byteArray[i * 2] & 0xFF) | ((byteArray[i * 2 + 1] & 0xFF) << 8);
        }
        return ushortArray;
    }

    /**
     * 将低位在前的字节数组转换为对应的整型数值
     *
     * @param b 输入的字节数组（低位在前）
     * @return 转换后的整型数值
     */
    public static int byteArray2LittleInt(byte[] b) {
        // Byte i is shifted by 8*i and added. For example, {0x34,0x12} gives 0x1234 = 4660, and an
        // empty array gives 0. Java uses only the low five bits of an int shift count, so a fifth
        // byte is added again at shift 0 rather than extending the value.
        int initValue = 0;
        for (int i = 0; i < b.length; i++) {
            int multiply = 8 * i;
            initValue = initValue + ((b[i] & 0xFF) << multiply);
        }
        return initValue;
    }

    /**
     * 将short数组按低字节在前转换为字节数组。
     */
    public static byte[] shortArrayToByteArray(short[] shortArray) {
        // Negative shorts keep their two's-complement bits. For example, -2 (0xFFFE) becomes
        // {0xFE,0xFF}.
        byte[] byteArray = new byte[shortArray.length * 2]; // Each short is 2 bytes
        for (int i = 0; i < shortArray.length; i++) {
            short value = shortArray[i];
            byteArray[i * 2] = (byte) (value & 0xFF);        // Low byte
            byteArray[i * 2 + 1] = (byte) ((value >> 8) & 0xFF); // High byte
        }
        return byteArray;
    }

    public static String compressString(String str) throws IOException {
        // Null and empty input are returned unchanged, not compressed.
        if (str == null || str.isEmpty()) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try block closes the GZIP stream before toByteArray is read, because closing writes
        // the GZIP trailer. Reading the bytes inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        }
        // NO_WRAP keeps the Base64 text on one line with no inserted newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static byte[] convertListToByteArray(List<Integer> intList) {
        byte[] byteArray = new byte[intList.size() * 2]; // 每个int少于65535的数值占2个字节

        int index = 0;

        // Bits above 16 are dropped. For example, 70000 (0x11170) is written as {0x70,0x11} and
        // reads back as 4464. A value of -1 becomes {0xFF,0xFF}, which reads back as 65535.
        for (int num : intList) {
            // 将int值转换为字节（低字节在前）
            byteArray[index++] = (byte) (num & 0xFF);
            byteArray[index++] = (byte) ((num >> 8) & 0xFF);
        }

        return byteArray;
    }

    public static List<Integer> byteArrayToIntList(byte[] byteArray) {
        List<Integer> intList = new ArrayList<>();
        // 每两个字节（低字节在前）组成一个无符号16位整数
        for (int i = 0; i < byteArray.length; i += 2) {
            int lowByte = byteArray[i] & 0xFF; // 转换为无符号整数
            // This is the inverse of convertListToByteArray. An odd-length array fails here with
            // ArrayIndexOutOfBoundsException on its last byte, since the length is not checked
            // first.
            int highByte = byteArray[i + 1] & 0xFF; // 转换为无符号整数
            int combinedValue = (highByte << 8) | lowByte;
            intList.add(combinedValue);
        }
        return intList;
    }
}
