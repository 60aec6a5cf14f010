/*
 * Turns a picked emoji into chat text and sends it. A named emoji becomes its name in brackets,
 * e.g. "smile" gives "[smile]". A null or empty name uses the emoji_no_name string, and the emoji
 * id is passed along to sendText.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.views.EmojiLayout;

class PrivateChatEmojiCallback implements EmojiLayout.OnEmojiSelectedListener {
  final PrivateChatActivity activity;
  
  PrivateChatEmojiCallback(PrivateChatActivity activity) { this.activity = activity; }
  
  @Override
  public void onEmojiSelected(EmojiUtils.BagEmoji emoji) {
    String text;
    if (TextUtils.isEmpty(emoji.name)) {
      text = HSingApplication.getResString(R.string.emoji_no_name);
    } else {
      text = "[" + emoji.name + "]";
    } 
    this.activity.sendText(text, emoji.id);
  }
}
