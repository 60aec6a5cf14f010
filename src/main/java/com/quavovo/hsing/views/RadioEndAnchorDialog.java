/*
 * Shows the anchor's avatar and nickname, a live time, a charm value and a listener count, with
 * five share buttons. onCreate sets the layout and calls initViews, which caches the views and
 * tags each share button with a ShareItem from the factory. bindRoomInfo fills the summary and
 * needs those views. Clicking a share button passes the tagged item's type and the callback given
 * at construction to ShareItem.share, and the close layout dismisses the dialog.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ShareItemFactory;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Locale;

public class RadioEndAnchorDialog extends Dialog implements View.OnClickListener {
    // views
    private RelativeLayout closeLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout lineLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout messengerLayout;

    private HeadPortraitView avatarView;
    private UserNickTextView nickView;
    private TextView charmText;
    private TextView listenText;
    private TextView timeText;

    private Activity activity;
    private ShareItem.IShareCallback shareCallback;

    public RadioEndAnchorDialog(Activity activity, ShareItem.IShareCallback shareCallback) {
        super(activity, R.style.dialog);

        this.activity = activity;
        // Tapping outside the dialog does not close it, so closing is left to the close layout.
        setCanceledOnTouchOutside(false);
        this.shareCallback = shareCallback;
    }

    private void onInit() {
    }

    /**
     * Needs the content view set in onCreate. It also fills three fixed labels from resources.
     */
    private void initViews() {
        ((TextView)findViewById(R.id.tv_obtain_charm)).setText(ResourceHelper.getInstance().getString(R.string.obtain_charm));
        ((TextView)findViewById(R.id.tv_obtain_listen)).setText(ResourceHelper.getInstance().getString(R.string.obtain_listen));
        ((TextView)findViewById(R.id.share_tip)).setText(ResourceHelper.getInstance().getString(R.string.share_to_tip));

        closeLayout = (RelativeLayout) findViewById(R.id.close_rl);
        avatarView = (HeadPortraitView) findViewById(R.id.dialog_avatar);
        nickView = (UserNickTextView) findViewById(R.id.dialog_nick);
        timeText = (TextView) findViewById(R.id.dialog_time);
        charmText = (TextView) findViewById(R.id.charm_value);
        listenText = (TextView) findViewById(R.id.listen_count);

        facebookLayout = (RelativeLayout) findViewById(R.id.share_fb_rl);
        lineLayout = (RelativeLayout) findViewById(R.id.share_line_rl);
        wechatLayout = (RelativeLayout) findViewById(R.id.share_wx_rl);
        circleLayout = (RelativeLayout) findViewById(R.id.share_circle_rl);
        messengerLayout = (RelativeLayout) findViewById(R.id.share_messenger_rl);

        // update share icon
        ArrayList<ShareItem> list = ShareItemFactory.getInstance().getShareItems(3);
        ImageView[] imageViews = new ImageView[] {
                (ImageView) facebookLayout.findViewById(R.id.share_fb_iv), (ImageView) lineLayout.findViewById(R.id.share_line_iv),
                (ImageView) wechatLayout.findViewById(R.id.share_wx_iv), (ImageView) circleLayout.findViewById(R.id.share_circle_iv),
                (ImageView) messengerLayout.findViewById(R.id.share_messenger_iv)
        };
        // Each icon shows its item's image, and the item is stored as the tag of the icon's
        // parent. onClick reads the tag from the clicked layout, so each icon must be a direct
        // child of its share layout.
        for (int i = 0; i < imageViews.length; i++) {
            ShareItem item = list.get(i);
            ImageView itemView = imageViews[i];

            itemView.setBackgroundResource(item.mResId);
            ((View)itemView.getParent()).setTag(item);
        }

        closeLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        messengerLayout.setOnClickListener(this);
    }

    /** The anchor, live time, charm and listener count of the ended show, as bindRoomInfo. */
    public void bindInfo(KRoomUserInfo kRoomUserInfo, int time, int charm, int listen) {
        bindRoomInfo(kRoomUserInfo, time, charm, listen);
    }

    /**
     * The views exist only after onCreate, which Dialog runs on the first show or create, so this
     * must be called after that. The two parts returned for time are joined with a colon, so parts
     * "05" and "07" give "05:07".
     */
    public void bindRoomInfo(KRoomUserInfo kRoomUserInfo, int time, int charm, int listen) {
        avatarView.setKRoomUser(kRoomUserInfo);
        nickView.setNickText(kRoomUserInfo.getNick(), kRoomUserInfo.isVip());
        String[] times = TimeFormatUtils.splitMinutesSeconds(time);
        String limitStr = times[0] + ":" + times[1];
        // Formatting with Locale.US puts the time into the live time string independently of the
        // device locale.
        timeText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.live_time_s), limitStr));
        charmText.setText(String.valueOf(charm));
        listenText.setText(String.valueOf(listen));
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // All five share layouts take the same path, with the tag set in initViews supplying the
        // item. The close layout is the only other view wired to this listener, and it reaches
        // default and dismisses.
        switch (v.getId()) {
            case R.id.share_fb_rl:
            case R.id.share_line_rl:
            case R.id.share_wx_rl:
            case R.id.share_circle_rl:
            case R.id.share_messenger_rl:
                ShareItem item = (ShareItem) v.getTag();
                ShareItem.share(item.mType, shareCallback);
                break;
            default:
                dismiss();
                break;
        }
        // Click tracking runs after the share or dismiss has happened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws. initViews then
        // needs the views that setContentView created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.radio_end_anchor_dialog);

        initViews();
        onInit();
    }

    @Override
    public void show() {
        super.show();

    }
}
