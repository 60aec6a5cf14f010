package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * The sticker a live anchor placed on the video: where (fractions of the width and height, -1
 * for "not placed"), its picture or text, and its type.
 */
public class LRoomSticker implements Serializable {
    private static final long serialVersionUID = 1L;

    public double stickerX;
    public double stickerY;
    public String stickerUrl;
    public String stickerText;
    public int stickerType;

    public LRoomSticker(double stickerX, double stickerY, String stickerUrl, String stickerText, int stickerType) {
        this.stickerX = stickerX;
        this.stickerY = stickerY;
        this.stickerUrl = stickerUrl;
        this.stickerText = stickerText;
        this.stickerType = stickerType;
    }
}
