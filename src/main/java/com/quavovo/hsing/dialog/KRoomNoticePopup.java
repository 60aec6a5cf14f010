/*
 * Popup holding one notice text. The constructor inflates pop_kroom_notice as content, sets
 * MATCH_PARENT width (-1) and WRAP_CONTENT height (-2), and passes -1 to setAnimationStyle, which
 * selects the default animation. setNotice writes into the text view.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class KRoomNoticePopup extends BasePopupWindow {

    private TextView noticeText;

    public KRoomNoticePopup(Context context) {
        super(context);

        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_kroom_notice, null));
        setWidth(-1);
        setHeight(-2);
        setAnimationStyle(-1);

        initViews();
    }

    private void initViews() {
        noticeText = getContentView().findViewById(R.id.notice_tv);
    }

    public void setNotice(String notice) {
        noticeText.setText(notice);
    }
}
