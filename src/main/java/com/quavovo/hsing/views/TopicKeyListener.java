/*
 * Key listener that reports a backspace on an already empty topic input to the TopicView's
 * callback. The field must be empty both when the delete key goes down and when it comes up, so a
 * press that deletes the last character does not count.
 */
package com.quavovo.hsing.views;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class TopicKeyListener implements View.OnKeyListener {
    final TopicView topicView;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    topicView.emptyOnDown = (TextUtils.isEmpty(topicView.inputView.getText()));
                    break;
                case KeyEvent.ACTION_UP:
                    if (topicView.emptyOnDown && TextUtils.isEmpty(topicView.inputView.getText())) {
                        if (topicView.callback != null) {
                            topicView.callback.onBackspaceOnEmpty(topicView);
                        }
                        // Returning true consumes the key-up even when no callback is set.
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    TopicKeyListener(TopicView topicView) {
        this.topicView = topicView;
    }
}
