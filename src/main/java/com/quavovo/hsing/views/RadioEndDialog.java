package com.quavovo.hsing.views;

import android.app.Activity;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;

/**
 * Tells the audience that the radio live stopped: type 0 when the anchor finished the live (with
 * the anchor's nick), type 1 when the live room was closed. One "I know" button closes it.
 * refresh() re-reads the anchor while it shows.
 */
public class RadioEndDialog extends TipDialog {
    public static final int TYPE_FINISHED = 0;
    public static final int TYPE_CLOSED = 1;

    private final int type;
    private final KRoomPresenter presenter;

    public RadioEndDialog(Activity activity, int type, KRoomPresenter presenter) {
        super(activity);
        this.type = type;
        this.presenter = presenter;
        setGravity(Gravity.CENTER);
        setSingleButton();
        setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), (dialog, which) -> dialog.dismiss());
        refresh();
    }

    public int getType() {
        return type;
    }

    /** Shows the current anchor in the message. */
    public void refresh() {
        if (type == TYPE_CLOSED) {
            setMessage(ResourceHelper.getInstance().getString(R.string.close_live_room));
            return;
        }
        KRoomUserInfo anchor = KRoomHandler.getInstance().getAnchor();
        String nick = anchor == null || anchor.getNick() == null ? "" : anchor.getNick();
        setMessage(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.finish_live_s), nick));
    }
}
