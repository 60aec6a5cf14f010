/*
 * Moves each LiveMsgItem emitted to this observer into the announcement view's message queue. Any
 * failure from put is rethrown unchanged without wrapping.
 */
package com.quavovo.hsing.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

final class AnnouncementObserver implements Observer<LiveMsgItem> {
    final LiveFullScaleAnnouncementView announcementView;

    @Override
    public final void onChanged(LiveMsgItem t) {
        try {
            LiveFullScaleAnnouncementView.getMessageQueue(announcementView).put(t);
        } catch (Throwable throwable) {
            // E is inferred as RuntimeException here, so a checked exception from put escapes
            // without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    AnnouncementObserver(LiveFullScaleAnnouncementView view) {
        this.announcementView = view;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
