/*
 * Decodes the image file carried in each handler message and shows it in a preview player's target
 * view, but only while that player is still playing. FileSendThread posts messages of this kind,
 * with a File in obj.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.utils.BitmapUtils;

import java.io.File;

class BitmapMessageHandler implements Handler.Callback {

    final GiftResManager.PreviewPlayer holder;

    BitmapMessageHandler(GiftResManager.PreviewPlayer holder) {
        this.holder = holder;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once playback has stopped, returning false leaves the message unhandled, so a frame that
        // arrives late is not decoded or drawn.
        if (!holder.playing) {
            return false;
        }

        File file = (File)msg.obj;
        // Null options make the file decode with default settings.
        Bitmap bitmap = BitmapUtils.decodeFile(file.getAbsolutePath(), (BitmapFactory.Options) null);
        holder.target.setImageBitmap(bitmap);

        return true;
    }
    
}
