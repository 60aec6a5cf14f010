/*
 * A popup with two avatar slots for choosing who a gift goes to. Every show first blanks both
 * slots. The slots are then filled either from the first two entries of the list that KMicJNI.c()
 * returns, or from one given KMicItem and its partner. Each filled slot keeps its KRoomUserInfo in
 * the view tag. Tapping an avatar sends the slot id and that tag to the listener from
 * setGiftListener, and then closes the popup.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.List;

public class PkGiftPopup extends BasePopupWindow implements View.OnClickListener {

    private RoundImageView1 headImage1, headImage2;
    private TextView nameText1, nameText2;
    private OnRoomUserListener giftListener;

    public PkGiftPopup(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_pk_gift, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This value is passed to BasePopupWindow as it stands, and the background is not dimmed.
        setAnimationStyle(-1);
        setDimBackground(false);
        initViews();
    }

    private void initViews() {
        TextView text = (TextView) getContentView().findViewById(R.id.tv_pk_gift_select);
        text.setText(StringResolver.getInstance().getString(R.string.pk_gift_select));

        headImage1 = (RoundImageView1) getContentView().findViewById(R.id.pk_gift_head_iv1);
        // Both avatars get a 0.67 border in bg_color and share this click handler.
        headImage1.setBorder(0.67f, HSingApplication.getResColor(R.color.bg_color));
        headImage1.setOnClickListener(this);
        headImage2 = (RoundImageView1) getContentView().findViewById(R.id.pk_gift_head_iv2);
        headImage2.setBorder(0.67f, HSingApplication.getResColor(R.color.bg_color));
        headImage2.setOnClickListener(this);

        nameText1 = (TextView) getContentView().findViewById(R.id.pk_gift_name_tv1);
        nameText2 = (TextView) getContentView().findViewById(R.id.pk_gift_name_tv2);

    }

    /**
     * When the list is null or empty, the listener gets the first slot's id with a null user and
     * the popup closes. Otherwise up to two entries fill the slots. With a single entry, or
     * missing user info, that slot stays blank with a null tag.
     */
    private void bindMicUsers() {
        List<KMicItem> mics = KMicJNI.c();
        if (mics == null || mics.size() == 0) {
            giftListener.onRoomUser(R.id.pk_gift_head_iv1, null);
            dismiss();
        } else {
            KMicItem item = mics.get(0);
            KMicItem item2 = mics.size() > 1 ? mics.get(1) : null;
            if (item != null) {
                KRoomUserInfo u = RoomFacade.getUserInfo(item.getUid());
                if (u != null) {
                    ImageLoader.getInstance().displayUrl(headImage1, u.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                    headImage1.setTag(u);
                    nameText1.setText(u.getNick());
                }
            }

            if (item2 != null) {
                KRoomUserInfo u2 = RoomFacade.getUserInfo(item2.getUid());
                if (u2 != null) {
                    ImageLoader.getInstance().displayUrl(headImage2, u2.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                    headImage2.setTag(u2);
                    nameText2.setText(u2.getNick());
                }
            }
        }

    }

    /**
     * The popup is reused, so old images, names and tags are cleared before each bind. Without
     * this, a stale user could be reported for a slot that was not refilled.
     */
    private void clearViews() {
        headImage1.setImageDrawable(null);
        headImage1.setTag(null);
        nameText1.setText("");
        headImage2.setImageDrawable(null);
        headImage2.setTag(null);
        nameText2.setText("");
    }

    public void setGiftListener(OnRoomUserListener giftListener) {
        this.giftListener = giftListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pk_gift_head_iv1:
            case R.id.pk_gift_head_iv2:
                // The tag is null when the slot was not filled, and that null is passed on to the
                // listener unchanged.
                KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                giftListener.onRoomUser(v.getId(), info);
                dismiss();
                break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The popup is shown before binding. With no list entries, bindMicUsers dismisses it again
     * straight away.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        clearViews();
        bindMicUsers();
    }

    /**
     * Slot 1 shows the item's own user and slot 2 shows the partner from getPropers(). If a user's
     * info lookup returns null, that slot is left blank.
     */
    public void showWithMic(View parent, int gravity, int x, int y, KMicItem item) {
        super.showAtLocation(parent, gravity, x, y);
        clearViews();
        KRoomUserInfo u = RoomFacade.getUserInfo(item.getUid());
        if (u != null) {
            ImageLoader.getInstance().displayUrl(headImage1, u.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            headImage1.setTag(u);
            nameText1.setText(u.getNick());
        }
        KRoomUserInfo u2 = RoomFacade.getUserInfo(item.getPropers()
                .getPartner());
        if (u2 != null) {
            ImageLoader.getInstance().displayUrl(headImage2, u2.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            headImage2.setTag(u2);
            nameText2.setText(u2.getNick());
        }
    }

}
