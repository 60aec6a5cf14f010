/*
 * A download listener that only logs each task's start, progress, finish and error events under
 * the tag "HsingDownload"; it takes no other action on any of them.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.download.BaseDownloadListener;
import com.quavovo.hsing.download.DownloadInfo;

import java.io.File;

class HsingDownloadListener extends BaseDownloadListener {

    final Object manager;

    HsingDownloadListener(AvatarFrameManager manager, Object tag) {
        // The tag is passed to the base listener.
        super(tag);
        this.manager =manager;
    }

    HsingDownloadListener(ResourceManager manager, String url, int effectId) {
        // The URL becomes the base listener's tag; effectId is not kept.
        super(url);
        this.manager = manager;
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload","onError："+downloadInfo.url);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload","onProgress："+downloadInfo.progress);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload","onStart："+downloadInfo.fileName);
    }

    @Override
    public void onFinish(File file, DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload","onFinish："+downloadInfo.url);
    }
}
