/*
 * An EditText whose paste action runs the clipboard text through EmojiUtils.parseEmoji, so emoji
 * codes arrive as spans, and inserts the result at the cursor; every other context-menu action,
 * and a paste with an empty clipboard, goes to the platform handler.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavovo.hsing.utils.EmojiUtils;

public class EmojiEditText extends EditText {
    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Pasted text is inserted with emoji spans applied
        if (id == android.R.id.paste) {
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE, and the service it returns
            // can be cast to the android.text ClipboardManager type used here.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService("clipboard");
            CharSequence text = clipboardManager.getText();
            // A null clipboard text falls through to the default handling below.
            if (text != null) {
                CharSequence emojiText = EmojiUtils.parseEmoji(getContext(), text.toString(), 24);
                int start = getSelectionStart();
                Editable editable = getEditableText();
                editable.insert(start, emojiText);
                // Returning true marks the paste as handled, so super does not insert the raw text
                // a second time.
                return true;
            }
        }

        return super.onTextContextMenuItem(id);
    }
}
