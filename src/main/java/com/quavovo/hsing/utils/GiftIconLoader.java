package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

final class GiftIconLoader extends DownloadListenerAdapter {
    final Fragment fragment;

    final Activity activity;
    final TextView countView;

    final FriendsSongMenuGiftItem gift;

    GiftIconLoader(Fragment fragment2, Activity activity2, TextView countView2, FriendsSongMenuGiftItem gift2) {
        this.fragment = fragment2;
        this.activity = activity2;
        this.countView = countView2;
        this.gift = gift2;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        // The icon arrives asynchronously, so the view is left alone once the fragment is detached
        // or no activity is present.
        if (!this.fragment.isDetached() && this.activity != null) {
            BitmapDrawable drawable = new BitmapDrawable(this.activity.getResources(), bitmap);
            // setCompoundDrawablesRelative draws using the drawable's own bounds, so a 62dp square
            // must be set first.
            drawable.setBounds(0, 0, DimenUtil.dpToPx(62.0f), DimenUtil.dpToPx(62.0f));
            this.countView.setCompoundDrawablesRelative(null, drawable, null, null);
            // Shows the gift amount, e.g. mAmount 3 gives "x3".
            this.countView.setText(String.format("x%d", new Object[]{Integer.valueOf(this.gift.mAmount)}));
        }
    }
}
