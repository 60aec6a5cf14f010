/*
 * Centered dialog that offers to support a singer with a gift. setSupportData looks the gift up in
 * Db, publishes it in the static selectedGift, and fills in the price, image and return-amount
 * texts. Tapping support picks a screen model from the current room and posts an EventBus event
 * carrying that model, the singer, the singer id and the song id, then dismisses. If the singer is
 * missing, a failure toast appears instead and the dialog stays open. The close icon only
 * dismisses.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KMicJNI;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Db;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.Locale;

public class SupportSingerDialog extends DefaultCountdownDialog implements View.OnClickListener {
    private View rootView;

    private Context context;

    private TextView returnMoneyView;
    private ImageView giftImageView;
    private TextView giftMoneyView;
    private TextView giftTipsView;
    private TextView supportButton;
    private ImageView closeButton;

    private int singerId;
    private int giftId;
    private String songId;
    private KRoomUserInfo singer;

    /**
     * This field is static, so every instance shares it and it outlives the dialog. Each
     * setSupportData call overwrites it, with null when the gift id is not found.
     */
    public static FriendsSongMenuGiftItem selectedGift = null;

    /** GiftSendDialog.giftSource of a gift panel opened to support a singer (it preselects selectedGift). */
    public static final String SUPPORT_SOURCE = "support_singer";

    public SupportSingerDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        rootView = View.inflate(context, R.layout.dialog_support_singer, null);

        returnMoneyView = rootView.findViewById(R.id.tv_return_money);
        giftImageView = rootView.findViewById(R.id.iv_support_gift);
        giftMoneyView = rootView.findViewById(R.id.tv_gift_money);
        // Until setSupportData succeeds, these labels show the raw format strings with their
        // placeholders unfilled.
        giftMoneyView.setText(StringResolver.getInstance().getString(R.string.support_gift_money));
        giftTipsView = rootView.findViewById(R.id.tv_support_gift_tips);
        giftTipsView.setText(StringResolver.getInstance().getString(R.string.support_gift_tips));

        supportButton = rootView.findViewById(R.id.tv_support);
        supportButton.setText(StringResolver.getInstance().getString(R.string.support));
        supportButton.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * This must be called before support is tapped, because onClick reads the singer, singerId and
     * songId stored here. These fields are saved even when the gift lookup fails.
     */
    public void setSupportData(int giftId, int returnMoney, int singerId, String songId,
                               KRoomUserInfo singer) {
        this.giftId = giftId;
        this.singerId = singerId;
        this.songId = songId;
        this.singer = singer;

        selectedGift = Db.getInstance().findGiftById(giftId);

        // For an unknown gift, the method returns before any view changes, so the previous or
        // initial texts and image stay on screen.
        if (selectedGift == null) {
            return;
        }

        returnMoneyView.setText("" + returnMoney);

        // Both numbers are passed as strings, so the format strings must use a string placeholder.
        // Locale.US keeps the formatting the same whatever the device locale is.
        giftMoneyView.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.support_gift_money), selectedGift.mPrice + ""));
        ImageLoader.getInstance().displayUrl(giftImageView, selectedGift.mImage);
        giftTipsView.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.support_gift_tips), returnMoney + ""));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_support:
                // This assumes RoomDataManager holds a current room, because the room is
                // dereferenced without a check.
                KRoom room = RoomDataManager.getInstance().getRoom();
                final String screenModel;
                // Radio rooms map to "radio". Other rooms call KMicJNI.a() and map to "pk" when
                // getPk() is 1, and to "ktv" otherwise.
                if (room.isRadio()) {
                    screenModel = "radio";
                } else {
                    KMicJNI.a();
                    screenModel = room.getPk() == 1 ? "pk" : "ktv";
                }
                // The screen model is chosen and KMicJNI.a() runs before this check, so both
                // happen even when the failure toast is shown and the dialog stays open.
                if (singer == null) {
                    Toast.makeText(getContext(), StringResolver.getInstance().getString(R.string.send_gift_fail), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The event carries the screen model as its payload and the singer, singer id and
                // song id as extras. The dialog closes only after the event is posted.
                EventBus.BusEvent event = new EventBus.BusEvent(-134);
                event.payload = screenModel;
                event.extraA = singer;
                event.extraB = singerId;
                event.extraC = songId;
                EventBus.getDefault().post(event);

                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams wl = window.getAttributes();

        // The window wraps its content and sits in the centre of the screen.
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;

        window.setAttributes(wl);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
