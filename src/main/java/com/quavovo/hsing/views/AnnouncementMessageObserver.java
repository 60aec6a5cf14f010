/*
 * Forwards each live message delivered to this observer into the message queue of the given
 * announcement view. Any throwable raised while queuing, checked or not, escapes unchanged.
 */
package com.quavovo.hsing.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

final class AnnouncementMessageObserver<T> implements Observer<LiveMsgItem> {

    final LiveCoinRewardAnnouncementView announcementView;

    AnnouncementMessageObserver(LiveCoinRewardAnnouncementView specialGiftEffectView) {
        announcementView = specialGiftEffectView;
    }

    @Override
    public final void onChanged(LiveMsgItem specialGiftMessage) {
        try {
            LiveCoinRewardAnnouncementView.getMsgQueue(announcementView).put(specialGiftMessage);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
