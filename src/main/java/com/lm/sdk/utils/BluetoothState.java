package com.lm.sdk.utils;

import com.lm.sdk.mode.BleDeviceInfo;

/**
 * Reads the ring's advertisement. A ring puts one AD structure of manufacturer specific data in
 * it: length, AD_TYPE_MANUFACTURER_DATA, COMPANY_ID (2 bytes, little-endian), then at
 * OFFSET_KIND the kind (KIND_RING or KIND_KK_RING), at OFFSET_PROTOCOL_VERSION the communication
 * protocol version and at OFFSET_STATUS the status bits (STATUS_BOUND, STATUS_CHARGING); offsets
 * count from the structure's length byte, so its length byte is AD_LENGTH. An HID ring also lists
 * the HID service 0x1812 among its 16-bit service UUIDs.
 */
public class BluetoothState {
    public static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;
    public static final int COMPANY_ID = 0xFFFF;
    public static final int OFFSET_KIND = 4;
    public static final int OFFSET_PROTOCOL_VERSION = 5;
    public static final int OFFSET_STATUS = 6;
    public static final int AD_LENGTH = OFFSET_STATUS;
    public static final int KIND_RING = 0x01;
    public static final int KIND_KK_RING = 0x02;
    public static final int STATUS_BOUND = 0x01;
    public static final int STATUS_CHARGING = 0x02;

    /**
     * Index of the ring's AD structure in the advertisement, or -1 when it has none.
     */
    private static int findRingData(byte[] rawData) {
        int index = 0;
        while (index < rawData.length) {
            int length = rawData[index] & 0xFF;
            if (length == 0 || index + 1 + length > rawData.length) {
                break;
            }
            if (length >= AD_LENGTH && (rawData[index + 1] & 0xFF) == AD_TYPE_MANUFACTURER_DATA
                    && ByteKit.getInstance().parseIntFromBytes(rawData, index + 2, 2) == COMPANY_ID) {
                return index;
            }
            index += 1 + length;
        }
        return -1;
    }

    private static boolean isKind(byte[] rawData, int kind) {
        int index = findRingData(rawData);
        return index >= 0 && (rawData[index + OFFSET_KIND] & 0xFF) == kind;
    }

    public static boolean isNeedRing(byte[] rawData) {
        return isKind(rawData, KIND_RING);
    }

    public static boolean isNeedRingForKKRing(byte[] rawData) {
        return isKind(rawData, KIND_KK_RING);
    }

    /**
     * The protocol version, binding bit and charging indicator of a ring's advertisement, or null
     * when it is not a ring's.
     */
    public static BleDeviceInfo getInfoByByte(byte[] rawData) {
        int index = findRingData(rawData);
        if (index < 0) {
            return null;
        }
        int status = rawData[index + OFFSET_STATUS] & 0xFF;
        BleDeviceInfo info = new BleDeviceInfo(null, 0);
        info.setCommunicationProtocolVersion(rawData[index + OFFSET_PROTOCOL_VERSION] & 0xFF);
        info.setBindingIndicatorBit((status & STATUS_BOUND) != 0 ? 1 : 0);
        info.setChargingIndicator((status & STATUS_CHARGING) != 0 ? 1 : 0);
        return info;
    }
}
