/*
 * Bundles the settings for one text-editing screen: initial text, hint, title, minimum lines, a
 * save callback, an event id, whitespace filtering and byte-length bounds.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.activity.EditActivity;

import java.io.Serializable;

public class EditParam implements Serializable {

    private static final long serialVersionUID = 6596244734295569947L;

    /** 待编辑的内容 */
    public String mContent;
    /** 提示内容 */
    public String mHint;
    /** 顶部标题 */
    public String mTitle;
    /** 最小行数 */
    public int mMinLines;

    /**
     * Not transient, so the listener is part of the serialized form.
     */
    public EditActivity.OnSaveListener mOnSaveListener;

    /** 事件 */
    public int mEventId;

    /**
     * 是否过滤 空格/换行符
     */
    public boolean mFilterSpace;

    /**
     * 输入最小值（字节数）
     */
    public double mMinByteLength;

    /**
     * 输入最大值（字节数）
     */
    public double mMaxByteLength;
}
