/*
 * Dialog shown when a live session ends. It displays the host's avatar, live time, viewer count
 * and charm, and it offers four share targets. onCreate inflates the layout and runs initViews,
 * which finds the views and tags each share layout with a ShareItem from ShareItemFactory. It then
 * attaches this dialog as the click listener. Clicking a share layout reads its tag and calls
 * ShareItem.share with the stored callback. Any other registered click dismisses the dialog.
 * bindInfo fills in the statistics and only works after onCreate has assigned the views.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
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
import com.quavovo.hsing.utils.ShareItemFactory;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Locale;

public class LiveEndShareDialog extends CountdownDialog implements View.OnClickListener {
    private RelativeLayout wechatLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout lineLayout;
    private ShareItem.IShareCallback shareCallback;
    private TextView liveTimeText;
    private TextView viewerText;
    private TextView charmText;
    private HeadPortraitView avatarView;

    public LiveEndShareDialog(Activity activity, ShareItem.IShareCallback shareCallback) {
        super(activity);
        // A touch outside the dialog does not close it, so it closes only through the close
        // layout.
        setCanceledOnTouchOutside(false);
        this.shareCallback = shareCallback;
    }

    public void startCountdown() {

    }

    private void bindClickListeners() {
        closeLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.share_tip)).setText(StringResolver.getInstance().getString(R.string.share_to_tip));
        ((TextView)findViewById(R.id.tv_obtain_charm)).setText(StringResolver.getInstance().getString(R.string.obtain_charm));
        ((TextView)findViewById(R.id.tv_people_who_see)).setText(StringResolver.getInstance().getString(R.string.people_who_see));

        closeLayout = findViewById(R.id.close_rl);
        avatarView = findViewById(R.id.avatar);
        liveTimeText = findViewById(R.id.live_time);
        charmText = findViewById(R.id.obtain_charm);
        viewerText = findViewById(R.id.see_num);

        facebookLayout = findViewById(R.id.fb_rl);
        lineLayout = findViewById(R.id.line_rl);
        circleLayout = findViewById(R.id.circle_rl);
        wechatLayout = findViewById(R.id.wx_rl);
        // The loop below reads items 0 to 3 by index, so the list returned for argument 2 needs at
        // least four entries, or get throws IndexOutOfBoundsException.
        ArrayList<ShareItem> shareItems = ShareItemFactory.getInstance().getShareItems(2);
        ImageView[] imageViews = {
                (ImageView)facebookLayout.findViewById(R.id.fb_iv),
                (ImageView)lineLayout.findViewById(R.id.line_iv),
                (ImageView)circleLayout.findViewById(R.id.circle_iv),
                (ImageView)wechatLayout.findViewById(R.id.wx_iv)
        };

        for (int i = 0; i < imageViews.length; i++) {
            ShareItem item = shareItems.get(i);
            ImageView image = imageViews[i];
            image.setBackgroundResource(item.mResId);
            // The tag goes on the image's parent because onClick reads it from the clicked view,
            // which is the layout. This works only while each image is a direct child of its share
            // layout.
            View group = (View) image.getParent();
            group.setTag(item);
        }
    }

    /**
     * This relies on avatarView and the text views that initViews assigns, so it must be called
     * after the dialog has been created, for example after show().
     */
    public void bindInfo(KRoomUserInfo userInfo, long liveTime, int watchNum, int charm) {
        avatarView.setKRoomUser(userInfo);
        String[] arr = TimeFormatUtils.splitMinutesSeconds(liveTime);
        // The first two parts returned by splitMinutesSeconds are joined with a colon and put into
        // the live_time_s format. Locale.US keeps the digits ASCII.
        liveTimeText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.live_time_s), arr[0] + ":" + arr[1]));
        viewerText.setText(String.valueOf(watchNum));
        charmText.setText(String.valueOf(charm));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /** The dialog is done with: the share callback is dropped so it cannot keep its owner alive. */
    public void release() {
        // After this call, share clicks pass a null callback to ShareItem.share.
        shareCallback = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the four share layouts and the close layout get this listener. The share cases take
        // the ShareItem that initViews put in the tag, and the default case therefore handles the
        // close layout.
        switch (v.getId()) {
            case R.id.fb_rl:
            case R.id.line_rl:
            case R.id.circle_rl:
            case R.id.wx_rl:
                ShareItem item = (ShareItem) v.getTag();
                ShareItem.share(item.mType, shareCallback);
                break;

            default:
                dismiss();
                break;
        }
        // The click is reported to Sensors Data auto-tracking after it has been handled, on every
        // path including dismiss.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kroom_live_end_dialog);
        // initViews must come before bindClickListeners, because the layouts are null until
        // findViewById has assigned them.
        initViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }
}
