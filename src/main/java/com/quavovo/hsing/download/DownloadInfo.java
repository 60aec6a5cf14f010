package com.quavovo.hsing.download;

/**
 * The state of a DownloadTask as its listeners see it.
 */
public class DownloadInfo {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;

    public String url;
    public String folder;
    public String fileName;
    /** Percent done, 0-100. */
    public int progress;
    public long currentSize;
    public long totalSize;
    public int state = STATE_WAITING;
}
