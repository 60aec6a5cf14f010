/*
 * Renders a song's state either as an icon with a spinner or as a text button with a download bar,
 * depending on fromType. onFinishInflate looks up the children, and the other methods dereference
 * them. fromType defaults to 0, which selects text mode, and setFromType also hides the views the
 * chosen mode doesn't use. setState sends list types 10, 11 and 12 to setIconState and every other
 * type to applyStateText. State codes without a case leave the view unchanged.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.HotMusicRecomFragment;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;

public class SongStateBtView extends RelativeLayout {

	private TextView stateText;
	private ProgressBar stateBar;
	private ProgressBar downloadBar;
	private ImageView stateIcon;
	private int fromType;
	/**
	 * Set by markHighlighted and never cleared; it affects only renders that happen after it is
	 * set.
	 */
	private boolean highlighted;

	public SongStateBtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SongStateBtView(Context context) {
		super(context);
	}

	/**
	 * The label is first chosen from the song (mChorusId 0, song type 5, or another chorus) and
	 * then replaced when fromType is a hot-song or accompany list, or, in state 3 only, type 18.
	 */
	private void applyStateText(int i, Song s) {
		switch (i) {
		default:
		case 0: // '\0'
			break;

		// State 3: orange selector background with white text; both highlighted branches use the
		// same drawable.
		case 3: // '\003'
			setClickable(true);
			downloadBar.setVisibility(View.GONE);
			if (highlighted) {
				stateText.setBackgroundResource(R.drawable.selector_orange_click_btn2);
			} else {
				stateText.setBackgroundResource(R.drawable.selector_orange_click_btn2);
			}
			if (s.mChorusId == 0 ){
				stateText.setText(StringResolver.getInstance().getString(R.string.k_song));
			}else if (s.getSongType() == 5){
				stateText.setText(StringResolver.getInstance().getString(R.string.i_want_mv_chorus));
			}else {
				stateText.setText(StringResolver.getInstance().getString(R.string.i_want_chorus));
			}
			if (HotMusicRecomFragment.isHotSongType(fromType)){
				stateText.setText(StringResolver.getInstance().getString(R.string.order_microphone));
			}else if (HotMusicRecomFragment.isAccompanyType(fromType)){
				stateText.setText(StringResolver.getInstance().getString(R.string.order_song));
			}else if (fromType == 18){
				stateText.setText(StringResolver.getInstance().getString(R.string.connect_song));
			}

			stateText.setTextColor(getContext().getResources().getColor(R.color.pure_white));
			break;

		// State 1: white background with 13.33dp corners; highlighted picks color_ff6a3e text,
		// otherwise color_fc3a3a.
		case 1: // '\001'
			setClickable(true);
			downloadBar.setVisibility(View.GONE);
			if (highlighted) {
				BackgroundBuilder.Companion.forView(stateText).setSolidBackground(0xFFFFFFFF, DensityUtils.dp2px(13.33f));
				stateText.setTextColor(HSingApplication.getAppColor(R.color.color_ff6a3e));
			} else {
				BackgroundBuilder.Companion.forView(stateText).setSolidBackground(0xFFFFFFFF, DensityUtils.dp2px(13.33f));
				stateText.setTextColor(HSingApplication.getAppColor(R.color.color_fc3a3a));
			}
			if (s.mChorusId == 0 ){
				stateText.setText(StringResolver.getInstance().getString(R.string.choose_song));
			}else if (s.getSongType() == 5){
				stateText.setText(StringResolver.getInstance().getString(R.string.i_want_mv_chorus));
			}else {
				stateText.setText(StringResolver.getInstance().getString(R.string.i_want_chorus));
			}
			// Here both list checks set order_song, whereas state 3 gives hot-song lists
			// order_microphone.
			if (HotMusicRecomFragment.isHotSongType(fromType)){
				stateText.setText(StringResolver.getInstance().getString(R.string.order_song));
			}else if (HotMusicRecomFragment.isAccompanyType(fromType)){
				stateText.setText(StringResolver.getInstance().getString(R.string.order_song));
			}
			break;

		case 2: // '\002'
			setClickable(false);
			// The progress drawable is chosen only when the bar turns visible, so later progress
			// updates keep it even if markHighlighted runs in between.
			if (downloadBar.getVisibility() == View.GONE) {
				if (highlighted)
					downloadBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.progress_style4_2));
				else
					downloadBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.progress_style4));
			}
			downloadBar.setVisibility(View.VISIBLE);
			downloadBar.setProgress(s.getDownloadProgress());
			stateText.setBackgroundColor(HSingApplication.getInstance().getResources()
					.getColor(R.color.transparent));
			stateText.setText(StringResolver.getInstance().getString(R.string.downloading));
			stateText.setTextColor(HSingApplication.getInstance().getResources()
					.getColor(R.color.downloading));
			break;
		}
	}

	public void markHighlighted() {
		highlighted = true;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		downloadBar = (ProgressBar) findViewById(R.id.downloadProBar);
		stateText = (TextView) findViewById(R.id.song_state_tv);
		stateBar = (ProgressBar) findViewById(R.id.state_pb);
		stateIcon = (ImageView) findViewById(R.id.state_iv);
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
		// list types 10, 11 and 12 show an icon instead of the text button
		if (fromType == 10
				|| fromType == 11
				|| fromType == 12) {
			downloadBar.setVisibility(View.GONE);
			stateText.setVisibility(View.GONE);
		} else {
			stateBar.setVisibility(View.GONE);
			stateIcon.setVisibility(View.GONE);
		}
	}

	public void setStateTextWidth(int i) {
		stateText.setWidth(i);
	}

	public void setState(int state, Song song) {
		// Uses the same three list types as setFromType, so the rendering path matches the views
		// left in place.
		if (fromType == 10
				|| fromType == 11
				|| fromType == 12) {
			setIconState(state);
		} else {
			applyStateText(state, song);
		}
	}

	/**
	 * Codes 1, 4 and 5 show a clickable icon (no, add, ok), and code 2 shows the spinner and
	 * blocks clicks.
	 */
	private void setIconState(int i) {
		switch (i) {
		default:
		case 0: // '\0'
			break;

		case 5: // '\005'
			setClickable(true);
			stateIcon.setBackgroundResource(R.drawable.bt_state_ok);
			stateIcon.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			break;

		case 2: // '\002'
			setClickable(false);
			stateIcon.setVisibility(View.GONE);
			stateBar.setVisibility(View.VISIBLE);
			break;

		case 3: // '\003'
			// For list type 12 this is the clickable add icon; other types get a non-clickable ok
			// icon.
			if (fromType == 12) {
				setClickable(true);
				stateIcon.setBackgroundResource(R.drawable.bt_state_add);
			} else {
				setClickable(false);
				stateIcon.setBackgroundResource(R.drawable.bt_state_ok);
			}
			stateIcon.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			break;

		case 4: // '\004'
			setClickable(true);
			stateIcon.setBackgroundResource(R.drawable.bt_state_add);
			stateIcon.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			break;

		case 1: // '\001'
			setClickable(true);
			stateIcon.setBackgroundResource(R.drawable.bt_state_no);
			stateIcon.setVisibility(View.VISIBLE);
			stateBar.setVisibility(View.GONE);
			break;
		}
	}
}
