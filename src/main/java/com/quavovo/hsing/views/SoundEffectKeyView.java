/*
 * A panel with a key level stepped between -10 and +10 by two buttons and two volume sliders,
 * forwarding each change to a ProgressController. Child views are looked up in onFinishInflate, so
 * setEffectLevels and resetValues only work after inflation. Slider moves reach the listener only
 * when made by the user, so setting progress in code never calls it back. Button clicks and slider
 * releases are also reported to the SensorsData tracker.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.utils.ResourceHelper;

public class SoundEffectKeyView extends LinearLayout
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private SeekBar humanSeekBar, musicSeekBar;
	private TextView valueText;

	/**
	 * Current key offset, kept within -10..10 by onClick and mirrored as text in valueText.
	 */
	private int level = 0;
	private int counter = 0;
	private ProgressController listener;
	
	public SoundEffectKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SoundEffectKeyView(Context context) {
		super(context);
	}
	
	/**
	 * @param humanVolume 人声音量 (0~1)
	 * @param musicVolume 伴奏音量 (0~1)
	 */
	public void setEffectLevels(float humanVolume, float musicVolume) {
		// Maps 0..1 onto progress 0..100 with a truncating cast, e.g. 0.75 gives 75 and 0.999
		// gives 99; the listener is not called because fromUser is false here.
		humanSeekBar.setProgress((int) (humanVolume * 100));
		musicSeekBar.setProgress((int)(musicVolume * 100));
	}
	
	private void initViews() {
		TextView keyLabel = (TextView) findViewById(R.id.tv_rise_reduce_key);
		keyLabel.setText(ResourceHelper.getInstance().getString(R.string.rise_reduce_key));
		TextView humanVoiceLabel = (TextView) findViewById(R.id.tv_human_voice);
		humanVoiceLabel.setText(ResourceHelper.getInstance().getString(R.string.human_voice));
		TextView musicVoiceLabel = (TextView) findViewById(R.id.tv_music_voice);
		musicVoiceLabel.setText(ResourceHelper.getInstance().getString(R.string.music_voice));
		
		findViewById(R.id.dialog_kroom_effect_key_dn).setOnClickListener(this);
		findViewById(R.id.dialog_kroom_effect_key_up).setOnClickListener(this);
		
		humanSeekBar = (SeekBar) findViewById(R.id.dialog_kroom_effect_human_sb);
		humanSeekBar.setOnSeekBarChangeListener(this);
		musicSeekBar = (SeekBar) findViewById(R.id.dialog_kroom_effect_music_sb);
		musicSeekBar.setOnSeekBarChangeListener(this);
		
		valueText = (TextView) findViewById(R.id.dialog_kroom_effect_key_tv);
		valueText.setText("0");
	}
	
	/**
	 * Sets level to 0 without calling the listener; both sliders go to 100, the same value
	 * setEffectLevels gives for 1.0.
	 */
	public void resetValues() {
		level = 0;
		valueText.setText("0");
		humanSeekBar.setProgress(100);
		musicSeekBar.setProgress(100);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_kroom_effect_key_dn:
			// At the bound nothing changes and the listener is not called; the tracker call below
			// still runs.
			if (level > -10) {
				--level;
				if (listener != null)
					listener.setLevel(level);
				// Negative values already carry "-", so only positive ones get a "+" prefix: -3
				// shows "-3", 0 shows "0", 2 shows "+2".
				valueText.setText((level <= 0 ? "" : "+")+level);
			}
			break;
		case R.id.dialog_kroom_effect_key_up:
			if (level < 10) {
				++level;
				if (listener != null)
					listener.setLevel(level);
				valueText.setText((level <= 0 ? "" : "+")+level);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only once inflation has finished, so binding them earlier would find
		// nothing.
		initViews();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The human slider sets volume and the other slider sets speed, both as progress/100, e.g.
		// 40 becomes 0.4.
		if (listener != null && fromUser) {
			if (seekBar.getId() == R.id.dialog_kroom_effect_human_sb)
				listener.setVolume(1.0f * progress / 100);
			else 
				listener.setSpeed(1.0f * progress / 100);
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}


	@Override
	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A slider release is reported as a click on the slider.
		SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
	}
	
	public void setOnKroomEffectListener(ProgressController listener) {
		this.listener = listener;
	}


}
