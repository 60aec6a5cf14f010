/*
 * Dialog with a close icon and three option texts: join VIP, buy with ticket and buy
 * accompaniment, per their string resources. onCreate inflates the layout and binds the views.
 * Each option tap is forwarded to the OptionClickListener with the tapped view's id, while the
 * close icon cancels the dialog. startCountdown styles the window and calls show(), which triggers
 * onCreate on first display.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;

public class OpenVipDialog extends CountdownDialog implements View.OnClickListener {
    /**
     * Kept so that initViews can decode the header bitmap from this context's resources.
     */
    private Context context;
    private TextView openVipTv;
    private TextView contentTv;
    private TextView buyWithTicketTv;
    private TextView buyAccompanyTv;
    private ImageView cancelIv;
    private ImageView noPermissionIv;
    private Window window;
    /**
     * May stay null, in which case option taps only record analytics.
     */
    protected OptionClickListener optionListener;
    boolean hasTicket, isAccompany;

    /**
     * Receives the dialog and the tapped view id: open_vip_tv, buy_with_ticket_tv or
     * buy_accompany_tv. The dialog is not dismissed on these taps, so the listener gets it to
     * close it if needed.
     */
    public interface OptionClickListener {
        void onOptionClick(OpenVipDialog dialog, int separatorId);
    }

    public OpenVipDialog(Context context, boolean hasTicket, boolean isAccompany) {
        super(context);
        this.context = context;
        this.hasTicket = hasTicket;
        this.isAccompany = isAccompany;
        // A tap outside the dialog cancels it, just like the close icon.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Runs from onCreate after setContentView; before that, the findViewById lookups would return
     * null.
     */
    private void initViews() {
        cancelIv = (ImageView) findViewById(R.id.cancel_iv);
        cancelIv.setOnClickListener(this);

        noPermissionIv = (ImageView) findViewById(R.id.no_permission_iv);
        Bitmap bitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.vip_img, null);
        noPermissionIv.setImageBitmap(bitmap);

        contentTv = (TextView) findViewById(R.id.content_tv);
        contentTv.setText(ResourceHelper.getInstance().getString(R.string.permi_accompany));

        openVipTv = (TextView) findViewById(R.id.open_vip_tv);
        openVipTv.setOnClickListener(this);
        String vipTxt = ResourceHelper.getInstance().getString(R.string.join_vip);
        openVipTv.setText(vipTxt);

        buyAccompanyTv = (TextView) findViewById(R.id.buy_accompany_tv);
        buyAccompanyTv.setOnClickListener(this);
        buyAccompanyTv.setText(ResourceHelper.getInstance().getString(R.string.buy_accompany));

        buyWithTicketTv = (TextView) findViewById(R.id.buy_with_ticket_tv);

        // aidTv gets the or_s string and no click listener, so a local variable is enough.
        TextView aidTv = (TextView) findViewById(R.id.aid_tv);
		String orstr = ResourceHelper.getInstance().getString(R.string.or_s);
        aidTv.setText(orstr);

        buyWithTicketTv.setText(ResourceHelper.getInstance().getString(R.string.buy_with_ticket));
        buyWithTicketTv.setOnClickListener(this);

        // permi_accompany is used as a format string with vip_permi as its argument. Locale.US
        // keeps any number formatting independent of the device locale.
        String txt = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.permi_accompany), ResourceHelper.getInstance().getString(R.string.vip_permi));
        contentTv.setText(txt);
    }

    public void setOptionListener(OptionClickListener listener) {
        this.optionListener = listener;
    }

    /**
     * The window exists before show(), so its animation style, transparent background and dim can
     * be applied first. show() then runs onCreate on first display.
     */
    public void startCountdown() {
        window = getWindow();
        window.setWindowAnimations(R.style.windowAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim amount is written on the attributes object returned by getAttributes. A value of
        // 0.6 dims what lies behind the dialog by 60%.
        params.dimAmount = 0.6f;
        show();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the four ids bound in initViews are expected. Any other id falls to default, and
        // just the analytics call runs.
        switch (view.getId()) {
            case R.id.cancel_iv:
                // Dialog.cancel() notifies any cancel listener before dismissing, the same path as
                // a tap outside.
                this.cancel();
                break;
            case R.id.open_vip_tv:
                if (optionListener != null) {
                    optionListener.onOptionClick(OpenVipDialog.this, R.id.open_vip_tv);
                }
                break;
            case R.id.buy_with_ticket_tv:
                if (optionListener != null) {
                    optionListener.onOptionClick(OpenVipDialog.this, R.id.buy_with_ticket_tv);
                }
                break;
            case R.id.buy_accompany_tv:
                if (optionListener != null) {
                    optionListener.onOptionClick(OpenVipDialog.this, R.id.buy_accompany_tv);
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_openvip_layout);
        initViews();
    }


}
