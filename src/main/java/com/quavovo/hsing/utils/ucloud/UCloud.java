package com.quavovo.hsing.utils.ucloud;

/**
 * The state of one cloud upload, saved so that it can resume: the grant (bean), the file being
 * uploaded (stage 1 video, 2 audio, 3 cover, 4 chorus lyric) and the percent done.
 */
public class UCloud {
    public UCloudTokenBean bean;
    private int stage = 1;
    private int percent;

    public UCloudTokenBean getBean() {
        return bean;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** The file of the current stage, or null past the last one. */
    public UCloudTokenBean.UploadFileInfo currFileInfo() {
        switch (stage) {
            case 1:
                return bean.getUcloud_mv_File();
            case 2:
                return bean.getUcloud_mv_audio_File();
            case 3:
                return bean.getUcloud_mv_cover_File();
            case 4:
                return bean.getUcloud_mv_chorus_lyric_File();
            default:
                return null;
        }
    }
}
