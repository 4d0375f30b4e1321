package com.lm.sdk.mode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BleAdParseUtil {
    private static final int UUID16_INCOMPLETE = 0x02;
    private static final int UUID16_COMPLETE = 0x03;
    private static final int UUID128_INCOMPLETE = 0x06;
    private static final int UUID128_COMPLETE = 0x07;

    /**
     * Walks the AD structures (length, type, data) of the advertisement and adds the 16- and
     * 128-bit service UUIDs they list to info.uuids. A zero length or a structure running past
     * the end stops the walk.
     */
    public static ParsedAdInfo parseScanRecodeData(ParsedAdInfo info, byte[] scanRecord) {
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            ByteBuffer data = ByteBuffer.wrap(scanRecord, index + 2, length - 1).order(ByteOrder.LITTLE_ENDIAN);
            if (type == UUID16_INCOMPLETE || type == UUID16_COMPLETE) {
                while (data.remaining() >= 2) {
                    int uuid16 = data.getShort() & 0xFFFF;
                    info.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                }
            } else if (type == UUID128_INCOMPLETE || type == UUID128_COMPLETE) {
                while (data.remaining() >= 16) {
                    long lsb = data.getLong();
                    long msb = data.getLong();
                    info.uuids.add(new UUID(msb, lsb));
                }
            }
            index += 1 + length;
        }
        return info;
    }
}
