package com.quavovo.hsing.views;

import com.valtemex.hsing.R;

class ChatInputShowRunnable implements Runnable {
    final ChatInputLayout inputLayout;

    ChatInputShowRunnable(ChatInputLayout chatInputLayout) {
        this.inputLayout = chatInputLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The switch button shows the keyboard icon while the panel is open. 0 is View.VISIBLE.
        this.inputLayout.switchButton.setBackgroundResource(R.drawable.news_ic_kb);
        this.inputLayout.panelView.setVisibility(0);
        this.inputLayout.panelExtraView.setVisibility(0);
    }
}
