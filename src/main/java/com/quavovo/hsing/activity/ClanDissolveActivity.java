/*
 * Screen for dissolving a clan or handing it to another member. onCreate reads the clan from the
 * intent, sets starting texts and button states, subscribes to four bus event codes and asks
 * ClanManager for fresh clan details. Each ClanManager request first shows a loading dialog;
 * bindFooter dismisses it when any subscribed event arrives, then updates the buttons, the
 * progress text or the toasts. The transfer path runs from the transfer button to
 * ClanPeopleActivity for a result, then through onActivityResult to the transfer request, and ends
 * in a progress line with clickable spans. The shared state is the intent's clan, updatedClan from
 * the server and newLeader from the picker.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.TipDialog;

public class ClanDissolveActivity extends BasicActivity implements EventBus.Subscriber {

    /**
     * These views are filled by ClanDissolveActivity_ViewBinding when ButterKnife.bind runs, and
     * they stay null until then.
     */
    HSingTextXView dissolveClanConditionTipTv;
    HSingTextXView dissolveClanConditionTv;
    HSingTextXView dissolveClanBtn;
    LinearLayout dissolveLl;
    HSingTextXView transferClanConditionTipTv;
    HSingTextXView transferClanConditionTv;
    HSingTextXView transferClanExplainTipTv;
    HSingTextXView transferClanExplainTv;
    HSingTextXView transferClanProgressTipTv;
    HSingTextXView transferClanProgressTv;
    HSingTextXView transferClanBtn;
    LinearLayout transferLl;

    private Clan clan;
    /**
     * Stays null until the first successful details event, so code that runs before it arrives has
     * to fall back to clan.
     */
    private Clan updatedClan; // 接口返回的最新战队详情
    private TipDialog dissolveDialog;
    private TipDialog cancelTransferDialog;
    private Clan.ClanUserInfo clanUserInfo;
    /**
     * Set only by onActivityResult; the transfer-success branch and openLeaderSpace both read it.
     */
    private ClanPeople newLeader; // 选中的新团长


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 matches openChooseLeaderPage. The result code is not checked, so any
        // return that carries data starts a transfer request.
        if (requestCode == 7 && data != null) {
            newLeader = (ClanPeople) data.getSerializableExtra("user");
            requestTransferClan();
        }
    }

    /**
     * 请求转让团长身份接口
     */
    private void requestTransferClan() {
        // The loading dialog stays up until bindFooter receives the reply event and dismisses it.
        DialogHelper.showDefault(this);
        ClanManager.getInstance().transferClan(clan.fid, newLeader.uid);
    }


    /**
     * 读取上个页面传递过来的intent参数
     */
    private void readIntentExtras() {
        // clan must be present, because applyTexts and every request read it without a null check.
        clan = (Clan) getIntent().getSerializableExtra("extra_clan");
        clanUserInfo = (Clan.ClanUserInfo) getIntent().getSerializableExtra("extra_clan_user_info");
    }


    /**
     * 请求解散战队接口
     */
    final void requestDissolveClan() {
        DialogHelper.showDefault(this);
        // Unlike requestClanInfo and cancelTransferClan, this passes fid without converting it to
        // a String.
        ClanManager.getInstance().dissolveClan(clan.fid);
    }

    /**
     * 根据最新战队详情刷新解散和转让按钮的可点状态
     */
    private void refreshActionButtons() {
        // Requires updatedClan to be non-null; it is only called right after the details event
        // assigns it.
        setButtonEnabled(dissolveClanBtn, updatedClan.can_dismiss);
        setButtonEnabled(transferClanBtn, updatedClan.can_transfer);
    }

    /**
     * 根据转让记录的状态显示转让进度
     */
    private void refreshTransferProgress() {
        Clan.TransferLog transfer_log = updatedClan.transfer_log;
        if (transfer_log != null && transfer_log.status != null) {
            // Status "1" shows the finished text with no links, "2" shows the pending text with
            // the nickname and a cancel link, and "3" or any other value leaves the progress rows
            // as they are.
            switch (transfer_log.status) {
                case "1":
                    showTransferProgress(true, null);
                    break;
                case "2":
                    String nick = updatedClan.uinfo.nick;
                    // A null nickname becomes "", which also makes showTransferProgress skip the
                    // nickname span.
                    showTransferProgress(false, nick != null ? nick : "");
                    break;
                case "3":
                    break;
            }
        }
    }

    /**
     * Sets the starting state before server details arrive. Transfer starts disabled, and dissolve
     * starts enabled only when memberNum is below 15. For example, 14 members gives enabled and 15
     * gives disabled.
     */
    private void applyTexts() {
        dissolveClanConditionTipTv.setText(StringResolver.getInstance().getString(R.string.dissolve_clan_condition_tip));
        dissolveClanConditionTv.setText(StringResolver.getInstance().getString(R.string.dissolve_clan_condition));
        dissolveClanBtn.setText(StringResolver.getInstance().getString(R.string.dissolve_clan_btn));

        transferClanBtn.setText(StringResolver.getInstance().getString(R.string.transfer_clan_btn));
        transferClanConditionTipTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_condition_tip));
        transferClanConditionTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_condition));
        transferClanExplainTipTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_explain_tip));
        transferClanExplainTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_explain));
        transferClanProgressTipTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_progress_tip));
        transferClanProgressTv.setText(StringResolver.getInstance().getString(R.string.transfer_clan_progress));

        BackgroundBuilder.Companion.bindView(dissolveLl).setSolidBackground(Color.WHITE, DensityUtils.dp(10.0F));
        BackgroundBuilder.Companion.bindView(transferLl).setSolidBackground(Color.WHITE, DensityUtils.dp(10.0F));

        if (clan.memberNum < 15) {
            setButtonEnabled(dissolveClanBtn, true);
        } else {
            setButtonEnabled(dissolveClanBtn, false);
        }
        setButtonEnabled(transferClanBtn, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_dissolve);
        ToolbarHelper.showBackTitle(getToolbar(), this,
                StringResolver.getInstance().getString(R.string.clan_key_dissolve_clan), retryListener);
        // Binding must follow setContentView so the views exist, and it must precede applyTexts,
        // which writes to those view fields.
        ButterKnife.bind(this);
        // Subscribing before requestClanInfo means the reply to that request cannot arrive before
        // this screen listens for it.
        EventBus.getDefault().subscribe(this, new int[]{
                6829,
                6831,
                6832,
                6833
        });
        // This order matters, because applyTexts and requestClanInfo both read clan, which
        // readIntentExtras sets.
        readIntentExtras();
        applyTexts();
        requestClanInfo();
    }

    private void requestClanInfo() {
        DialogHelper.showDefault(this);
        ClanManager.getInstance().fetchClanInfo(String.valueOf(this.clan.fid));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from delivering replies to a destroyed screen whose views
        // have already been released.
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // The dismiss runs for every subscribed event, success or failure, which closes the
        // loading dialog that each request opened.
        DialogHelper.dismissCurrent();
        switch (event.code) {
            //获取战队详情
            case 6829:
                // The showToast flag is used as the success switch. When it is false, the server's
                // errorMessage is shown instead.
                if (event.showToast) {
                    try {
                        // A failed cast, or a failure while refreshing, is reported as a parse
                        // error and leaves the buttons in their previous state.
                        updatedClan = (Clan) event.extraB;
                        refreshActionButtons();
                        refreshTransferProgress();
                    } catch (Exception e) {
                        AppToast.showTextRes(this, R.string.parse_error);
                    }
                } else {
                    AppToast.showText(this, event.errorMessage);
                }
                break;
            //解散战队
            case 6831:
                if (event.showToast) {
                    onDissolveSuccess();
                } else {
                    AppToast.showText(this, event.errorMessage);
                }
                break;
            //取消转让
            case 6833:
                if (event.showToast) {
                    // After a cancelled transfer, transfer is re-enabled, dissolve follows the
                    // server's can_dismiss (the member limit before details arrive), and the
                    // progress rows are hidden again.
                    setButtonEnabled(dissolveClanBtn,
                            updatedClan != null ? updatedClan.can_dismiss : clan.memberNum < 15);
                    setButtonEnabled(transferClanBtn, true);
                    transferClanProgressTv.setVisibility(View.GONE);
                    transferClanProgressTipTv.setVisibility(View.GONE);
                } else {
                    AppToast.showText(this, event.errorMessage);
                }
                break;
            //转让团长
            case 6832:
                if (event.showToast) {
                    // Both actions stay locked while the request to the chosen member is pending;
                    // only a later cancel event re-enables them.
                    setButtonEnabled(transferClanBtn, false);
                    setButtonEnabled(dissolveClanBtn, false);
                    showTransferProgress(false, newLeader.nick);
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.send_transfer_apply_success));
                } else {
                    AppToast.showText(this, event.errorMessage);
                }
                break;
        }
    }

    /**
     * 解散战队成功后的处理
     */
    private void onDissolveSuccess() {
        setButtonEnabled(dissolveClanBtn, false);
        AppToast.showText(this, StringResolver.getInstance().getString(R.string.dissolve_clan_success));
        // Returns the original intent to the caller with result code 6 before closing this screen.
        setResult(6, getIntent());
        finish();
    }

    /**
     * 点击事件响应处理函数
     * @param view 响应事件的控件
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dissolve_clan_btn: // 解散战队按钮
                getDissolveDialog().show();
                break;
            case R.id.transfer_clan_btn: // 转让团长按钮
                openChooseLeaderPage();
                break;

        }
    }

    /**
     * 跳转到选择新团长页面, 将当前战队信息传递给那个页面
     */
    private void openChooseLeaderPage() {
        Intent intent = new Intent(this, ClanPeopleActivity.class);
        intent.putExtra(ClanPeopleActivity.EXTRA_CLAN, clan);
        intent.putExtra(ClanPeopleActivity.EXTRA_CLAN_USERINFO, clanUserInfo);
        intent.putExtra("isChooseLeader", true);
        // Request code 7 ties the picker's result back to onActivityResult.
        startActivityForResult(intent, 7);
    }


    /**
     * 跳转到新团长的空间
     */
    final void openLeaderSpace() {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("uid", newLeader.getUid());
        ActivityLauncher.launch(this, intent);
    }

    /**
     * Enabled buttons get a two-colour gradient and disabled ones get the d8d8d8 colour resource.
     * Both calls pass the same dp(20) argument, so the buttons keep the same shape in both states.
     */
    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) { // 可以点击
            BackgroundBuilder.Companion.bindView(button).setGradientBackground(
                    new int[]{0xfffc0274, 0xfffc5228},
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    0 ,
                    DensityUtils.dp(20.0F),
                    0,
                    0
            );
        } else  { // 不可以点击
            BackgroundBuilder.Companion.bindView(button).setGradientBackground(
                    null,
                    null,
                    getResources().getColor(R.color.d8d8d8) ,
                    DensityUtils.dp(20.0F) ,
                    0,
                    0);
        }
    }

    /**
     * 显示战队转让进度
     * @param isInProgress 为true时显示转让完成的提示, 为false时显示带对方昵称和取消转让入口的进度
     * @param nick  为true时传Null, 否则传对方昵称
     */
    private void showTransferProgress(boolean isInProgress, String nick) {
        // Both rows become visible on every call; only the cancel-success branch of bindFooter
        // hides them again.
        transferClanProgressTv.setVisibility(View.VISIBLE);
        transferClanProgressTipTv.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannable;
        if (isInProgress) {
            spannable = new SpannableStringBuilder(
                    HSingApplication.getStringById(R.string.transfer_clan_finish));
        } else {
            String progressTvNormal = StringResolver.getInstance().getString(
                    R.string.transfer_clan_progress);
            String progressText = StringUtils.format2(
                    progressTvNormal, new Object[]{nick});
            spannable = new SpannableStringBuilder(progressText);

            String cancelTransferClan = StringResolver.getInstance().getString(
                    R.string.cancel_transfer_clan);
            // The cancel span covers the last cancelTransferClan.length() characters of the
            // formatted text, which assumes the format string ends with that text. For example, a
            // 20-character text with a 4-character cancel label gets a span over characters 16 to
            // 20.
            final ClickableSpan linkSpan = new ClanDissolveLinkSpan(
                    ClanDissolveActivity.this);
            // 末尾的取消转让文字的点击事件
            spannable.setSpan(linkSpan, spannable.length() - cancelTransferClan.length(),
                    spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (nick != null && nick.length() > 0) {
                // indexOf marks only the first occurrence of the nickname, so text before it that
                // matches the same characters would take the span.
                int nickStart = spannable.toString().indexOf(nick);
                final ClickableSpan linkSpan2 = new ClanDissolveLeaderLinkSpan(
                        ClanDissolveActivity.this);
                spannable.setSpan(linkSpan2, nickStart,
                        nickStart + nick.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        transferClanProgressTv.setText(spannable);
        if (!isInProgress) {
            // Without a link movement method the ClickableSpans would draw but would not react to
            // taps. The finished text has no spans, so it skips this.
            transferClanProgressTv.setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    /**
     * Built once and cached for the life of the activity. It is package-visible rather than
     * private, so other classes in this package can call it.
     */
    final TipDialog getCancelTransferDialog() {
        if (cancelTransferDialog != null) {
            return cancelTransferDialog;
        }
        ItemSelectListener onDismissListener =
                new ClanDissolveDismissListener(this);
        ItemSelectListener selectListener =
                new ClanDissolveCancelTransferListener(this);

        cancelTransferDialog = createConfirmDialog(
                StringResolver.getInstance().getString(R.string.cancel_transfer_clan_dialog_tip),
                StringResolver.getInstance().getString(R.string.no),
                StringResolver.getInstance().getString(R.string.yes),
                onDismissListener,
                selectListener);
        return cancelTransferDialog;
    }

    /**
     * 生成解散战队对话框
     * @return 生成的对话框
     */
    private TipDialog getDissolveDialog() {
        // Cached the same way as the cancel dialog, so repeated taps on the dissolve button reuse
        // one dialog instance.
        if (dissolveDialog != null) {
            return dissolveDialog;
        }

        ItemSelectListener selectListener =
                new ClanDissolveDialogListener(this);

        ItemSelectListener selectListener2 = new ClanDissolveConfirmListener(this);


        dissolveDialog = createConfirmDialog(
                StringResolver.getInstance().getString(R.string.dissolve_clan_dialog_tip),
                StringResolver.getInstance().getString(R.string.cancel),
                StringResolver.getInstance().getString(R.string.confirm),
                selectListener,
                selectListener2);
        return dissolveDialog;

    }

    /**
     * 创建一个确认对话框
     * @param message 对应的提示信息
     * @param cancelText 取消按钮的文本
     * @param confirmText 确认按钮的文本
     * @param dismissListener 取消按钮按下的响应回调
     * @param selectListener 确认按钮按下的响应回调
     * @return 生成的对话框
     */
    private TipDialog createConfirmDialog(String message, String cancelText, String confirmText,
                                          ItemSelectListener dismissListener,
                                          ItemSelectListener selectListener) {
        TipDialog dialog = new TipDialog(this);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
        // The negative button gets cancelText and the first listener, and the positive button gets
        // confirmText and the second listener. Callers must pass them in that order.
        dialog.setNegativeButton(cancelText, dismissListener);
        dialog.setPositiveButton(confirmText, selectListener);
        return dialog;
    }

    /**
     * 取消战队转让
     */
    final void cancelTransferClan() {
        DialogHelper.showDefault(this);
        // The outcome arrives in bindFooter as the cancel event, which re-enables the buttons on
        // success.
        ClanManager.getInstance().cancelTransfer(String.valueOf(clan.fid));
    }
}
