/*
 * Shows one red envelope in a fixed-size dialog made of three stacked pages: waiting, result and
 * details. setGiftMoney fills it from a KGiftMoney and picks the starting page. Tapping the open
 * button asks RedEnvelopeManager to open the envelope, or asks KRoomJNI when no URL is known.
 * Tapping the details link requests the detail list. Replies arrive through the
 * RedEnvelopeListener callbacks, which hide the loading view, re-enable the buttons, fill a page
 * and flip to it. The dialog is registered with the manager from show until dismiss.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.RedEnvelopeDetailAdapter;
import com.quavovo.hsing.model.KGiftMoney;
import com.quavovo.hsing.model.RedEnvelopeDetailItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.RedEnvelopeManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.FlipAnimation;
import com.quavovo.hsing.views.LoadingDialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 红包窗口
 */
public class RedEnvelopeDialog extends DefaultCountdownDialog implements View.OnClickListener, RedEnvelopeManager.RedEnvelopeListener {
    // 等待红包页
    private RelativeLayout waitingLayout;
    // 红包结果页
    private RelativeLayout resultLayout;
    // 红包详情页
    private RelativeLayout detailsLayout;
    // 红包按钮
    ImageView caiButton;
    // 红包详情描述
    private TextView detailsInfoText;
    // 红包详情
    private RecyclerView detailsList;
    private RedEnvelopeDetailAdapter adapter;
    /**
     * This is the same list object the adapter was built with, so updateDetails refills it in
     * place and then notifies the adapter.
     */
    private List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> items;

    TextView showDetailsView;
    private TextView resultTitleText;
    private TextView hongbaoNumText;
    private LinearLayout hongbaoNumLayout;
    private LoadingDialogView loadingView;
    /**
     * Copied from the gift money in setGiftMoney. An empty url makes the open button go through
     * KRoomJNI with gmid instead.
     */
    private String url;
    private String gmid;

    private KGiftMoney giftMoney;
    private boolean loading;
    /**
     * Guards show so that the manager listener is added only once per showing; dismiss clears it.
     */
    private boolean showing;
    Animation.AnimationListener detailsAnimationListener = new ContentAnimationListener(this);
    Animation.AnimationListener resultAnimationListener = new HeaderAnimationListener(this);

    final View contentView;

    public RedEnvelopeDialog(Context context) {
        super(context , R.style.dialog_fullscreen);

        contentView = View.inflate(context, R.layout.dialog_red_envelope, null);
        waitingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_hongbao_waiting);
        resultLayout = (RelativeLayout) contentView.findViewById(R.id.rl_hongbao_result);
        detailsLayout = (RelativeLayout) contentView.findViewById(R.id.rl_hongbao_details);

        caiButton = contentView.findViewById(R.id.iv_cai_hongbao);
        caiButton.setOnClickListener(this);

        detailsInfoText = contentView.findViewById(R.id.tv_hongbao_details_info);
        detailsInfoText.setText(ResourceHelper.getInstance().getString(R.string.hongbao_info));
        showDetailsView = contentView.findViewById(R.id.tv_show_details);
        showDetailsView.setText(ResourceHelper.getInstance().getString(R.string.check_hongbao_details));
        showDetailsView.setOnClickListener(this);
        resultTitleText = contentView.findViewById(R.id.tv_hongbao_result_title);
        // The title reads as a failure until a successful result replaces it.
        resultTitleText.setText(ResourceHelper.getInstance().getString(R.string.hongbao_receive_fail));
        hongbaoNumText = contentView.findViewById(R.id.tv_hongbao_num);
        hongbaoNumLayout = contentView.findViewById(R.id.ll_hongbao_num);

        detailsList = contentView.findViewById(R.id.rv_hongbao_list);
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new RedEnvelopeDetailAdapter(items);
        detailsList.setLayoutManager(new LinearLayoutManager(context));
        detailsList.setAdapter(adapter);

