package com.lm.sdk.inter;

/** Listens to the file list and file contents read from the ring. */
public interface IFileListListener {
    void file(int fileNumber, int index, int size, String fileName, byte[] fileNameBytes);
    void fileContent(String content);
}
