/*
 * Fills a CustomDialog with one of three layouts: a text tip, a mini tip with a do-not-show-again
 * checkbox, or plain message text. The setters only store values. onCreate inflates the chosen
 * layout and applies the message, sub-message, icon, gravity and size. show() reapplies the
 * message and icon once the views exist, so text set after creation still appears. The checkbox
 * visibility setter works both before and after creation.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

public class TipDialog extends CustomDialog {

	private CharSequence message;
	private CharSequence subMessage;
	private TextView messageView;
	private CheckBox tipCheckBox;

	/**
	 * Start-aligned and vertically centred by default; setGravity and its aliases replace it.
	 */
	private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
	/**
	 * -1 means no icon. Any other value turns on the coin icon, whatever id was given.
	 */
	private int iconResId = -1;
	private boolean miniTip;
	/**
	 * 0 keeps the layout's own text size; only positive values are applied.
	 */
	private float messageSize;
	/**
	 * Stored so that a value set before onCreate is applied when the checkbox is bound.
	 */
	private boolean tipCheckVisible = true;

	/**
	 * Button listener that gets the pressed button's view.
	 */
	public interface OnClickListener2 extends View.OnClickListener {
	}

	public interface OnDialogPositiveButtonListener {
		void onPositiveButtonClick(View view);
	}

	public interface OnDialogNegativeButtonListener {
		void onNegativeButtonClick(View view);
	}

	public TipDialog(Context context) {
		super(context);
		this.context = context;
		initDefaults();
	}

	/**
	 * Defaults shared by the constructors.
	 */
	private void initDefaults() {
		// Starts with a confirm button and an empty message instead of null.
		this.buttonType = ButtonType.CONFIRM;
		this.message = "";
	}

	// Shows the coin icon before the message once an icon has been set
	private void applyIcon() {
		if (iconResId != -1) {
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.jinbi_small);
			// A relative drawable goes on the start side, which flips in right-to-left layouts;
			// older APIs only offer left-side placement.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
			} else {
				messageView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		}
	}

	// Inflates the layout for the dialog kind and binds its views
	private void setupContentView() {
		View contentView;

		// textTip is inherited and wins over miniTip.
		if (textTip) {
			contentView = getLayoutInflater().inflate(R.layout.rc_dialog_text_tip, null);
		} else if (miniTip) {
			contentView = getLayoutInflater().inflate(R.layout.rc_dialog_mini_tip, null);
			((TextView) contentView.findViewById(R.id.tip_tv)).setText(ResourceHelper.getInstance().getString(R.string.kroom_mini_tip));
			((TextView) contentView.findViewById(R.id.tip_chb)).setText(ResourceHelper.getInstance().getString(R.string.no_tip));
		} else {
			contentView = getLayoutInflater().inflate(R.layout.rc_dialog_text, null);
		}

		// Bind views based on the requested layout
		if (miniTip) {
			tipCheckBox = contentView.findViewById(R.id.tip_chb);
			tipCheckBox.setVisibility(tipCheckVisible ? View.VISIBLE : View.GONE);
		} else {
			messageView = contentView.findViewById(R.id.rc_dialog_text_textview);

			TextView subMessageView = contentView.findViewById(R.id.rc_dialog_text_textview_bottom);
			// Without a sub-message, that view keeps the visibility its layout gives it.
			if (!TextUtils.isEmpty(subMessage)) {
				subMessageView.setVisibility(View.VISIBLE);
				subMessageView.setText(subMessage);
			}

			messageView.setText(message);
			applyIcon();
			messageView.setGravity(gravity);
			if (messageSize > 0) {
				messageView.setTextSize(messageSize);
			}
		}

		// Add the content to the dialog's container
		contentLayout.addView(contentView);
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setGravity(int gr) {
		this.gravity = gr;
	}

	public void setContentGravity(int gr) {
		setGravity(gr);
	}

	public void setMessageGravity(int gr) {
		setGravity(gr);
	}

	public void setContent(CharSequence message) {
		setMessage(message);
	}

	public void setMessageRes(int resId) {
		setMessageResId(resId);
	}

	/**
	 * Message text size in sp, applied when the content is built.
	 */
	public void setMessageSize(float size) {
		this.messageSize = size;
	}

	/**
	 * Shows or hides the do-not-show-again checkbox of the mini-tip layout.
	 */
	public void setTipCheckVisible(boolean visible) {
		this.tipCheckVisible = visible;
		if (tipCheckBox != null) {
			tipCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setCheckBoxHidden() {
		setTipCheckVisible(false);
	}

	public void disableTip() {
		setTipCheckVisible(false);
	}

	public void setPositiveButton(CharSequence text, OnDialogPositiveButtonListener listener) {
		// Adapts the listener to View.OnClickListener for the base class overload. A null listener
		// throws here, because a method reference checks its receiver when it is created.
		setPositiveButton(text, (View.OnClickListener) listener::onPositiveButtonClick);
	}

	public void setNegativeButton(CharSequence text, OnDialogNegativeButtonListener listener) {
		setNegativeButton(text, (View.OnClickListener) listener::onNegativeButtonClick);
	}

	public void setIcon(int resId) {
		this.iconResId = resId;
	}

	public void setMessageResId(int resId) {
		// The string is resolved now, not when the content is built.
		this.message = ResourceHelper.getInstance().getString(resId);
	}

	public CheckBox getTipCheckBox() {
		return tipCheckBox;
	}

	public CheckBox getCheckBox() {
		return tipCheckBox;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public Activity getActivity() {
		// Returns null when the dialog was built from a context that is not an Activity.
		return context instanceof Activity ? (Activity) context : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is built here, so setters called before the first show take effect; until then
		// messageView is null.
		setupContentView();
	}

	@Override
	public void show() {
		// On the first show messageView is still null, because super.show() is what triggers
		// onCreate, so the values are applied while the content is built.
		if (messageView != null) {
			messageView.setText(message);
			applyIcon();
		}
		super.show();
	}

	/**
	 * Skips initDefaults, so message stays null and buttonType is left to the base class.
	 */
	public TipDialog(Context context, String probuf) {
		super(context, probuf);
	}

	public TipDialog(Context context, boolean showLeaveTip) {
		super(context);
		this.context = context;
		// true selects the mini-tip layout, unless textTip is set.
		this.miniTip = showLeaveTip;
		initDefaults();
	}
}
