/*
 * The view wraps one centred vertical layout holding, from top to bottom, an icon, a spinner, a
 * text line and a button label. Every state method ends in showState or showLoading, which choose
 * the visible children and then show the whole view; most show* names are aliases for the no-data,
 * net-error, load-failed and loading states. noDataText, noDataImg and iconVisible keep caller
 * settings so later show calls reuse them.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;

/**
 * Placeholder shown over an empty list: an icon, a line of text and an optional button label.
 * The show* methods pick the state (no data, no network, load failed, loading) and make the view
 * visible; hide() takes it away. Callers listen for a retry with setOnClickListener.
 */
public class NoDataView2 extends LinearLayout {

    /**
     * Inner layout filling this view; it owns the click listener, so a tap anywhere in the
     * placeholder area reaches the caller.
     */
    private final LinearLayout rootLayout;
    private final ImageView iconView;
    /**
     * Only showLoading makes the spinner visible; showState and hide set it back to GONE.
     */
    private final ProgressBar loadingView;
    private final TextView textView;
    /**
     * Starts GONE and only setBtnText shows it; nothing here hides it again, so once shown it
     * stays through every state.
     */
    private final TextView buttonView;

    /**
     * Read by showNoData, showEmptySearch and showNoDataTip; starts as R.string.no_data, set at
     * the end of the constructor.
     */
    private CharSequence noDataText;
    private int noDataImg = R.drawable.load_no_data;
    /**
     * Kept so each showState call re-applies it; without it a state change would bring back an
     * icon the caller had hidden.
     */
    private boolean iconVisible = true;

    public NoDataView2(Context context) {
        this(context, null);
    }

    public NoDataView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootLayout = new LinearLayout(context);
        rootLayout.setId(R.id.no_data_root_layout);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        // MATCH_PARENT both ways, so the root's CENTER gravity centres the children over the whole
        // placeholder.
        addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconView = new ImageView(context);
        rootLayout.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        rootLayout.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp gap above the text line, converted to px for the screen density.
        textParams.topMargin = DensityUtils.dpToPx(12);
        rootLayout.addView(textView, textParams);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtils.dpToPx(12);
        rootLayout.addView(buttonView, buttonParams);
        noDataText = StringResolver.getInstance().getString(R.string.no_data);
    }

    /** The tap reaches the listener from the root layout, R.id.no_data_root_layout, which callers check. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        rootLayout.setOnClickListener(l);
    }

    /**
     * Shared by all states except loading: hides the spinner, sets the picture, keeps the icon
     * hidden when iconVisible is false, and hides the text line when text is null or empty. For
     * example, showTip with an empty string shows the icon alone.
     */
    private void showState(int imgRes, CharSequence text) {
        loadingView.setVisibility(GONE);
        iconView.setImageResource(imgRes);
        iconView.setVisibility(iconVisible ? VISIBLE : GONE);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Stored for later no-data states and also written into the text line now, whatever state is
     * showing; visibility is not changed.
     */
    public void setNoDataText(CharSequence text) {
        noDataText = text;
        textView.setText(text);
    }

    public void setNoDataText(int resId) {
        setNoDataText(StringResolver.getInstance().getString(resId));
    }

    /**
     * Icon of the no-data state.
     */
    public void setBackgroundImg(int resId) {
        // Stored for later showNoData and showTip calls, and set on the icon now even if another
        // state's picture is showing.
        noDataImg = resId;
        iconView.setImageResource(resId);
    }

    public void setRootBackgroundColor(int colorRes) {
        // colorRes is a colour resource id resolved against this view's context, not an ARGB
        // value.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setIconVisible(boolean visible) {
        // Stored for showState and applied now; showLoading still hides the icon regardless.
        iconVisible = visible;
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImageVisible(boolean visible) {
        setIconVisible(visible);
    }

    public void setShowIcon(boolean visible) {
        setIconVisible(visible);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        buttonView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the number as sp; only the main text line changes, not the
     * button.
     */
    public void setTextSize(int sp) {
        textView.setTextSize(sp);
    }

    public void setBtnText(int resId) {
        buttonView.setText(StringResolver.getInstance().getString(resId));
        buttonView.setVisibility(VISIBLE);
    }

    /**
     * Replaces the text of the state on screen, e.g. with the server's error message.
     */
    public void setErrorMsg(String msg) {
        // Null or empty messages are ignored, so the state's own text stays. noDataText is
        // untouched, so the next showNoData restores it.
        if (!TextUtils.isEmpty(msg)) {
            textView.setText(msg);
            textView.setVisibility(VISIBLE);
        }
    }

    public void show() {
        showNoData();
    }

    /**
     * Uses the stored picture and text; show, showEmpty and showNoResult all route here.
     */
    public void showNoData() {
        showState(noDataImg, noDataText);
    }

    public void showEmpty() {
        showNoData();
    }

    public void showNoResult() {
        showNoData();
    }

    public void showEmptySearch() {
        showState(R.drawable.load_no_search, noDataText);
    }

    public void showTip(int resId) {
        showState(noDataImg, StringResolver.getInstance().getString(resId));
    }

    public void showNetError() {
        showState(R.drawable.load_net_error, StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
    }

    public void showNoNetwork() {
        showNetError();
    }

    public void showNetworkError() {
        showNetError();
    }

    public void showError() {
        showState(R.drawable.load_net_error, StringResolver.getInstance().getString(R.string.load_failed_click));
    }

    public void showFailed() {
        showError();
    }

    public void showFailState() {
        showError();
    }

    public void showLoadFailed() {
        showError();
    }

    public void showRetry() {
        showError();
    }

    public void showRetryState() {
        showError();
    }

    /**
     * Unlike showState, the icon is hidden whatever iconVisible says. The icon's picture is left
     * as it was for the next state.
     */
    public void showLoading() {
        iconView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        textView.setText(StringResolver.getInstance().getString(R.string.loading));
        textView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Resetting the spinner here keeps it from being left visible when a later non-loading
        // state is shown.
        loadingView.setVisibility(GONE);
        setVisibility(GONE);
    }

    /** The loading spinner goes away; the state on screen stays. */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /** Shows the no-data text line under the icon. */
    public void showNoDataTip() {
        // Only the text line changes; the icon and this view's visibility stay as they are, so a
        // hidden placeholder stays hidden.
        textView.setText(noDataText);
        textView.setVisibility(TextUtils.isEmpty(noDataText) ? GONE : VISIBLE);
    }

    public void hideNoData() {
        hide();
    }

    /** The content loaded: this state view goes away, as hide. */
    public void showContent() {
        hide();
    }

    /** Shows the load-failed state again (tap to retry), as showError. */
    public void refresh() {
        showError();
    }
}
