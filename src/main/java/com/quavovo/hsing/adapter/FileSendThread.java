/*
 * Loops over the given frame files, posting each one as a message to the preview player's handler
 * about every 40 ms. After the last file it wraps back to the first, and it stops when playback
 * ends or the thread is cancelled.
 */
package com.quavovo.hsing.adapter;

import android.os.Message;

import java.io.File;

class FileSendThread extends GiftResManager.PreviewPlayer.PreviewFrameThread {

    FileSendThread(GiftResManager.PreviewPlayer holder, File[] files) {
        // PreviewFrameThread is an inner class of PreviewPlayer, so its constructor needs the
        // holder as the enclosing instance.
        holder.super();
        this.holder = holder;
        this.files = files;
    }

    final GiftResManager.PreviewPlayer holder;
    final File[] files;

    @Override
    public void run() {
        // files must hold at least one file, because index 0 is read before the length is checked.
        int i = 0;
        while (holder.playing && !this.cancelled) {
            Message.obtain(holder.handler, 0, files[i]).sendToTarget();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
                this.cancelled = true;
            }
            // Wraps the index. With 3 files, i runs 0, 1, 2 and then resets to 0.
            if (files.length != ++i) continue;
            i = 0;
        }
    }
    
}
