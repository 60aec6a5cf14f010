/*
 * Posted task that sets the chat input's switch button background to the keyboard drawable and
 * makes both the panel view and the extra panel view visible.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.valtemex.hsing.R;

class ChatInputShowRunnable implements Runnable {
    final ChatInputLayout inputLayout;

    ChatInputShowRunnable(ChatInputLayout chatInputLayout) {
        this.inputLayout = chatInputLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.inputLayout.switchButton.setBackgroundResource(R.drawable.news_ic_kb);
        this.inputLayout.panelView.setVisibility(View.VISIBLE);
        this.inputLayout.panelExtraView.setVisibility(View.VISIBLE);
    }
}
