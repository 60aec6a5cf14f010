/*
 * Shows the result of a rocket red packet as a dialog built in code. It has a title naming the
 * sender, the user's own prizes, and a growing list of other users' prizes, followed by load-more
 * and close buttons. bind fills everything from one RocketResult and keeps it as record. Further
 * history pages arrive over EventBus with code 6308 while the dialog is attached. Each page is
 * appended below the earlier ones and its offset is stored back into record.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.RocketManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.CountdownDialog;

import java.util.List;
import java.util.Locale;

/**
 * What the user got from a rocket red packet: whose rocket it was and one row per prize (picture,
 * name and amount), then what the others got, a page at a time ("load more" asks the server for
 * the next page through SaveSongAction).
 */
public class RocketResultDialog extends CountdownDialog implements EventBus.Subscriber {

    private final LinearLayout contentView;
    private final TextView titleView;
    private final LinearLayout prizeLayout;
    private final LinearLayout historyLayout;
    private final TextView moreButton;
    /**
     * This is the result last passed to bind. It is null until then, and while it is null any
     * incoming history pages are ignored.
     */
    private RocketManager.RocketResult record;

    public RocketResultDialog(Activity activity) {
        super(activity, R.style.dialog);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(16);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        contentView.addView(titleView);
        prizeLayout = new LinearLayout(activity);
        prizeLayout.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(prizeLayout);
        historyLayout = new LinearLayout(activity);
        historyLayout.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(historyLayout);
        moreButton = new TextView(activity);
        moreButton.setText(StringResolver.getInstance().getString(R.string.load_more));
        moreButton.setGravity(Gravity.CENTER);
        moreButton.setOnClickListener(v -> new SaveSongAction(this).onLoadMore());
        contentView.addView(moreButton);
        TextView closeButton = new TextView(activity);
        closeButton.setText(StringResolver.getInstance().getString(R.string.got_it));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(padding, padding, padding, 0);
        closeButton.setOnClickListener(v -> dismiss());
        contentView.addView(closeButton);
    }

    /**
     * Gives other classes in this package static access to the bound result; it is null before
     * bind.
     */
    static RocketManager.RocketResult getRecord(RocketResultDialog dialog) {
        return dialog.record;
    }

    public void bind(RocketManager.RocketResult result) {
        record = result;
        // The rocket_from string is a format string that takes the sender's nick as its argument.
        titleView.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.rocket_from), result.getNick()));
        addPrizes(prizeLayout, result.getPrizeList());
        // bind replaces rather than appends: addPrizes clears the user's own prizes and this line
        // clears the history, so binding a second result leaves nothing of the first.
        historyLayout.removeAllViews();
        addHistory(result.getHistoryList());
    }

    /**
     * One row per user with his prizes; an empty page means there is nothing more to load.
     */
    private void addHistory(List<RocketManager.PrizeHistory> page) {
        // This page alone decides the button: a null or empty page hides it, and any non-empty
        // page shows it again.
        moreButton.setVisibility(page == null || page.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        if (page == null) {
            return;
        }
        // Rows are only appended here and never cleared, so pages stack up. Each user gets a name
        // line and a fresh vertical block of his prizes.
        for (RocketManager.PrizeHistory history : page) {
            TextView nameView = new TextView(getContext());
            nameView.setTextColor(Color.DKGRAY);
            nameView.setText(history.getName());
            historyLayout.addView(nameView);
            LinearLayout prizes = new LinearLayout(getContext());
            prizes.setOrientation(LinearLayout.VERTICAL);
            addPrizes(prizes, history.getPrizeList());
            historyLayout.addView(prizes);
        }
    }

    private void addPrizes(LinearLayout layout, List<RocketManager.Prize> prizeList) {
        // Clearing first lets bind reuse prizeLayout. For the fresh blocks made in addHistory it
        // changes nothing.
        layout.removeAllViews();
        if (prizeList == null) {
            return;
        }
        int size = DensityUtils.dpToPx(40);
        for (RocketManager.Prize prize : prizeList) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getContext());
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            // A prize without a url keeps its blank 40 dp icon, so the texts of all rows stay
            // lined up.
            if (!TextUtils.isEmpty(prize.getUrl())) {
                ImageLoader.getInstance().displayUrl(icon, prize.getUrl());
            }
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            // Name "Gold" with amount 3 reads "Gold x3". Unlike PrizeDialog, the amount is shown
            // even when it is 0.
            text.setText(String.format(Locale.US, "%s x%d", prize.getName(), prize.getAmount()));
            row.addView(text);
            layout.addView(row);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is subscribed only while attached, so pages that arrive before it is shown or
        // after it closes are not received.
        EventBus.getDefault().subscribe(this, 6308);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unsubscribe(this);
    }

    /**
     * 6308: a page of the history; its offset is where the next page starts.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Only events with code 6308 and showToast set are taken, and only after bind; extraB must
        // then hold a RocketResultHistory or the cast fails.
        if (event.code == 6308 && event.showToast && record != null) {
            RocketManager.RocketResultHistory page = (RocketManager.RocketResultHistory) event.extraB;
            // The offset is stored into record before any rows are added, so it is updated even
            // when the page is empty.
            record.setOffset(page.getOffset());
            addHistory(page.getHistoryList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpToPx(300);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
    }
}
