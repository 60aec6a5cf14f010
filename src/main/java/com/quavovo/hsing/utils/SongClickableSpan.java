/*
 * Clicking the spanned text starts FriendsSongActivity through ActivityLauncher, using the context
 * given at construction and passing the work id under extra_song_id; the span is drawn with the
 * usual link look but no underline.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;

/**
 * A quoted work name in a notice: opens the work's player page.
 */
public class SongClickableSpan extends ClickableSpan {
    private final Context context;
    private final int songId;

    public SongClickableSpan(Context context, int songId) {
        this.context = context;
        this.songId = songId;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, FriendsSongActivity.class);
        intent.putExtra("extra_song_id", songId);
        ActivityLauncher.start(context, intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // ClickableSpan's own draw state sets the link color and an underline, so clearing the
        // underline afterwards leaves only the color.
        ds.setUnderlineText(false);
    }
}
