package com.quavovo.hsing.model;

/** Receives the PCM blocks the native recorder captures. */
public interface SLESRecorderCallback {
    void recordCallback(byte[] data);
}
