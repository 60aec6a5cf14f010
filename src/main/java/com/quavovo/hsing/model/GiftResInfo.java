package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * Where a downloaded gift or car animation lies: the folder (path), the file name without its
 * ".atlas" suffix, the resource id and the address it came from; fromUid/toUid when it plays for
 * a send between two users.
 */
public class GiftResInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String fileName;
    public int resId;
    public String url;
    public int fromUid;
    public int toUid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFromUid() {
        return fromUid;
    }
}
