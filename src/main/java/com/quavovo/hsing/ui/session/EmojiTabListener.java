package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.views.EmojiLayout;

/**
 * The comment screen's emoji panel: a picked emoji goes into the comment input.
 */
final class EmojiTabListener implements EmojiLayout.OnEmojiSelectedListener {
    final SessionCommentActivity activity;

    EmojiTabListener(SessionCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiSelected(EmojiUtils.BagEmoji emoji) {
        activity.insertEmoji(emoji);
    }
}
