package com.quavovo.hsing.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Text field of a chat input bar. Its edits are reported to the EditItemListener set on it
 * (through EditItemWatcher, so the listener can be replaced at any time).
 */
public class EditItem extends FrameLayout {

    /**
     * Told about every edit of the field.
     */
    public interface EditItemListener extends TextWatcher {
    }

    final EditText editText;
    TextWatcher textWatcher;

    public EditItem(Context context) {
        this(context, null);
    }

    public EditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        editText.setMaxLines(4);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        editText.addTextChangedListener(new EditItemWatcher(this));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditItemListener(EditItemListener listener) {
        this.textWatcher = listener;
    }
}
