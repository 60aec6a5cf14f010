/*
 * Each offset button press moves a progress value by 10 within 0..2000 and mirrors it on the
 * MoveVoiceProgressView. It then stores progress minus 1000 as the offset and posts that offset as
 * event -33. The two sliders turn progress into a volume by dividing by 1000. They post it as
 * event -31 for music and -32 for the human voice, and only when a drag ends. Views are bound in
 * onFinishInflate, so setOffset and the clicks depend on inflation having finished.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.HashMap;

/**
 * Panel with a vocal offset control and two volume sliders. Changes are posted on EventBus, and
 * the offset is also saved in SettingsStore.
 */
public class MvVolumnLayout extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private Button forwardButton;
    private Button backwardButton;
    private MoveVoiceProgressView moveView;
    private TextView moveVoiceText;

    private SeekBar musicVolumnBar;
    private SeekBar humanVolumnBar;

    private ForegroundColorSpan orangeColorSpan;
    private ForegroundColorSpan grayColorSpan;

    public void setOnClick(OnClickListener l) {

    }

    public MvVolumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 1000 means no offset; range is 0..2000
    private int voiceProgress = 1000;
    /**
     * Signed offset, equal to voiceProgress minus 1000, refreshed by saveOffset and setOffset.
     */
    private int voiceOffset;

    /**
     * Clamps at the top: 1995 plus 10 would give 2005, so progress becomes 2000.
     */
    private void increaseVoiceOffset() {
        if ((voiceProgress + 10) >= 2000) {
            voiceProgress = 2000;
        } else {
            voiceProgress += 10;
        }
    }

    /**
     * Clamps at the bottom: 5 minus 10 would give -5, so progress becomes 0.
     */
    private void decreaseVoiceOffset() {
        if ((voiceProgress - 10) <= 0) {
            voiceProgress = 0;
        } else {
            voiceProgress -= 10;
        }
    }

    /**
     * Volume factors where 1 equals slider progress 1000; they start at 1 and change only when a
     * drag on the matching slider ends.
     */
    private float musicVolumn = 1;
    private float humanVolumn = 1;

    /**
     * Orientation is set in code, so it overrides any orientation given in the XML.
     */
    private void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        initButtons();
        initSeekBars();
    }

    private void initButtons() {
        grayColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.gray));
        orangeColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.orange));

        forwardButton = (Button) findViewById(R.id.mv_volumn_forward_btn);
        backwardButton = (Button) findViewById(R.id.mv_volumn_backward_btn);
        moveView = (MoveVoiceProgressView) findViewById(R.id.mv_volumn_move_view);
        moveVoiceText = (TextView) findViewById(R.id.mv_volumn_move_tv);
        moveVoiceText.setText(ResourceHelper.getInstance().getString(R.string.move_voice));

        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
    }

    private void initSeekBars() {
        humanVolumnBar = (SeekBar) findViewById(R.id.mv_volumn_human_volumn_bar);
        musicVolumnBar = (SeekBar) findViewById(R.id.mv_volumn_music_volumn_bar);

        // Sliders start at progress 1000 to match the initial volume of 1.
        musicVolumnBar.setProgress((int)(musicVolumn*1000));
        humanVolumnBar.setProgress((int)(humanVolumn*1000));

        musicVolumnBar.setOnSeekBarChangeListener(this);
        humanVolumnBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Example: progress 1010 stores 10 under the key record_audio_offset, and the label then shows
     * the backward text with 10.
     */
    private void saveOffset() {
        voiceOffset = voiceProgress - 1000;
        SettingsStore.getInstance().putInt("record_audio_offset", voiceOffset);
        updateOffsetText();
    }

    private void updateOffsetText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Progress 970 reads as the forward text, 30 and the ms label, 1030 reads as the backward
        // text with 30, and exactly 1000 falls back to the plain move_voice label.
        if (voiceProgress < 1000) {
            sb.append(ResourceHelper.getInstance().getString(R.string.voice_forward));
            sb.append(String.valueOf(1000-voiceProgress));
            sb.append(ResourceHelper.getInstance().getString(R.string.ms));
            moveVoiceText.setText(sb);
        } else if (voiceProgress > 1000) {
            sb.append(ResourceHelper.getInstance().getString(R.string.voice_backward));
            sb.append(String.valueOf(voiceProgress-1000));
            sb.append(ResourceHelper.getInstance().getString(R.string.ms));
            moveVoiceText.setText(sb);
        } else {
            moveVoiceText.setText(ResourceHelper.getInstance().getString(R.string.move_voice));
        }
    }

    /**
     * Does not clamp, save or post: an offset of 50 sets progress 1050 and refreshes only the view
     * and label. An offset outside -1000..1000 gives a progress outside the range the buttons
     * keep.
     */
    public void setOffset(int offset) {
        voiceOffset = offset;
        voiceProgress = offset + 1000;
        moveView.setInitProgress(voiceProgress);
        updateOffsetText();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv_volumn_forward_btn:
                ReportUtil.setViewContent(v, "MV编辑-人声减慢");
                increaseVoiceOffset();
                moveView.setProgress(voiceProgress);
                saveOffset();

                // The payload equals the offset just saved, so listeners of -33 and SettingsStore
                // hold the same value.
                EventBus.BusEvent offsetEvent = new EventBus.BusEvent(-33);
                offsetEvent.payload = voiceProgress - 1000;
                EventBus.getDefault().post(offsetEvent);
                break;
            case R.id.mv_volumn_backward_btn:
                ReportUtil.setViewContent(v, "MV编辑-人声加快");
                decreaseVoiceOffset();
                moveView.setProgress(voiceProgress);
                saveOffset();

                EventBus.BusEvent offsetEvent2 = new EventBus.BusEvent(-33);
                offsetEvent2.payload = voiceProgress - 1000;
                EventBus.getDefault().post(offsetEvent2);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    /**
     * Left empty, so volume changes are not posted while the thumb moves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A touch on any other slider still reports, with an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (seekBar == musicVolumnBar) {
            map.put("click_content", "MV编辑-调整伴奏");
        } else if (seekBar == humanVolumnBar) {
            map.put("click_content", "MV编辑-调整人声");
        }
        ReportUtil.trackAppClick(map);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == musicVolumnBar) {
            // Example: progress 500 gives a factor of 0.5f, posted as the payload of event -31.
            musicVolumn = seekBar.getProgress()/1000.0f;
            EventBus.BusEvent volumEvent = new EventBus.BusEvent(-31);
            volumEvent.payload = musicVolumn;
            EventBus.getDefault().post(volumEvent);
        } else if (seekBar == humanVolumnBar) {
            // The voice slider posts under -32, so receivers can tell it apart from the music
            // volume.
            humanVolumn = seekBar.getProgress()/1000.0f;
            EventBus.BusEvent volumEvent = new EventBus.BusEvent(-32);
            volumEvent.payload = humanVolumn;
            EventBus.getDefault().post(volumEvent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
