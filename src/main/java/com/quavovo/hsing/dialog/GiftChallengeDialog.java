/*
 * Shows a bottom-sheet dialog that sets up a gift challenge: a duration from a nine-entry list, a
 * score from 1 to 100000, and a switch that turns the challenge on or off. The constructor builds
 * the duration rows and seeds the selection, switch and score from the room's Bundle (keys "op",
 * "timelong", "score"). showWithListener and refresh re-sync against that Bundle. Choices reach
 * the room through KRoomJNI.setGiftChallenge, either straight from a click or, when confirmPending
 * is set, from the dismiss handler. Dismissing without that flag throws away the edits.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.DialogWebActivity;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.switchbutton.SwitchButton;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

public final class GiftChallengeDialog extends DefaultCountdownDialog implements View.OnClickListener {
    /**
     * Index shared by timeLabels, timeLongs and timeItemViews for the selected duration; it starts
     * at 0, the entry whose value in timeLongs is 30.
     */
    private int chooseIndex;
    private final String[] timeLabels;
    /**
     * Durations in the same order as timeLabels; the value at chooseIndex is what gets sent and
     * what is compared with the room's "timelong".
     */
    private final ArrayList<Integer> timeLongs;
    private TextView timeChooseText;
    private NestedScrollView timeListScroll;
    private HSingTextXView changeButton;
    private EditText scoreEdit;
    private SwitchButton openSwitch;
    private ItemSelectListener listener;
    private LinearLayout timeContainer;
    /**
     * Created on the first mode-conflict prompt and reused for later ones.
     */
    private TipDialog alertDialog;
    /**
     * When true, the dismiss handler sends the challenge instead of resetting the fields;
     * showWithListener and submitOrReset both clear it.
     */
    private boolean confirmPending;
    /**
     * Direct references to the duration rows are kept because dividers sit between the rows in
     * timeContainer, so child indices there don't match list indices.
     */
    private HSingTextXView[] timeItemViews;
    private View rootView;

    public GiftChallengeDialog(Context context) {
        super(context, R.style.dialog2);
        timeLabels = new String[] {
                HSingApplication.getResString(R.string.sec30), HSingApplication.getResString(R.string.sec45), HSingApplication.getResString(R.string.sec60),
                HSingApplication.getResString(R.string.sec90), HSingApplication.getResString(R.string.sec120), HSingApplication.getResString(R.string.sec150),
                HSingApplication.getResString(R.string.sec180), HSingApplication.getResString(R.string.sec210), HSingApplication.getResString(R.string.sec240)
        };
        // Kotlin's arrayListOf builds a mutable list of the nine boxed values in the same order as
        // timeLabels.
        timeLongs = kotlin.collections.CollectionsKt.arrayListOf(
                new Integer[]{
                        30, 45, 60, 90, 120, 150, 180, 210, 240});
        timeItemViews = new HSingTextXView[timeLabels.length];

        // Inflated in the constructor so every view field exists before the dialog is first shown;
        // onCreate only attaches it to the window.
        rootView = View.inflate(context, R.layout.dialog_gift_challenge, null);
        rootView.setOnClickListener(this);
        // Leaving a mode for the challenge (SwitchPkCallback) sends it as the dialog closes.
        setOnDismissListener(dialog -> submitOrReset());
        ((TextView) rootView.findViewById(R.id.gift_challenger_title)).setText(HSingApplication.getResString(R.string.gift_challenge));
        ((TextView) rootView.findViewById(R.id.gift_challenger_ill)).setText(HSingApplication.getResString(R.string.rule_details));
        ((TextView) rootView.findViewById(R.id.gift_challenger_ill2)).setText(HSingApplication.getResString(R.string.gift_challenge_tx));
        ((TextView) rootView.findViewById(R.id.gift_challenger_time)).setText(HSingApplication.getResString(R.string.gift_challenge_time));
        ((TextView) rootView.findViewById(R.id.gift_challenger_score)).setText(HSingApplication.getResString(R.string.gift_challenge_score));
        ((TextView) rootView.findViewById(R.id.gift_challenger_score2)).setHint(HSingApplication.getResString(R.string.gift_challenge_score_input));
        ((TextView) rootView.findViewById(R.id.gift_challenger_open)).setText(HSingApplication.getResString(R.string.gift_challenge_open));
        rootView.findViewById(R.id.gift_challenger_ill).setOnClickListener(this);
        rootView.findViewById(R.id.gift_challenger_time_rl).setOnClickListener(this);
        rootView.findViewById(R.id.gift_challenge_ll).setOnClickListener(this);
        rootView.findViewById(R.id.gift_challenger_open_click).setOnClickListener(this);
        timeChooseText = rootView.findViewById(R.id.gift_challenger_time_choose);
        timeChooseText.setText(timeLabels[chooseIndex]);
        timeListScroll = rootView.findViewById(R.id.gift_challenger_times_sv);
        changeButton = rootView.findViewById(R.id.gift_challenger_change);
        changeButton.setText(HSingApplication.getResString(R.string.confirm));
        changeButton.setOnClickListener(this);
        scoreEdit = rootView.findViewById(R.id.gift_challenger_score2);
        scoreEdit.setOnClickListener(this);
        // The watcher and listeners are attached before the room's score is written further down,
        // so that setText also passes through the watcher.
        scoreEdit.addTextChangedListener(new ScoreInputWatcher(this));
        scoreEdit.setOnFocusChangeListener(new InputFocusListener(this));
        scoreEdit.setOnEditorActionListener(new EditorActionListener(this));
        openSwitch = rootView.findViewById(R.id.gift_challenger_open2);
        timeContainer = rootView.findViewById(R.id.gift_challenger_times);
        RoomDataManager roomDataManager = RoomDataManager.getInstance();
        Bundle roomArgs = roomDataManager.getRoomArgs();
        // Builds one 38.33 dp row per label and a 0.33 dp divider after every row except the last,
        // so nine rows get eight dividers. It also selects the row whose duration equals the
        // room's "timelong".
        for (int i = 0, len = timeLabels.length; i < len; i++) {
            HSingTextXView timeItem = new HSingTextXView(context);
            timeItem.setTextSize(14);
            timeItem.setTextColor(HSingApplication.getResColor(R.color.black11));
            timeItem.setGravity(Gravity.CENTER);
            timeItem.setText(timeLabels[i]);
            timeItem.setOnClickListener(new OptionClickListener(this, i));
            timeContainer.addView(timeItem, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(38.33f));
            if (i != timeLabels.length - 1) {
                ImageView line = new ImageView(context);
                line.setBackgroundColor(HSingApplication.getResColor(R.color.divider_color));
                timeContainer.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(0.33f));
            }
            timeItemViews[i] = timeItem;

            if (roomArgs != null) {
                // Bundle.getInt returns 0 for a missing key, which matches no entry, so
                // chooseIndex then stays 0; a timelong of 90 selects index 3.
                int timelong = roomArgs.getInt("timelong");
                Integer timeLong = timeLongs.get(i);
                if (timeLong != null && timelong == timeLong) {
                    chooseIndex = i;
                    timeChooseText.setText(timeLabels[chooseIndex]);
                }
            }
        }
        // A nonzero "op" means a challenge is running. The score field gets the room's score, and
        // the change button shows but starts disabled because the fields now equal the room's
        // values.
        if (roomArgs != null && roomArgs.getInt("op") != 0) {
            openSwitch.setChecked(true);
            changeButton.setVisibility(View.VISIBLE);
            scoreEdit.setText(String.valueOf(roomArgs.getInt("score")));
            // Runs after setText so it overrides whatever the score watcher did to the button when
            // the text changed.
            changeButton.setEnabled(false);
        } else {
            openSwitch.setChecked(false);
            changeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the duration list: it puts the time_down arrow on the duration text and hides the
     * list. setBounds is needed because setCompoundDrawablesRelative uses each drawable's bounds
     * as already set.
     */
    public final void startCountdown() {
        Drawable drawableRight = getContext().getResources().getDrawable(R.drawable.time_down);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            timeChooseText.setCompoundDrawablesRelative(null, null, drawableRight, null);
        } else {
            timeChooseText.setCompoundDrawablesRelative(null, null, drawableRight, null);
        }
        timeListScroll.setVisibility(View.GONE);
    }

    /**
     * With confirmPending set, it clears the flag first, then sends flag 1 with the selected
     * duration and the typed score. Otherwise it drops unsent edits by clearing the score and
     * going back to the first duration.
     */
    public final void submitOrReset() {
        if (confirmPending) {
            confirmPending = false;
            int timeLong = timeLongs.get(chooseIndex);
            int score = Integer.valueOf(scoreEdit.getText().toString());
            KRoomJNI.setGiftChallenge(1, timeLong, score);
        } else {
            scoreEdit.setText("");
            chooseIndex = 0;
            timeChooseText.setText(timeLabels[chooseIndex]);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // While the duration list is open, a click on anything but the duration row only collapses
        // the list and is consumed. For example, tapping the switch with the list open does not
        // toggle it; the click is still reported before the return.
        if (v.getId() != R.id.gift_challenger_time_rl && timeListScroll.getVisibility() == View.VISIBLE) {
            startCountdown();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.gift_challenge:
                dismiss();
                break;
            // 时间选择
            case R.id.gift_challenger_time_rl: {
                // Opening the list swaps in the time_up arrow and marks the row at chooseIndex
                // orange on orange_10. Every other row goes back to black11 on transparent, so a
                // stale highlight from an earlier selection is cleared.
                if (timeListScroll.getVisibility() == View.GONE) {
                    Drawable drawableRight = getContext().getResources().getDrawable(R.drawable.time_up);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        timeChooseText.setCompoundDrawablesRelative(null, null, drawableRight, null);
                    } else {
                        timeChooseText.setCompoundDrawablesRelative(null, null, drawableRight, null);
                    }
                    timeListScroll.setVisibility(View.VISIBLE);
                    for (int i = 0, len = timeLabels.length; i < len; i++) {
                        if (i == chooseIndex) {
                            timeItemViews[i].setTextColor(HSingApplication.getResColor(R.color.orange));
                            timeItemViews[i].setBackgroundColor(HSingApplication.getResColor(R.color.orange_10));
                        } else {
                            timeItemViews[i].setTextColor(HSingApplication.getResColor(R.color.black11));
                            timeItemViews[i].setBackgroundColor(HSingApplication.getResColor(R.color.transparent));
                        }
                    }
                } else {
                    startCountdown();
                }
                break;
            }
            case R.id.gift_challenger_ill: {
                // The keyboard is hidden before the rules page is launched so it is not left open
                // over it.
                KeyboardUtils.hideKeyboard(scoreEdit);
                Intent intent = new Intent(HSingApplication.getAppContext(), DialogWebActivity.class);
                intent.putExtra("base_webview_url", AppUrls.giftChallengeRuleUrl);
                intent.putExtra("extra_full_web", true);
                intent.putExtra("extra_hw_ratio", 0.83f);
                ActivityLauncher.startActivity(getContext(), intent);
                break;
            }
            // Changing a running challenge needs a score from 1 to 100000 inclusive: "0" or
            // "100001" gives the limit toast, while "500" passes. The new values are only sent
            // while the switch is on.
            case R.id.gift_challenger_change: {
                if (TextUtils.isEmpty(scoreEdit.getText().toString())) {
                    AppToast.showText(getContext(), HSingApplication.getResString(R.string.input_score_hint));
                } else if (Integer.valueOf(scoreEdit.getText().toString()).compareTo(100000) <= 0 && Integer.valueOf(scoreEdit.getText().toString()).compareTo(0) > 0) {
                    if (openSwitch.isChecked()) {
                        int timeLong = timeLongs.get(chooseIndex);
                        int score = Integer.valueOf(scoreEdit.getText().toString());
                        KRoomJNI.setGiftChallenge(1, timeLong, score);
                        dismiss();
                    }
                } else {
                    AppToast.showText(getContext(), HSingApplication.getResString(R.string.input_score_limit_hint));
                }
                break;
            }
            case R.id.gift_challenger_open_click: {
                // Turning the challenge off sends flag 0 with zero duration and score, hides the
                // change button and closes at once, with no score check.
                if (openSwitch.isChecked()) {
                    openSwitch.setChecked(false);
                    KRoomJNI.setGiftChallenge(0, 0, 0);
                    changeButton.setVisibility(View.GONE);
                    dismiss();
                } else {
                    // Turning the challenge on needs the same 1 to 100000 score check as the
                    // change button.
                    if (TextUtils.isEmpty(scoreEdit.getText().toString())) {
                        AppToast.showText(getContext(), HSingApplication.getResString(R.string.input_score_hint));
                    } else if (Integer.valueOf(scoreEdit.getText().toString()).compareTo(100000) <= 0 && Integer.valueOf(scoreEdit.getText().toString()).compareTo(0) > 0) {
                        // If none of the PK, game, seat or video modes is active, the challenge
                        // starts right away; otherwise a confirmation prompt is shown instead.
                        if (!RoomModuleHub.getAgoraService().isPkMode() && !RoomModuleHub.getAgoraService().isGameMode() && !RoomModuleHub.getAgoraService().isSeatMode() && !RoomModuleHub.getAgoraService().isVideoMode()) {
                            openSwitch.setChecked(true);
                            int timeLong = timeLongs.get(chooseIndex);
                            int score = Integer.valueOf(scoreEdit.getText().toString());
                            KRoomJNI.setGiftChallenge(1, timeLong, score);
                            // The change button starts disabled because the fields now match what
                            // was just sent.
                            changeButton.setEnabled(false);
                            changeButton.setVisibility(View.VISIBLE);
                            dismiss();
                        } else {
                            // The title and cancel button are set only when the prompt is first
                            // built; the confirm callback and message are set again on every
                            // prompt.
                            if (alertDialog == null) {
                                alertDialog = new TipDialog(getContext());
                                alertDialog.setGravity(Gravity.CENTER);
                                alertDialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
                                alertDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), CancelCallback.instance);
                            }
                            alertDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new SwitchPkCallback(this));
                            alertDialog.setMessage(HSingApplication.getResString(R.string.change_mode_challenge_hint));
                            alertDialog.show();
                        }
                    } else {
                        AppToast.showText(getContext(), HSingApplication.getResString(R.string.input_score_limit_hint));
                    }
                }
                break;
            }
            default:
                break;
        }
        // Every click that gets past the early return is reported here, including ids that match
        // no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.showFromBottom);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * show() runs first, then confirmPending is cleared, so a flag left from an earlier showing
     * cannot submit on the next dismiss. The switch, change button and score focus are then
     * re-synced with the room.
     */
    public final void showWithListener(ItemSelectListener listener) {
        super.show();
        confirmPending = false;
        syncWithRoom();
        this.listener = listener;
    }

    /** Same as showWithListener. */
    public final void showFor(ItemSelectListener listener) {
        showWithListener(listener);
    }

    /** The room's challenge changed: an open dialog syncs its switch and change button again. */
    public final void refresh() {
        if (isShowing()) {
            syncWithRoom();
        }
    }

    /** The switch and change button follow the room's current challenge state. */
    private void syncWithRoom() {
        if (openSwitch != null) {
            RoomDataManager roomDataManager = RoomDataManager.getInstance();
            Bundle roomArgs = roomDataManager.getRoomArgs();
            if (roomArgs != null && roomArgs.getInt("op") != 0) {
                openSwitch.setChecked(true);
                changeButton.setVisibility(View.VISIBLE);
            } else {
                openSwitch.setChecked(false);
                changeButton.setVisibility(View.GONE);
            }
            // If the room has timelong 60 and score 500, selecting 60 with "500" typed disables
            // the button, and typing "600" or picking 90 enables it. An empty score or a missing
            // room Bundle leaves it enabled.
            if (!TextUtils.isEmpty(scoreEdit.getText().toString()) && roomArgs != null) {
                changeButton.setEnabled(roomArgs.getInt("timelong") != timeLongs.get(chooseIndex) || roomArgs.getInt("score") != Integer.valueOf(scoreEdit.getText().toString()));
            } else {
                changeButton.setEnabled(true);
            }
            scoreEdit.clearFocus();
        }
    }

    // Accessors for the listeners of this dialog (ScoreInputWatcher, OptionClickListener).

    static EditText getScoreEdit(GiftChallengeDialog dialog) {
        return dialog.scoreEdit;
    }

    static TextView getChangeButton(GiftChallengeDialog dialog) {
        return dialog.changeButton;
    }

    static ArrayList<Integer> getTimeLongs(GiftChallengeDialog dialog) {
        return dialog.timeLongs;
    }

    static String[] getTimeLabels(GiftChallengeDialog dialog) {
        return dialog.timeLabels;
    }

    static TextView getTimeChooseText(GiftChallengeDialog dialog) {
        return dialog.timeChooseText;
    }

    static int getChooseIndex(GiftChallengeDialog dialog) {
        return dialog.chooseIndex;
    }

    /**
     * Nothing checks the range, so callers must pass an index valid for timeLabels, which is 0 to
     * 8.
     */
    static void setChooseIndex(GiftChallengeDialog dialog, int index) {
        dialog.chooseIndex = index;
    }

    static NestedScrollView getTimeListScroll(GiftChallengeDialog dialog) {
        return dialog.timeListScroll;
    }

    static ItemSelectListener getListener(GiftChallengeDialog dialog) {
        return dialog.listener;
    }

    /**
     * Setting this to true makes the next dismiss send the challenge through submitOrReset instead
     * of resetting the fields.
     */
    static void setConfirmPending(GiftChallengeDialog dialog, boolean pending) {
        dialog.confirmPending = pending;
    }
}
