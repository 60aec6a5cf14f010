/*
 * Sends command codes over a Messenger, optionally with one long or a long array in the message
 * Bundle. Each method reads the public messenger field once into a local. A null messenger drops
 * the command with a log line, and any failure from send is logged and swallowed.
 */
package com.ralbevan.mobile.video;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.ralbevan.mobile.util.BizLogger;

public final class VideoCmdSender {
    public Messenger messenger = null;

    public final void sendCmd(int cmd) {
        // Reading the field once means a concurrent reset to null after the check cannot reach
        // send.
        Messenger mMessenger = messenger;
        if (mMessenger == null) {
            BizLogger.warn("yy-biz", "sendSimpleCmd: null mMessenger");
            return;
        }
        try {
            Message msg = Message.obtain(null, cmd);
            mMessenger.send(msg);
        } catch (Exception ex) {
            BizLogger.log("yy-biz", "send message to Video CallBack failed", ex);
        }
    }

    public final void sendCmdWithLong(int cmd, long info) {
        Messenger mMessenger = messenger;
        if (mMessenger == null) {
            BizLogger.warn("yy-biz", "sendSimpleCmd: null mMessenger");
            return;
        }
        try {
            Message msg = Message.obtain(null, cmd);
            Bundle infoBundle = new Bundle();
            // Receivers find the value in the Bundle under the key "info"; sendCmdWithLongs stores
            // its array under "infos".
            infoBundle.putLong("info", info);
            msg.setData(infoBundle);
            mMessenger.send(msg);
        } catch (Exception ex) {
            BizLogger.log("yy-biz", "send message to Video CallBack failed", ex);
        }
    }

    public final void sendCmdWithLongs(int cmd, long[] infos) {
        Messenger mMessenger = messenger;
        if (mMessenger == null) {
            BizLogger.debug("yy-biz", "sendSimpleCmd: null mMessenger");
            return;
        }
        try {
            Message msg = Message.obtain(null, cmd);
            Bundle infoBundle = new Bundle();
            infoBundle.putLongArray("infos", infos);
            msg.setData(infoBundle);
            mMessenger.send(msg);
        } catch (Exception ex) {
            BizLogger.log("yy-biz", "send message to Video CallBack failed", ex);
        }
    }

}