        contentView.findViewById(R.id.iv_close1).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close2).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close3).setOnClickListener(this);

        loadingView = contentView.findViewById(R.id.ldv_gift_money);
        TextView tvTips = contentView.findViewById(R.id.tv_cai_hongbao_tips);
        tvTips.setText(ResourceHelper.getInstance().getString(R.string.cai_hongbao_tips));
    }

    /**
     * Flips between the result and details pages. The FlipAnimation is reversed when the result
     * page is already GONE.
     */
    private void showDetailsPage() {
        FlipAnimation flipAnimation = new FlipAnimation(resultLayout, detailsLayout);
        if (resultLayout.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        contentView.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(detailsAnimationListener);
    }

    /**
     * Flips between the waiting and result pages in the same way, reversing when the waiting page
     * is already GONE.
     */
    private void showResultPage() {
        FlipAnimation flipAnimation = new FlipAnimation(waitingLayout, resultLayout);
        if (waitingLayout.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        contentView.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(resultAnimationListener);
    }

    @Override
    public void dismiss() {
        // Stops manager callbacks, clears the flags so a later show works, and re-enables both
        // buttons in case a request was still pending.
        RedEnvelopeManager.getInstance().removeListener(this);
        loading = false;
        showing = false;
        if (loadingView != null){
            loadingView.hide();
        }
        caiButton.setClickable(true);
        showDetailsView.setClickable(true);
        super.dismiss();
    }

    /**
     * Sets the pages directly with no flip. setGiftMoney uses it for an envelope that was already
     * claimed.
     */
    public void showSuccess(int money) {
        showMoneyResult(money);
        resultLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
    }

    public void showMoneyResult(int money) {
        resultLayout.setBackgroundResource(R.drawable.hongbao_popup2);
        resultTitleText.setText(ResourceHelper.getInstance().getString(R.string.hongbao_receive_success));
        hongbaoNumLayout.setVisibility(View.VISIBLE);
        hongbaoNumText.setText(money + "");
    }

    public void startCountdown() {
        waitingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close1:
            case R.id.iv_close2:
            case R.id.iv_close3:
                dismiss();
                break;
            case R.id.iv_cai_hongbao:
                // An envelope that is already claimed ignores taps. setGiftMoney must have run
                // before this button can be used.
                if (giftMoney.isGet()) {
                    return;
                }
                // The button stays disabled until onResult or onError turns it back on, which
                // blocks repeat open requests.
                caiButton.setClickable(false);

                loadingView.hide();
                loadingView.show();

                if (!TextUtils.isEmpty(url)) {
                    RedEnvelopeManager.getInstance().openRedEnvelope(url);
                } else {
                    KRoomJNI.getGiftMoneyUrl(new String[]{gmid});
                }
                break;
            case R.id.tv_show_details:
                // The link stays disabled until onDetail or onError turns it back on. With an
                // empty gmid no request is sent.
                showDetailsView.setClickable(false);
                loadingView.hide();
                loadingView.show();

                if (!TextUtils.isEmpty(gmid)){
                    RedEnvelopeManager.getInstance().requestGmOpenDetail(gmid);
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        setContentView(contentView);

        WindowManager.LayoutParams params = window.getAttributes();
        // A centred window 269dp by 351dp, with a 0.6 dim behind it.
        params.width = DensityUtils.dp2px(269.0f);
        params.height = DensityUtils.dp2px(351.0f);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;

        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onError(String msg) {
        caiButton.setClickable(true);
        showDetailsView.setClickable(true);
        if (loadingView != null && loadingView.isShown()){
            loadingView.hide();
        }
    }

    @Override
    public void show() {
        // A second show call while already showing returns early, so the listener is not added
        // twice.
        if (showing) {
            return;
        }
        RedEnvelopeManager.getInstance().addListener(this);
        showing = true;
        super.show();
    }

    public void showFailure(String title) {
        setFailureTitle(title);
        resultLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the failure background and hides the amount row. The title is whatever text the caller
     * passes.
     */
    public void setFailureTitle(String title) {
        resultLayout.setBackgroundResource(R.drawable.hongbao_popup1);
        resultTitleText.setText(title);
        hongbaoNumLayout.setVisibility(View.GONE);
    }

    /**
     * The summary line is shown only when surplusNum is 0, filled with totalMoney and
     * surplusMoney; otherwise it is made INVISIBLE, which keeps its space in the layout. Example:
     * onDetail with num 5 and remain 0 shows the line built from 5 and the third value; with
     * remain 2 it is hidden.
     */
    private void updateDetails(int totalMoney, int surplusNum, int surplusMoney, List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> detailsInfo) {
        items.clear();
        items.addAll(detailsInfo);
        adapter.notifyDataSetChanged();

        if (surplusNum == 0) {
            detailsInfoText.setVisibility(View.VISIBLE);
            detailsInfoText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.hongbao_info), totalMoney, surplusMoney));
        } else {
            detailsInfoText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDetail(RedEnvelopeDetailItem info) {
        showDetailsView.setClickable(true);
        if (loadingView != null) {
            loadingView.hide();
        }

        RedEnvelopeDetailItem.ResponseDataBean result = info.getResponse_data();
        List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> list = result.getList();

        updateDetails(
                result.getNum(),
                result.getRemain(),
                result.getUsetime(),
                list);

        showDetailsPage();
    }

    @Override
    public void onResult(boolean suc, int money, String title) {
        caiButton.setClickable(true);
        if (loadingView != null && loadingView.isShown()) {
            loadingView.hide();
        }

        // Without a giftMoney, the reply is dropped after the button and loading view are reset.
        if (giftMoney == null) return;

        // The outcome is recorded on the model, so a later setGiftMoney with the same object opens
        // directly on the result page.
        giftMoney.setMoney(money);
        giftMoney.setGet(true);
        giftMoney.setFailTips(title);

        if (suc) {
            showMoneyResult(money);
        } else {
            setFailureTitle(title);
        }

        // Flips from the waiting page to the result page that was just filled.
        showResultPage();

        // The returned money is added to the cached user balance.
        UserInfoManager.getInstance().getUserInfo().balance = UserInfoManager.getInstance().getUserInfo().balance
                + money;
    }

    /**
     * A null argument is ignored and the current state is kept. Otherwise the page is chosen from
     * the model: claimed with money above 0 shows success, claimed with 0 or less shows failure
     * using the stored tips, and not yet claimed shows the waiting page.
     */
    public void setGiftMoney(KGiftMoney giftMoney) {
        if (giftMoney == null) return;

        this.giftMoney = giftMoney;
        url = giftMoney.getUrl();
        gmid = giftMoney.getGmid();

        if (giftMoney.isGet()) {
            if (giftMoney.getMoney() > 0) {
                showSuccess(giftMoney.getMoney());
            } else {
                showFailure(giftMoney.getFailTips());
            }
        } else {
            startCountdown();
        }
    }
}
