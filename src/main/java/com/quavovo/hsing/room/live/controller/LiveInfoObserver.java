/*
 * Fills the start-live form from a Resource holding a LiveBaseInfo. It sets the title with the
 * cursor at its end, stores the anchor cover as the room name, and loads the cover into the cover
 * image with a center crop and placeholder. It hides the update-cover label when the status is not
 * 1. Null data leaves the form as it was.
 */
package com.quavovo.hsing.room.live.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

public final class LiveInfoObserver<T> implements Observer<T> {
    final StartLiveController fragment;

    @Override
    public final void onChanged(T t) {
        LiveBaseInfo liveBaseInfo = (LiveBaseInfo) ((Resource) t).data;
        if (liveBaseInfo != null) {
            this.fragment.getBinding().etLiveTitle.setText(liveBaseInfo.getLive_title());
            EditText editText = this.fragment.getBinding().etLiveTitle;
            EditText editText2 = this.fragment.getBinding().etLiveTitle;
            // Set after setText so the cursor sits after the last character of the loaded title.
            editText.setSelection(editText2.getText().length());
            String anchorCover = liveBaseInfo.getAnchor_cover();
            // A null cover becomes an empty room name, while the image loader still gets the raw
            // value.
            this.fragment.getRoomModel().setRoomName(anchorCover == null ? "" : anchorCover);
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setPlaceholder(R.drawable.hsing_list_bg);
            ImageLoader.getInstance().displayUrl(this.fragment.getBinding().ivCover, liveBaseInfo.getAnchor_cover(), builder.build());
            // Only status 1 keeps the update-cover label; this observer never shows it again, so
            // once hidden it stays hidden.
            if (liveBaseInfo.getStatus() != 1) {
                TextView textView = this.fragment.getBinding().tvUpdateCover;
                textView.setVisibility(View.GONE);
            }
        }
    }

    public LiveInfoObserver(StartLiveController startLiveController) {
        this.fragment = startLiveController;
    }
}
