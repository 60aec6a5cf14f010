/*
 * A grid of ten sound effect buttons: the first five are always usable and the last five depend on
 * a VIP unlock flag. Each constructor inflates the layout into this view and binds every button
 * with its label, position tag and lock tag. setupEffects stores the flag and listener, binds
 * again so the VIP buttons read the new flag, and then selects the given index. Clicking a locked
 * button leaves the selection as it was but still calls the listener with needWarning set to true.
 * Selecting an effect highlights that button and restyles every other one according to whiteStyle.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;

public class SoundEffectView extends LinearLayout {
	
	/**
	 * Label ids by position; bindEffectViews reads entry i for button i, so this array must be at
	 * least as long as effectViewIds.
	 */
	public static int[] effectNameIds = new int[] {
		R.string.record_room, R.string.ktv, R.string.concert,
		R.string.hall, R.string.noraml_effect, R.string.psychedelic, R.string.vast,
		R.string.intangible, R.string.distant,
		R.string.pleasant_hearded };
	
	
	
	public interface EffectSelectListener {
		public void onEffectChecked(int selecteIndex, boolean needWarning);
	}

	private int[] effectViewIds;
	private TextView effectViews[];
	/**
	 * -1 means nothing is selected, so the first selectEffect with a real index always paints the
	 * buttons.
	 */
	int selectedIndex = -1; 
	EffectSelectListener listener;
	private boolean vipUnlocked; 
	/**
	 * Positions 0 to 4 are free and positions 5 to 9 are VIP.
	 */
	private final int vipStartIndex = 5;
	private TextView soundEffectTitle;
	private TextView vipEffectTitle;
	private boolean whiteStyle;
	private boolean kroomMode; // 是否使用K房布局
	private View totalLayout;
	
	public SoundEffectView(Context context) {
		super(context);
		effectViewIds = new int[] {R.id.dialog_sound_effect_recordstudio,
				R.id.dialog_sound_effect_ktv, R.id.dialog_sound_effect_concert, R.id.dialog_sound_effect_hall,
				R.id.dialog_sound_effect_normal, R.id.dialog_sound_effect_vip1, 
				R.id.dialog_sound_effect_vip2, R.id.dialog_sound_effect_vip3, R.id.dialog_sound_effect_vip4
				, R.id.dialog_sound_effect_vip5 };
		// Filled by bindEffectViews in the same order as effectViewIds.
		effectViews = new TextView[effectViewIds.length];
		inflateLayout(context);
	}

	public SoundEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		effectViewIds = new int[] {R.id.dialog_sound_effect_recordstudio,
				R.id.dialog_sound_effect_ktv, R.id.dialog_sound_effect_concert, R.id.dialog_sound_effect_hall,
				R.id.dialog_sound_effect_normal, R.id.dialog_sound_effect_vip1, 
				R.id.dialog_sound_effect_vip2, R.id.dialog_sound_effect_vip3, R.id.dialog_sound_effect_vip4
				, R.id.dialog_sound_effect_vip5 };
		effectViews = new TextView[effectViewIds.length];
		inflateLayout(context);
	}

	/**
	 * Paints the inner total_llayout instead of this view; setLayoutStyle depends on this, and
	 * totalLayout is set when the constructor inflates.
	 */
	@Override
	public void setBackgroundColor(int color) {
		totalLayout.setBackgroundColor(color);
	}

	public void setIsKroom(boolean isKroom) {
		this.kroomMode = isKroom;
	}
	
	/**
	 * Only the background and the two titles change here; unselected buttons take the new style at
	 * the next selectEffect that changes the index.
	 */
	public void setLayoutStyle(boolean isWhite) {
		this.whiteStyle = isWhite;
		if (whiteStyle) {
			setBackgroundColor(getResources().getColor(
					R.color.pure_white));
			soundEffectTitle.setTextColor(getResources().getColor(R.color.black));
			vipEffectTitle.setTextColor(getResources().getColor(R.color.black));
		} else {
			setBackgroundColor(getResources().getColor(
					R.color.dark_theme));
			soundEffectTitle.setTextColor(getResources().getColor(R.color.pure_white));
			vipEffectTitle.setTextColor(getResources().getColor(R.color.pure_white));
		}
	}
	private void inflateLayout(Context context) {
		// The layout is chosen from kroomMode as it stands when this runs.
		LayoutInflater.from(context).inflate(kroomMode?R.layout.layout_kroom_sound_effect:R.layout.layout_sound_effect, this);
		totalLayout = findViewById(R.id.total_llayout);
		bindEffectViews();
	}
	
	public void bindEffectViews() {
		soundEffectTitle = (TextView) findViewById(R.id.sound_effect_tv);
		soundEffectTitle.setText(ResourceHelper.getInstance().getString(R.string.sound_effect));
		vipEffectTitle = (TextView) findViewById(R.id.vip_effect_tv);
		vipEffectTitle.setText(ResourceHelper.getInstance().getString(R.string.vip_effect));
		for (int i = 0; i < effectViewIds.length; ++i) {
			effectViews[i] = (TextView) totalLayout.findViewById(effectViewIds[i]);
			// The position is stored under the view's own id as the tag key, and
			// EffectClickListener reads it back from there.
			effectViews[i].setTag(effectViews[i].getId(), i);
			effectViews[i].setText(ResourceHelper.getInstance().getString(effectNameIds[i]));
			// The lock tag for VIP buttons copies vipUnlocked at bind time, so it must be bound
			// again after the flag changes, as setupEffects does.
			if (i < vipStartIndex) { //非VIP音效
				effectViews[i].setTag(R.id.tag_id_position, true);
			} else {
				effectViews[i].setTag(R.id.tag_id_position, vipUnlocked);
			}
			// A fresh listener is set on each bind and replaces the previous one.
			effectViews[i].setOnClickListener(new EffectClickListener());
		}
	}
	
	private class EffectClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag(v.getId());
			// With no lock tag the button counts as unlocked.
			boolean vip = true;
			if (v.getTag(R.id.tag_id_position) != null) 
				vip = (Boolean)v.getTag(R.id.tag_id_position);
			// Locked buttons keep the current selection; e.g. index 6 with vipUnlocked false gives
			// onEffectChecked(6, true).
			if (vip)
				selectEffect(tag);
			if (listener != null)
				listener.onEffectChecked(tag, !vip);
		}
	}
	
	public void selectEffect(int index) {
		// Selecting the same index again does not repaint, so style changes made since then are
		// not applied.
		if (selectedIndex == index) return;
		selectedIndex = index;
		for (int i = 0; i < effectViewIds.length; ++i) {
			// An index outside 0..9, such as -1, paints every button as unselected.
			if (i == index) {
				effectViews[i].setTextColor(HSingApplication.getResColor(R.color.orange));
				effectViews[i].setBackgroundResource(R.drawable.shape_sound_effect_check);
			} else {
				if (whiteStyle) {
					effectViews[i].setTextColor(getResources().getColor(R.color.dark_gray));
					effectViews[i].setBackgroundResource(R.drawable.shape_sound_effect_white_uncheck);
				} else {
					effectViews[i].setTextColor(getResources().getColor(R.color.pure_white_80));
					effectViews[i].setBackgroundResource(R.drawable.shape_sound_effect_normal);
				}
			}
		}
	}
	/**
	 * The flag and listener are stored before binding so the lock tags and click handling use the
	 * new values.
	 */
	public void setupEffects(boolean pvipUnlocked, int checkedIndex, EffectSelectListener listener) {
		this.vipUnlocked = pvipUnlocked;
		this.listener = listener;
		bindEffectViews();
		selectEffect(checkedIndex);
	}
}
