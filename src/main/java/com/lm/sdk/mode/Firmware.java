/*
 * Describes one downloadable firmware file by name, version, url and size. It has only getters and
 * nothing in this class assigns its fields, so they read null and 0 unless filled from outside.
 */
package com.lm.sdk.mode;

/**
 * One firmware file offered by the server.
 */
public class Firmware {
    private String name;
    private String version;
    private String url;
    private long size;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
