/*
 * Binds the live chat input bar: a switch icon, text field, emoji button, action text and emoji
 * panel, found by id once. Two boolean variables are held, each setter storing its value and
 * scheduling a rebind. executeBindings reads only the emoji-panel flag and shows or hides the
 * panel from it.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.EditItem;
import com.quavovo.hsing.views.EmojiLayout;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_chat_input_view.xml, written as the data-binding compiler would have generated it. */
public class LiveChatInputBinding extends ViewDataBinding {
    public final ImageView chatSwitch;
    public final EditItem chatEdit;
    public final ImageView emojiBtn;
    public final TextView chatAction;
    public final EmojiLayout emojiLayout;
    /**
     * Defaults to false, so the first binding pass hides the emoji panel until
     * setIsEmojiPanelShown(true) is called.
     */
    protected boolean mIsEmojiPanelShown;
    protected boolean mActive;
    private boolean mDirty = true;

    public LiveChatInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.chatSwitch = root.findViewById(R.id.chat_switch);
        this.chatEdit = root.findViewById(R.id.chat_edit);
        // The field name differs from its id: this view is looked up as chat_emoji_btn.
        this.emojiBtn = root.findViewById(R.id.chat_emoji_btn);
        this.chatAction = root.findViewById(R.id.chat_action);
        this.emojiLayout = root.findViewById(R.id.emoji_layout);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Example: calling this with true, then false before the pending rebind runs, leaves one
     * rebind that applies false; only the last value is seen.
     */
    public void setIsEmojiPanelShown(boolean isEmojiPanelShown) {
        this.mIsEmojiPanelShown = isEmojiPanelShown;
        invalidateAll();
    }

    public boolean getIsEmojiPanelShown() {
        return mIsEmojiPanelShown;
    }

    public void setActive(boolean active) {
        this.mActive = active;
        invalidateAll();
    }

    public boolean getActive() {
        return mActive;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Rebinding is deferred; executePendingBindings forces it to run now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // Uses GONE rather than INVISIBLE, so a hidden panel takes up no space in the layout.
        emojiLayout.setVisibility(mIsEmojiPanelShown ? View.VISIBLE : View.GONE);
    }

    public static LiveChatInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_chat_input_view, root, attachToRoot);
    }

    public static LiveChatInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveChatInputBinding bind(View view) {
        return (LiveChatInputBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_chat_input_view);
    }

}
