package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.quavovo.hsing.activity.MvPreviewActivity;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.ActivityLauncher;

/**
 * A tap on a local MV work (type 1) in the local records: the MV opens in its preview screen.
 */
final class PopupManager implements View.OnClickListener {
    final LocalRecordAdapter.LocalRecordViewHolder holder;
    final MySong song;

    PopupManager(LocalRecordAdapter.LocalRecordViewHolder holder, MySong song) {
        this.holder = holder;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), MvPreviewActivity.class);
        intent.putExtra("extra_song", song);
        ActivityLauncher.startActivity(v.getContext(), intent);
    }
}
