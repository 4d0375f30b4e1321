package com.lm.sdk.mode;

/**
 * The newer firmware the server offers: its version, file name and download address.
 */
public class VersionBean {
    private String version;
    private String fileName;
    private String download;

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownload() {
        return download;
    }
}
