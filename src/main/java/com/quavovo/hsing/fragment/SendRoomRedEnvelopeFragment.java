/*
 * Dialog fragment where the user sets up a room red envelope with a coin total and a number of
 * shares, split either by luck or evenly. setupViews reads limits from the config cache, fills the
 * labels, rule texts and coin milestones, and starts in luck mode. Clicks on the two send buttons
 * go through handOut, which checks in this order: input parsing, split rules, then wallet balance.
 * The first failed check stops the send with a toast. When all pass, it calls the native room
 * layer, dismisses the dialog and reports an event. Other clicks switch the split mode, show or
 * hide the rules group, or open the records screen.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.RedEnvelopeRecordsActivity;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.Locale;
import java.util.Map;

public class SendRoomRedEnvelopeFragment extends BasicFragment {

    /**
     * Tag for the error logs written by validateInputs and onStart.
     */
    private static final String logTag = "SendRoomRedEnvelopeFragment";

    TextView mSubTitle;
    TextView mTypeDependLuck;
    TextView mTypeNormal;
    TextView mTypeRecommend;

    EditText mTotalMoneyEdit;
    TextView mTotalMoneyTv;
    TextView mGoldTv;
    EditText mSplitNumberEdit;
    TextView mSplitNumberTv;
    TextView mNumberTv;
    TextView mSendBtn;
    TextView mLookRecords;

    //玩法规则
    Group mGroupPlayRules;
    TextView mPlayRulesTitle1;
    TextView mPlayRulesContent1;
    TextView mPlayRulesTitle2;
    TextView mPlayRulesContent2;
    TextView mPlayRulesTitle3;
    TextView mPlayRulesContent3;
    TextView mSplitNumRecommend;
    TextView mHandOutLazyBtn;

    TextView mCoin1Tv,mCoinHint1Tv;
    TextView mCoin2Tv,mCoinHint2Tv;
    TextView mCoin3Tv,mCoinHint3Tv;
    ImageView mProgressIv;

    private View rootView;
    private Unbinder unbinder;
    private Context context;
    /**
     * Coin milestones shown in the three progress labels. raiseCond and pushCond stay 0 unless the
     * config cache gives a positive value.
     */
    int minCoin, raiseCond, pushCond;
    private int openCost;
    private int maxSplitNum;
    /**
     * Read by validateSplit. When false, the total must divide evenly among the shares.
     */
    private boolean dependLuck; //true:手气不同; false:手气相同
    private boolean playRulesVisible;
    /**
     * Set only by validateInputs after a successful parse. validateSplit and hasEnoughWallet read
     * these values afterwards, so they must run after it.
     */
    private int totalCoin;
    private int splitNum;

    /**
     * Writes to bound views and calls getView(), so it must run after onCreateView has bound the
     * layout. onActivityCreated calls it.
     */
    private void setupViews() {
        context = getContext();
        minCoin = 100;
        maxSplitNum = 100;//最大值读表
        Map<String, Integer> limits = ConfigCache.getInstance().getLimits();
        if (limits != null) {
            Integer minCoinT = limits.get("minCoin");
            Integer maxNumT = limits.get("maxNum");
            Integer openCostT = limits.get("openCost");
            Integer raisecondT = limits.get("raisecond");
            Integer pushcondT = limits.get("pushcond");

            // Only positive values override the defaults. A missing key, zero or a negative value
            // keeps 100 for minCoin and maxSplitNum and 0 for the others.
            if (openCostT != null && openCostT > 0)  openCost = openCostT;
            if (minCoinT != null && minCoinT > 0) minCoin = minCoinT;
            if (maxNumT != null && maxNumT > 0) maxSplitNum = maxNumT;
            if (raisecondT != null && raisecondT > 0) raiseCond = raisecondT;
            if (pushcondT != null && pushcondT > 0) pushCond = pushcondT;
        }

        // INVISIBLE hides the rules helper but keeps its space in the layout, so the other views
        // do not shift.
        if(AppUrls.appName.equals("wekara"))
        {
            View rulesHelperView = getView().findViewById(R.id.play_rules_helper);
            rulesHelperView.setVisibility(View.INVISIBLE);
        }

        mSubTitle.setText(ResourceHelper.getInstance().getString(R.string.give_red_envelopes_to_friends_in_the_room));
        mTotalMoneyTv.setText(ResourceHelper.getInstance().getString(R.string.gross_amount));
        mGoldTv.setText(ResourceHelper.getInstance().getString(R.string.wallet_balance));
        mSplitNumberTv.setText(ResourceHelper.getInstance().getString(R.string.break_up_the_number));
        mNumberTv.setText(ResourceHelper.getInstance().getString(R.string.friends_song_muen_gift_count));
        mSendBtn.setText(ResourceHelper.getInstance().getString(R.string.send_now));
        mLookRecords.setText(Html.fromHtml("<u>" + ResourceHelper.getInstance().getString(R.string.check_red_envelope_records) + "<u/>"));
        mTypeDependLuck.setText(ResourceHelper.getInstance().getString(R.string.depend_luck));
        mTypeNormal.setText(ResourceHelper.getInstance().getString(R.string.normal_red_envelope));

        mPlayRulesTitle1.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_title1));
        // With openCost 0 the extra hint is an empty string, so content1 shows without it. With
        // openCost 5, the content11 template is filled with 5 and inserted into content1.
        String redGiftHint = openCost > 0 ? String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_content11), openCost) : "";
        mPlayRulesContent1.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_content1), redGiftHint));
        mPlayRulesTitle2.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_title2));
        mPlayRulesContent2.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_content2));
        mPlayRulesTitle3.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_title3));
        mPlayRulesContent3.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_play_rules_content3));
        mSplitNumRecommend.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.red_envelope_max_split_num), maxSplitNum));
        mHandOutLazyBtn.setText(HSingApplication.getResString(R.string.send_redenvelope_lazy));

        mCoin1Tv.setText(minCoin+"");
        mCoin2Tv.setText(pushCond + "");
        mCoin3Tv.setText(raiseCond + "");
        mCoinHint1Tv.setText(HSingApplication.getResString(R.string.coin_progress1));
        mCoinHint2Tv.setText(HSingApplication.getResString(R.string.coin_progress2));
        mCoinHint3Tv.setText(HSingApplication.getResString(R.string.coin_progress3));

        // Each setup starts in luck mode, which also sets the selected state of both type labels.
        setDependLuck(true);

        mTotalMoneyEdit.addTextChangedListener(new RedEnvelopeTextWatcher(this));
    }

    private boolean hasEnoughWallet() {
        // The long balance is compared with the int total. A balance equal to the total is enough.
        long walletBalance = UserInfoManager.getInstance().getCurrentUser().balance;
        if (walletBalance >= totalCoin) {
            return true;
        } else {
            Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_wallet_is_not_enough), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Rejects empty fields first, each with its own toast. It then parses both fields into
     * totalCoin and the splitNum field; the local splitNum hides that field, which is why `this.`
     * is used. Text that parseInt cannot read, such as 3000000000, is only logged and returns
     * false with no toast.
     */
    private boolean validateInputs() {
        String coins = mTotalMoneyEdit.getText().toString();
        String splitNum = mSplitNumberEdit.getText().toString();

        if (TextUtils.isEmpty(coins)) {
            Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_input_coin), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(splitNum)) {
            Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_input_split_num), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                totalCoin = Integer.parseInt(coins);
                this.splitNum = Integer.parseInt(splitNum);
            } catch (NumberFormatException e) {
                LogUtil.error(logTag, "input number out of range.");
                return false;
            }

            // Checks run in this order: total below minCoin, shares below 1, shares above
            // maxSplitNum. With the defaults, a total of 50 fails the first check, and 200 coins
            // with 150 shares fails the third.
            if (totalCoin < minCoin) {
                Toast.makeText(context, String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.red_envelope_total_coin_can_not_less_than_min_coin), minCoin), Toast.LENGTH_SHORT).show();
                return false;
            } else if (this.splitNum < 1) {
                Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_split_num_can_not_less_than_one), Toast.LENGTH_SHORT).show();
                return false;
            } else if (this.splitNum > maxSplitNum) {
                Toast.makeText(context, String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.red_envelope_split_num_can_not_more_than), maxSplitNum), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

    }

    /**
     * Relies on validateInputs having passed, so splitNum is at least 1 and the modulo cannot
     * divide by zero. Every share needs at least one coin: 10 coins into 20 shares fails. In even
     * mode the split must be exact: 100 into 3 leaves 1 and fails, while 100 into 4 passes. Luck
     * mode skips the remainder check.
     */
    private boolean validateSplit() {
        if (totalCoin < splitNum) {
            Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_split_num_can_not_more_than_coin), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!dependLuck && totalCoin % splitNum != 0) {
            Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.red_envelope_split_coin), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Closes the dialog first, then starts the records activity using the context stored in
     * setupViews.
     */
    private void openRecords() {
        dismiss();
        Intent intent = new Intent(context, RedEnvelopeRecordsActivity.class);
        startActivity(intent);
    }

    private void togglePlayRules() {
        // GONE removes the group's space while it is hidden. Both showing and hiding report the
        // same event id.
        playRulesVisible = !playRulesVisible;
        mGroupPlayRules.setVisibility(playRulesVisible ? View.VISIBLE : View.GONE);
        ReportUtil.reportEventLater(100221);
    }


    private void sendPacket(boolean payCash) {
        KRoomJNI.sendGiftPacket(3, 0);
        dismiss();
    }

    /**
     * The order matters: validateInputs fills totalCoin and splitNum, which validateSplit and
     * hasEnoughWallet then read, and each failure returns early after its toast. payCash is true
     * only for the lazy button and picks which event id is reported after the send.
     */
    private void handOut(boolean payCash) {
        if (!validateInputs()) {
            return;
        } else if(!validateSplit()){
            return;
        } else if (!hasEnoughWallet()) {
            return;
        }

        sendPacket(payCash);
        if(payCash)
            ReportUtil.reportEventLater(100236);
        else
            ReportUtil.reportEventLater(100235);

    }

    /**
     * Keeps exactly one of the two type labels selected and sets the recommend text to match the
     * mode.
     */
    private void setDependLuck(boolean b) {
        dependLuck = b;
        mTypeDependLuck.setSelected(b);
        mTypeNormal.setSelected(!b);
        mTypeRecommend.setText(b ? ResourceHelper.getInstance().getString(R.string.red_envelope_different) : ResourceHelper.getInstance().getString(R.string.red_envelope_same));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here, before the dialog is created, for the no-title style and dialog theme
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated. Binding runs again each
        // time, and the new Unbinder replaces the stored one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_room_send_red_envelope, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog's window exists by then. A dimAmount of 0 with
        // FLAG_DIM_BEHIND set keeps the dim flag but leaves the background undarkened.
        Window window = getDialog().getWindow();
        if (window == null) {
            LogUtil.error(logTag, "window can not be null.");
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        DisplayMetrics metric = new DisplayMetrics();
        Activity activity = getActivity();
        // With no activity the method returns before setAttributes, so the width and height below
        // are never applied.
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        } else {
            LogUtil.error(logTag, "activity can not be null.");
            return;
        }

        // Fixed width of 269dp converted to pixels; the height wraps the content.
        lp.width = DensityUtils.dp2px(269);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Receives clicks from the listeners set by the binding class. An id not listed here is
     * ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hand_out_btn: {
                handOut(false);
                break;
            }
            case R.id.hand_out_lazy_btn: {
                handOut(true);
                break;
            }
            case R.id.type_depend_luck: {
                setDependLuck(true);
                break;
            }
            case R.id.type_normal: {
                setDependLuck(false);
                break;
            }
            case R.id.look_records: {
                openRecords();
                break;
            }
            case R.id.play_rules_helper: {
                togglePlayRules();
                break;
            }
        }
    }
}
