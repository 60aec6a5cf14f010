/*
 * Supplies the LiveEndInfo that opened the anchor's end-of-live screen by reading the activity's
 * "liveInfo" intent extra. As a Kotlin Function0 it can serve as a lazy initializer and reads the
 * intent only when invoked.
 */
package com.quavovo.hsing.room.live.ui;

import android.os.Parcelable;

import com.quavovo.hsing.room.live.bean.LiveEndInfo;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnchorLiveEndInfoProvider extends Lambda<LiveEndInfo> implements Function0<LiveEndInfo> {
    final AnchorLiveEndActivity activity;

    AnchorLiveEndInfoProvider(AnchorLiveEndActivity anchorLiveEndActivity) {
        super(0);
        this.activity = anchorLiveEndActivity;
    }

    @Override
    public final LiveEndInfo invoke() {
        Parcelable parcelableExtra = this.activity.getIntent().getParcelableExtra("liveInfo");
        // An absent extra throws NullPointerException here instead of returning null to callers.
        Objects.requireNonNull(parcelableExtra);
        return (LiveEndInfo) parcelableExtra;
    }
}
