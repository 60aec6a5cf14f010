/*
 * A chat message that carries a bag emoji from a room user. It passes 13 and two nulls to MsgItem,
 * and the emoji is required.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.EmojiUtils;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiMsgItem extends MsgItem {

    private final EmojiUtils.BagEmoji emoji;

    public EmojiMsgItem(KRoomUserInfo fromUser, EmojiUtils.BagEmoji emoji) {
        // The super call runs before the null checks, so MsgItem receives fromUser before it is
        // validated.
        super(fromUser, null, null, 13);
        Intrinsics.checkNotNullParameter(fromUser, "fromUser");
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        this.emoji = emoji;
    }

    public final EmojiUtils.BagEmoji getEmoji() {
        return this.emoji;
    }

}
