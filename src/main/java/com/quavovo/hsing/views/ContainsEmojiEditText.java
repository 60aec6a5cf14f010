package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ContainsEmojiEditText extends AppCompatEditText {
    private Context context;
    String lastText;
    int pendingCount;
    boolean filtered;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(new EmojiTextWatcher(this));
    }

    private static boolean isAllowedChar(char c) {
        return c == '\u0000'
                || c == '\t'
                || c == '\n'
                || c == '\r'
                || (c >= ' ' && c <= '\ud7ff')
                || (c >= '\ue000' && c <= '\ufffd')
                || (c >= 0x10000 && c <= 0x10ffff);
    }

    public static boolean hasEmoji(String text) {
        for (int i = 0, n = text.length(); i < n; i++) {
            if (!isAllowedChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }


}
