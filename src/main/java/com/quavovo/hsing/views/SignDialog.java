/*
 * Shows a clan sign-in dialog with the user's sign-in day count, their rank, and a button that
 * requests sign-in. setClanInfo must be called before the dialog is created, because onCreate
 * binds userInfo at once and onClick reads clan. The result arrives as EventBus event 6814 in
 * bindFooter, which updates the count and rank and disables the button. The show and dismiss
 * listeners set in onCreate receive the dialog itself.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;

/**
 * 社团签到的Dialog.
 *
 */
public class SignDialog extends Dialog implements View.OnClickListener, EventBus.Subscriber {

    /**
     * A scrolling number for the sign-in days; initViews sets its speed to 2.
     */
    private ScrollNumberTextView dayView;
    private TextView signButton;
    private TextView rankView;
    /**
     * All spans are built once per instance from application resources in the initializer below.
     */
    private ForegroundColorSpan orangeSpan;
    /**
     * The two gray spans are separate objects because setting one span object again on a Spannable
     * moves it instead of adding a second range.
     */
    private ForegroundColorSpan grayPrefixSpan;
    private ForegroundColorSpan graySuffixSpan;

    /**
     * Both clan and userInfo stay null until setClanInfo runs.
     */
    private Clan clan;
    private Clan.ClanUserInfo userInfo;

    {
        orangeSpan = new ForegroundColorSpan(
                HSingApplication.getInstance().getResources().getColor(R.color.orange));
        grayPrefixSpan = new ForegroundColorSpan(
                HSingApplication.getInstance().getResources().getColor(R.color.gray));
        graySuffixSpan = new ForegroundColorSpan(
                HSingApplication.getInstance().getResources().getColor(R.color.gray));

    }

    public SignDialog(Activity activity) {
        super(activity, R.style.sign_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clan_sign);
        setOnShowListener(new DialogShowListener(this));
        setOnDismissListener(new DialogDismissListener(this));
        initViews();
        bindData();
    }

    private void initViews() {
        dayView = (ScrollNumberTextView) findViewById(R.id.sign_day);
        dayView.setScrollSpeed(2);
        signButton = (TextView) findViewById(R.id.sign_tv);
        signButton.setOnClickListener(this);
        rankView = (TextView) findViewById(R.id.iron_rank);
        signButton.setText(StringResolver.getInstance().getString(R.string.clan_sign));
        ((TextView) findViewById(R.id.tip)).setText(
                StringResolver.getInstance().getString(R.string.sign_monthly));
        ((TextView) findViewById(R.id.day)).setText(StringResolver.getInstance().getString(R.string.day));
    }

    private void bindData() {
        // The initial count is shown without scroll animation (last argument false), while the
        // result event passes true.
        dayView.setNumber(String.valueOf(userInfo.signInfo.days), 0, false);
        int rank = userInfo.signInfo.rank;
        // A negative rank means the no-ranking text is shown; rank 0 or above is formatted and
        // highlighted.
        if (rank < 0) {
            rankView.setText(StringResolver.getInstance().getString(R.string.iron_rank_no_people));
        } else {
            setRankText(rank);
        }
    }

    public void register() {
        EventBus.getDefault().subscribe(this);
    }

    /** Stops listening for the sign-in result (runs on every dismiss). */
    public void release() {
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_tv:
                // With no network, only a toast is shown and no sign-in request is made.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                } else {
                    ClanManager.getInstance().signIn(clan.fid);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setRankText(int rank) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(StringUtils.format2(
                StringResolver.getInstance().getString(R.string.iron_rank_1), rank));
        String highlightText = String.valueOf(rank);
        // Finds the first occurrence of the rank digits. For example, with text "Rank 12 now", st
        // is 5, chars 5 to 7 are orange, and the rest is gray.
        int st = ssb.toString().indexOf(highlightText);
        ssb.setSpan(grayPrefixSpan, 0, st, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(orangeSpan, st, st + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(graySuffixSpan, st + highlightText.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankView.setText(ssb);
    }

    public void setClanInfo(Clan clan, Clan.ClanUserInfo userInfo) {
        this.clan = clan;
        this.userInfo = userInfo;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            // extraC carries the new day count and extraB the new rank, both as Integer. The UI
            // changes only when showToast is set.
            case 6814:
                event.showErrorIfAny();
                if(event.showToast) {
                    dayView.setNumber(String.valueOf(((Integer) event.extraC).intValue()), 0, true);
                    setRankText(((Integer) event.extraB).intValue());
                    signButton.setEnabled(false);
                    signButton.setText(StringResolver.getInstance().getString(R.string.clan_signed));
                    // Posts event 6824 to other subscribers after the dialog has updated.
                    EventBus.getDefault().post(new EventBus.BusEvent(6824));
                }
            default:
        }
    }
}
