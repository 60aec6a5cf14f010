/*
 * Shows the result of a family PK of up to three rounds and closes itself after a countdown. The
 * constructor inflates the layout, wraps each of the three round rows in a PkResultItem and starts
 * a 5-count countdown; onTick writes that count into the confirm button. showResult reads a Bundle
 * and works out which side is ours by comparing rid1 with the current room id. It then hides every
 * row and binds one row per round. Each bind adds that round's tickets to the dialog's shared
 * ourTotal and oppoTotal, which showResult resets first and reads last to pick the win, lose or
 * draw badge. onCreate puts the view into a fixed-size centred window.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.RoundImageView1;
import JNI.pack.RoomFacade;

import java.util.ArrayList;
import java.util.Locale;

public class FamilyPkResultDialog extends CountdownDialog implements View.OnClickListener {

    private View rootView;

    private TextView ourTitle;
    private TextView scoreOur;
    private TextView scoreOppo;

    private ImageView resultIcon;
    private TextView confirmButton;
    private TextView tipText;

    /**
     * Holds the three round rows in layout order. showResult indexes this list by round, so the
     * rounds list must hold at most three entries; a fourth would run past its end.
     */
    private ArrayList<PkResultItem> items = new ArrayList<>();

    /**
     * Running ticket sums for the whole PK. showResult sets them to 0, and PkResultItem.bindRound
     * adds to them through the outer instance.
     */
    public int ourTotal, oppoTotal;

    /**
     * True when entry 0 of each round's items and uinfos belongs to our side. bindRound uses it to
     * choose index 0 or 1.
     */
    private boolean ourSideIsFirst;

    public FamilyPkResultDialog(Context context) {
        super(context, R.style.dialog);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initViews();

        // setCountdown receives the starting count 5 and the root view; onTick below is called
        // with each remaining count.
        setCountdown(5, rootView);
    }

    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.dialog_kroom_family_pk_result, null);

        ourTitle = rootView.findViewById(R.id.pk_title_our);
        ourTitle.setText(HSingApplication.getAppString(R.string.family_pk_our));

        ((TextView) rootView.findViewById(R.id.pk_title_oppo)).setText(HSingApplication.getAppString(R.string.family_pk_opposite));
        ((TextView) rootView.findViewById(R.id.pk_title_total_score)).setText(HSingApplication.getAppString(R.string.total_score));

        resultIcon = rootView.findViewById(R.id.pk_result_iv);

        confirmButton = rootView.findViewById(R.id.pk_result_confirm_tv);
        confirmButton.setOnClickListener(this);

        tipText = rootView.findViewById(R.id.pk_result_tip_tv);
        tipText.setText(HSingApplication.getAppString(R.string.family_pk_result_tip));

        scoreOur = rootView.findViewById(R.id.pk_result_score_our);
        scoreOppo = rootView.findViewById(R.id.pk_result_score_oppo);

        PkResultItem item = new PkResultItem(rootView.findViewById(R.id.pk_result_item1));
        items.add(item);

        item = new PkResultItem(rootView.findViewById(R.id.pk_result_item2));
        items.add(item);

        item = new PkResultItem(rootView.findViewById(R.id.pk_result_item3));
        items.add(item);
    }

    @Override
    protected void onTick(int countdown) {
        // The remaining count is formatted into the i_know_d label. Locale.US keeps the digits
        // ASCII whatever the device locale is.
        confirmButton.setText(String.format(Locale.US, HSingApplication.getAppString(R.string.i_know_d), countdown));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the confirm button dismisses the dialog, but the tracking call runs for every
        // click.
        if (v.getId() == R.id.pk_result_confirm_tv)
            dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showResult(Bundle bundle) {

        // A fin of 1 shows the result badge and hides the tip; any other value, including a
        // missing key read as 0, shows the tip instead.
        int fin = bundle.getInt("fin");
        int houseMgrId = bundle.getInt("rid1");
        ArrayList<PKRoundInfo> rounds = (ArrayList<PKRoundInfo>) bundle.getSerializable("rounds");

        // The title's existing params object is changed in place: the top margin is 46dp when the
        // badge shows and 28dp when the tip shows.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ourTitle.getLayoutParams();

        if (fin == 1) {
            tipText.setVisibility(View.GONE);
            resultIcon.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DimenUtil.dp2px(46.0F);
        } else {
            tipText.setVisibility(View.VISIBLE);
            resultIcon.setVisibility(View.GONE);
            layoutParams.topMargin = DimenUtil.dp2px(28.0F);
        }

        ourTotal = 0;
        oppoTotal = 0;
        // If rid1 equals the current room id, our side takes index 0 and the opponent index 1;
        // otherwise the indices are swapped.
        ourSideIsFirst = (houseMgrId == RoomFacade.getRoomInfo().getRoomId());

        // Every row is hidden before binding, so rows beyond the round count stay hidden. For
        // example, two rounds leave the third row gone.
        for (PkResultItem item : items) {
            item.setItemVisible(false);
        }

        // rounds must be non-null. The totals are complete only after this loop, because each
        // bindRound call adds to them.
        int size = rounds.size();
        for (int i = 0; i < size; i++) {
            items.get(i).bindRound(rounds.get(i));
        }

        scoreOur.setText(String.valueOf(ourTotal));
        scoreOppo.setText(String.valueOf(oppoTotal));

        // For example, rounds scored 10–8 and 3–7 give totals of 13 to 15, so the fail badge is
        // shown; equal totals show the draw badge.
        if (ourTotal > oppoTotal) {
            resultIcon.setBackgroundResource(R.drawable.badge_win);
        } else if (ourTotal < oppoTotal) {
            resultIcon.setBackgroundResource(R.drawable.badge_fail);
        } else {
            resultIcon.setBackgroundResource(R.drawable.badge_draw);
        }
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        Window win = getWindow();
        // The content view is set here rather than in the constructor. The window is 288×409dp,
        // converted to pixels, centred, with the background dimmed to 60%.
        win.setContentView(rootView);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimenUtil.dp2px(288.0F);
        params.height = DimenUtil.dp2px(409.0F);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        win.setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM restores the default link between this window's
        // focusability and the input method.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Inner, non-static class, so each row reads ourSideIsFirst and writes the dialog's totals
     * directly; every view is looked up inside the given row view.
     */
    public class PkResultItem {

        public View view;

        public TextView ourScoreText;

        public TextView oppoScoreText;

        public ImageView ourVictoryIcon;

        public ImageView oppoVictoryIcon;

        public RoundImageView1 ourPortrait;

        public RoundImageView1 oppoPortrait;

        public PkResultItem(View view) {
            this.view = view;

            ourPortrait = view.findViewById(R.id.pk_result_item_our_portrait);
            ourPortrait.setBorder(1.0F, HSingApplication.getAppColor(R.color.pure_white_50));

            oppoPortrait = view.findViewById(R.id.pk_result_item_oppo_portrait);
            oppoPortrait.setBorder(1.0F, HSingApplication.getAppColor(R.color.pure_white_50));

            ourScoreText = view.findViewById(R.id.pk_result_score_our_tv);

            oppoScoreText = view.findViewById(R.id.pk_result_score_oppo_tv);

            ourVictoryIcon = view.findViewById(R.id.pk_result_our_victory_iv);

            oppoVictoryIcon = view.findViewById(R.id.pk_result_oppo_victory_iv);

        }

        public void setItemVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bindRound(PKRoundInfo roundInfo) {

            setItemVisible(true);

            // The same side flag applies to every round, so our column always shows the same team.
            int ourIndex = ourSideIsFirst ? 0 : 1;
            int oppoIndex = ourSideIsFirst ? 1 : 0;

            // Each round's items and uinfos must hold at least two entries, one per side.
            int ourTicket = roundInfo.items.get(ourIndex).getPropers().getTicket();
            int oppoTicket = roundInfo.items.get(oppoIndex).getPropers().getTicket();

            // The totals accumulate across bindRound calls and are reset only by showResult.
            ourTotal += ourTicket;
            oppoTotal += oppoTicket;

            ourScoreText.setText(String.valueOf(ourTicket));
            oppoScoreText.setText(String.valueOf(oppoTicket));

            // On a tied round both victory icons are hidden.
            if (ourTicket > oppoTicket) {
                ourVictoryIcon.setVisibility(View.VISIBLE);
                oppoVictoryIcon.setVisibility(View.GONE);
            } else if (ourTicket < oppoTicket) {
                ourVictoryIcon.setVisibility(View.GONE);
                oppoVictoryIcon.setVisibility(View.VISIBLE);
            } else {
                ourVictoryIcon.setVisibility(View.GONE);
                oppoVictoryIcon.setVisibility(View.GONE);
            }

            // Each portrait comes from the same side index as its score, so the faces and the
            // numbers stay aligned.
            ImageLoader.getInstance().displayUrl(ourPortrait, roundInfo.uinfos.get(ourIndex).getSmallHeadImg(),
                    ImageOptions.loginAvatarOptions);
            ImageLoader.getInstance().displayUrl(oppoPortrait, roundInfo.uinfos.get(oppoIndex).getSmallHeadImg(),
                    ImageOptions.loginAvatarOptions);
        }
    }
}
