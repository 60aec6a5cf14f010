package com.quavovo.hsing.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.WordFilter;

/**
 * Chat input bar with an emoji panel. The send button hands the text with the reply target
 * (setReply, null for none) to the ChatListener's onSend or the chat listener's onUserMessage
 * (setChatCallback), and only without either to the message sender (setDanmuCallback). The
 * emoji button switches between the keyboard and the emoji panel.
 * Layout: R.layout.layout_chat_input (chat_emoji_btn, chat_edit, chat_action, chat_emoji_panel,
 * chat_panel_extra).
 */
public class ChatInputLayout extends LinearLayout implements View.OnClickListener, EditItem.EditItemListener {

    /**
     * Listener of a room's input bar.
     */
    public interface ChatInputListener {
        /**
         * The input was opened (keyboard or emoji panel).
         */
        void onInputAction();

        /**
         * A reply to user was sent.
         */
        default void onUserMessage(KRoomUserInfo user, String text) {
        }
    }

    /**
     * Sends the text typed into the bar.
     */
    public interface ChatMessageSender {
        void sendMessage(String text);
    }

    /**
     * Listener of a comment input bar: the input opened, and the text to send with the user it
     * answers (null for none).
     */
    public interface ChatListener {
        void onInputShown();

        void onSend(KRoomUserInfo user, String text);
    }

    public EditItem inputBar;
    public EditText editText;
    public EditText inputView;
    public EmojiLayout emojiPanel;
    public EmojiLayout panel;
    public View panelView;
    public View panelExtraView;
    public ImageView switchButton;
    private TextView sendButton;

    private ChatInputListener chatInputListener;
    private ChatListener chatListener;
    private ChatMessageSender messageSender;
    private KRoomUserInfo replyUser;
    private int actionType;
    private boolean isKRoom;
    private boolean keyboardShowing;

    public ChatInputLayout(Context context) {
        this(context, null);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input, this, true);
        inputBar = findViewById(R.id.chat_edit);
        editText = inputBar.getEditText();
        inputView = editText;
        emojiPanel = findViewById(R.id.chat_emoji_panel);
        panel = emojiPanel;
        panelView = emojiPanel;
        panelExtraView = findViewById(R.id.chat_panel_extra);
        switchButton = findViewById(R.id.chat_emoji_btn);
        sendButton = findViewById(R.id.chat_action);
        sendButton.setText(StringResolver.getInstance().getString(R.string.send));
        sendButton.setEnabled(false);
        editText.setHint(StringResolver.getInstance().getString(R.string.chat_with_us));
        editText.setOnClickListener(this);
        inputBar.setEditItemListener(this);
        emojiPanel.setEditText(editText);
        switchButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        hidePanel();
    }

    public void setChatCallback(ChatInputListener listener) {
        this.chatInputListener = listener;
    }

    public void setChatCallback(ChatListener listener) {
        this.chatListener = listener;
    }

    public void setDanmuCallback(ChatMessageSender sender) {
        this.messageSender = sender;
    }

    public void setMaxWords(int maxWords) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWords)});
    }

    /**
     * The IME action of the field (an EditorInfo IME_ACTION value).
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
        editText.setImeOptions(actionType);
    }

    /**
     * In a room the bar closes after each message.
     */
    public void setIsKRoom(boolean isKRoom) {
        this.isKRoom = isKRoom;
    }

    /**
     * Answers the user: the field shows "@nick" as its hint; null ends the reply.
     */
    public void setReply(KRoomUserInfo user) {
        this.replyUser = user;
        if (user == null) {
            editText.setHint(StringResolver.getInstance().getString(R.string.chat_with_us));
        } else {
            editText.setHint("@" + user.getName());
        }
    }

    public void showInput() {
        showInput(true, true);
    }

    /**
     * Shows the bar; with focus the field takes the focus, with showKeyboard the keyboard opens.
     */
    public void showInput(boolean showKeyboard, boolean focus) {
        setVisibility(VISIBLE);
        hidePanel();
        if (focus) {
            editText.requestFocus();
        }
        if (showKeyboard) {
            KeyboardUtils.focusAndShowKeyboard(editText, 100);
            keyboardShowing = true;
        }
        notifyInputShown();
    }

    /**
     * Opens the emoji panel instead of the keyboard.
     */
    public void showInputPanel() {
        setVisibility(VISIBLE);
        hideKeyboard();
        post(new ChatInputShowRunnable(this));
        notifyInputShown();
    }

    private void notifyInputShown() {
        if (chatInputListener != null) {
            chatInputListener.onInputAction();
        }
        if (chatListener != null) {
            chatListener.onInputShown();
        }
    }

    private void hidePanel() {
        switchButton.setBackgroundResource(R.drawable.kroom_emoji);
        panelView.setVisibility(GONE);
        if (panelExtraView != null) {
            panelExtraView.setVisibility(GONE);
        }
    }

    public void hideEmojiPanel() {
        hidePanel();
    }

    public void hideToolPanel() {
        hidePanel();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(editText);
        keyboardShowing = false;
    }

    /**
     * Closes keyboard, panel and the bar itself.
     */
    public void hideInput() {
        hideKeyboard();
        hidePanel();
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return isInputShowing() && panelView.getVisibility() == VISIBLE;
    }

    public boolean isInputShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isShowing() {
        return isInputShowing() && (keyboardShowing || isExpanded());
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            if (isExpanded()) {
                hidePanel();
                KeyboardUtils.focusAndShowKeyboard(editText, 100);
                keyboardShowing = true;
            } else {
                showInputPanel();
            }
        } else if (v == sendButton) {
            send();
        } else if (v == editText) {
            hidePanel();
            keyboardShowing = true;
            notifyInputShown();
        }
    }

    private void send() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        text = WordFilter.Companion.getInstance().filterText(text);
        if (chatListener != null) {
            chatListener.onSend(replyUser, text);
        } else if (chatInputListener != null) {
            chatInputListener.onUserMessage(replyUser, text);
        } else if (messageSender != null) {
            messageSender.sendMessage(text);
        }
        editText.setText("");
        setReply(null);
        if (isKRoom) {
            hideInput();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(s.length() > 0);
    }
}
