package com.quavovo.hsing.model;

import java.util.List;

/** The answer of the emoticon list (Gson-parsed): the emoticons the user can send. */
public class EmojiCallback {
    private List<EmojiRes> emoticonList;

    public List<EmojiRes> getEmoticonList() {
        return emoticonList;
    }
}
