/*
 * A message whose what is 1 passes the RoomPasswordDialog's current pwdText to its listener. Other
 * messages are ignored.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息1时把输入的密码回调给监听器
 *
 */
class MessageHandler extends Handler {
    final RoomPasswordDialog owner;

    MessageHandler(RoomPasswordDialog owner){
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message message){
        if (message.what == 1){
            owner.listener.onTextChanged(owner.pwdText);
        }
    }
}
