/*
 * bindView reads the bulletin once from RoomFacade's room info and shows it, after the localized
 * notice label, in the scrolling view, or hides the view when the bulletin is empty. release
 * removes the click listener and drops the view, so the popup lambda no longer holds it.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.view.View;

import JNI.pack.RoomFacade;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.KRoomNoticePopup;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.views.ScrollNoticeTextView;

/**
 * The room's notice scrolling across the top of a K room; a tap opens the whole notice.
 */
public class KRoomNoticeController {
    private ScrollNoticeTextView noticeView;

    public void bindView(View mainLayout) {
        noticeView = mainLayout.findViewById(R.id.kroom_scroll_notice);
        // A layout without this view has no notice to show.
        if (noticeView == null) {
            return;
        }
        KRoomInfo info = RoomFacade.getRoomInfo();
        String bulletin = info == null ? null : info.getBulletin();
        if (TextUtils.isEmpty(bulletin)) {
            noticeView.setVisibility(View.GONE);
            return;
        }
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setScrollText(ResourceHelper.getInstance().getString(R.string.room_notice) + ": " + bulletin);
        // The lambda keeps the bulletin as read here, so a later change shows only after bindView
        // runs again.
        noticeView.setOnNoticeCilckListent(() -> {
            // The popup takes the presenter's current activity and opens anchored below the notice
            // view.
            KRoomNoticePopup popup = new KRoomNoticePopup(KRoomPresenter.getInstance().getActivity());
            popup.setNotice(bulletin);
            popup.showAsDropDown(noticeView, 0, 0);
        });
    }

    public void release() {
        if (noticeView != null) {
            noticeView.setOnNoticeCilckListent(null);
        }
        noticeView = null;
    }
}
