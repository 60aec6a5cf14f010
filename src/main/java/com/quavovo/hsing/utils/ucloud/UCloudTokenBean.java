package com.quavovo.hsing.utils.ucloud;

/**
 * The cloud upload grant of GetUploadMvToken (its response_data, read by Gson): the upload's
 * sequence id and, per file, where and with which signed headers it goes. The app adds the local
 * paths and the state of each multipart upload, and keeps the whole while the upload can resume.
 */
public class UCloudTokenBean {
    private int seqId;
    private long outTime;
    private UploadFileInfo ucloud_mv_File;
    private UploadFileInfo ucloud_mv_audio_File;
    private UploadFileInfo ucloud_mv_cover_File;
    private UploadFileInfo ucloud_mv_chorus_lyric_File;

    /** One file of the upload: bucket host and key, the Authorization values of the init, part and finish requests, and the progress of its parts. */
    public static class UploadFileInfo {
        private String host;
        private String key;
        private String init;
        private String part;
        private String fin;
        private String filePath;
        private String uploadId;
        private int blkSize;
        private int partNum;
        private String eTag;
        private String finETag;
        private long fileSize;

        public String getHost() { return host; }
        public String getKey() { return key; }
        public String getInit() { return init; }
        public String getPart() { return part; }
        public String getFin() { return fin; }
        public String getFilePath() { return filePath; }
        public void setFilePath(String filePath) { this.filePath = filePath; }
        public String getUploadId() { return uploadId; }
        public void setUploadId(String uploadId) { this.uploadId = uploadId; }
        public int getBlkSize() { return blkSize; }
        public void setBlkSize(int blkSize) { this.blkSize = blkSize; }
        public int getPartNum() { return partNum; }
        public void setPartNum(int partNum) { this.partNum = partNum; }
        public String geteTag() { return eTag; }
        public void seteTag(String eTag) { this.eTag = eTag; }
        public String getFinETag() { return finETag; }
        public void setFinETag(String finETag) { this.finETag = finETag; }
        public long getFileSize() { return fileSize; }
        public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    }

    public int getSeqId() { return seqId; }
    public long getOutTime() { return outTime; }
    public void setOutTime(long outTime) { this.outTime = outTime; }
    public UploadFileInfo getUcloud_mv_File() { return ucloud_mv_File; }
    public UploadFileInfo getUcloud_mv_audio_File() { return ucloud_mv_audio_File; }
    public UploadFileInfo getUcloud_mv_cover_File() { return ucloud_mv_cover_File; }
    public UploadFileInfo getUcloud_mv_chorus_lyric_File() { return ucloud_mv_chorus_lyric_File; }
}
