package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.views.EmojiLayout;

class PrivateChatEmojiCallback implements EmojiLayout.OnEmojiSelectedListener {
  final PrivateChatActivity activity;
  
  PrivateChatEmojiCallback(PrivateChatActivity paramPrivateChatActivity) { this.activity = paramPrivateChatActivity; }
  
  @Override
  public void onEmojiSelected(EmojiUtils.BagEmoji paramBagEmoji) {
    String str;
    // An emoji without a name is sent as the fallback string; otherwise its name goes in brackets,
    // e.g. "[smile]", along with its id.
    if (TextUtils.isEmpty(paramBagEmoji.name)) {
      str = HSingApplication.getResString(R.string.emoji_no_name);
    } else {
      str = "[" + paramBagEmoji.name + "]";
    } 
    this.activity.sendText(str, paramBagEmoji.id);
  }
}
