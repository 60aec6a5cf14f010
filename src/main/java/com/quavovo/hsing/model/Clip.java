/*
 * Describes one clip of a timed visual composition: its duration, an overlap time, an image, video
 * or frame source, a transition type, a mask video and a list of animations. It also holds
 * placement and fill settings. Source and timing fields are fixed at construction, while position,
 * size, fit, fill and background color have setters and can change later. Most fields are boxed,
 * so null is allowed. Duration is a primitive, and name must be non-null.
 */
package com.quavovo.hsing.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Clip {
    private final long duration;
    /**
     * Boxed, so a missing overlap stays null instead of collapsing to zero.
     */
    private final Long clipOverlapTime;
    private final String name;
    private final Boolean isUserPic;
    private final String imageRes;
    private final String videoRes;
    private final String frameRes;
    private final Integer frameFps;
    private final String transType;
    private final String maskVideo;
    /**
     * The list is stored and returned as given with no copy, so later changes the caller makes to
     * it show up here.
     */
    private final List<Animation> animations;
    /**
     * The six layout fields are nullable Floats with setters, so layout can be supplied or
     * replaced after construction.
     */
    private Float left;
    private Float right;
    private Float top;
    private Float bottom;
    private Float width;
    private Float height;
    private Boolean fitWHRevert;
    private String fillType;
    private Integer backgroundColor;

    public Clip(long duration, Long clipOverlapTime, String name, Boolean isUserPic, String imageRes, String videoRes, String frameRes, Integer frameFps, String transType, String maskVideo, List<Animation> animations, Float left, Float right, Float top, Float bottom, Float width, Float height, Boolean fitWHRevert, String fillType, Integer backgroundColor) {
        // Only name is checked, and a null name fails before any field is assigned. Every other
        // reference argument may be null.
        Intrinsics.checkNotNullParameter(name, "name");
        this.duration = duration;
        this.clipOverlapTime = clipOverlapTime;
        this.name = name;
        this.isUserPic = isUserPic;
        this.imageRes = imageRes;
        this.videoRes = videoRes;
        this.frameRes = frameRes;
        this.frameFps = frameFps;
        this.transType = transType;
        this.maskVideo = maskVideo;
        this.animations = animations;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        this.fitWHRevert = fitWHRevert;
        this.fillType = fillType;
        this.backgroundColor = backgroundColor;
    }

    public final List<Animation> getAnimations() {
        return this.animations;
    }

    public final Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    public final Float getBottom() {
        return this.bottom;
    }

    public final Long getClipOverlapTime() {
        return this.clipOverlapTime;
    }

    /**
     * Primitive long, so there is no null case: 0 is the smallest default this class produces.
     */
    public final long getDuration() {
        return this.duration;
    }

    public final String getFillType() {
        return this.fillType;
    }

    public final Boolean getFitWHRevert() {
        return this.fitWHRevert;
    }

    public final Integer getFrameFps() {
        return this.frameFps;
    }

    public final String getFrameRes() {
        return this.frameRes;
    }

    public final Float getHeight() {
        return this.height;
    }

    public final String getImageRes() {
        return this.imageRes;
    }

    public final Float getLeft() {
        return this.left;
    }

    public final String getMaskVideo() {
        return this.maskVideo;
    }

    public final String getName() {
        return this.name;
    }

    public final Float getRight() {
        return this.right;
    }

    public final Float getTop() {
        return this.top;
    }

    public final String getTransType() {
        return this.transType;
    }

    public final String getVideoRes() {
        return this.videoRes;
    }

    public final Float getWidth() {
        return this.width;
    }

    public final Boolean isUserPic() {
        return this.isUserPic;
    }

    public final void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setBottom(Float bottom) {
        this.bottom = bottom;
    }

    public final void setFillType(String fillType) {
        this.fillType = fillType;
    }

    public final void setFitWHRevert(Boolean fitWHRevert) {
        this.fitWHRevert = fitWHRevert;
    }

    public final void setHeight(Float height) {
        this.height = height;
    }

    public final void setLeft(Float left) {
        this.left = left;
    }

    public final void setRight(Float right) {
        this.right = right;
    }

    public final void setTop(Float top) {
        this.top = top;
    }

    public final void setWidth(Float width) {
        this.width = width;
    }

    /**
     * Fills defaults for arguments whose bit is set in mask: 1 gives duration 0, 4 gives name "",
     * 8 gives isUserPic TRUE and 128 gives frameFps 25. Other bits change nothing, and marker only
     * separates this signature from the main constructor. For example, mask 132 (128 + 4) yields
     * name "" and frameFps 25, while the passed duration and isUserPic are kept.
     */
    public /* synthetic */ Clip(long duration, Long clipOverlapTime, String name, Boolean isUserPic, String imageRes, String videoRes, String frameRes, Integer frameFps, String transType, String maskVideo, List list, Float left, Float right, Float top, Float bottom, Float width, Float height, Boolean fitWHRevert, String fillType, Integer backgroundColor, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : duration, clipOverlapTime, (mask & 4) != 0 ? "" : name, (mask & 8) != 0 ? Boolean.TRUE : isUserPic, imageRes, videoRes, frameRes, (mask & 128) != 0 ? Integer.valueOf(25) : frameFps, transType, maskVideo, list, left, right, top, bottom, width, height, fitWHRevert, fillType, backgroundColor);
    }
}
