/*
 * A bottom-sheet dialog showing the current user's mic link with the room host in one of three
 * states: 0 not linked, 1 linked, 2 applying. onCreateView inflates the binding, then
 * onActivityCreated wires the click listener, renders the state from computeLinkState, and
 * attaches view-model observers; onStart sizes the window. The state is not stored here: it is
 * derived each time from the host flag, the current link uid and the call start time held in
 * CallListViewModel. updateLinkUi owns the countdown timer, starting it only for the applying
 * state and cancelling it elsewhere and in onDestroyView. The public static methods give outside
 * classes access to private members.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.DialogLiveLinkStateBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.WrapSVGAImageView;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * 直播间连麦状态弹框
 * <p>使用 dialog_live_link_state.xml：状态栏、左右头像、申请中倒计时，由 updateLinkUi 管理
 */
public final class LiveLinkStateDialog extends DialogFragment implements View.OnClickListener {

    private HashMap cachedViews;
    public static final LiveLinkStateDialog.Companion companion;
    private DialogLiveLinkStateBinding binding;
    /**
     * Created only by startCountdown, cancelled by updateLinkUi for states 0 and 1 and by
     * onDestroyView, and null before the first applying state.
     */
    private CountDownTimer countDownTimer;
    /**
     * Resolved on the first getValue in getLinkViewModel; the store and factory come from
     * ViewModelStoreProvider and ViewModelFactoryProvider, not from this fragment.
     */
    private final Lazy linkViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CallListViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    private final Lazy userViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    /**
     * Holds the LiveEventViewModel read through getEventViewModel, which posts the hang-up
     * confirmations from onClick.
     */
    private final Lazy callViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    /**
     * Holder type for the static companion field; it has no members and only a private
     * constructor.
     */
    public static final class Companion  {
        private Companion() {
            super();
        }

    }
    /**
     * Uses the view lifecycle owner, so this must run after onCreateView, because
     * getViewLifecycleOwner throws before the view exists; the observers are dropped when the view
     * is destroyed.
     */
    private void observeViewModels() {
        this.getLinkViewModel().getMicEnabled().observe(this.getViewLifecycleOwner(), new LinkStateBooleanObserver(this));
        this.getLinkViewModel().getCurrentUid().observe(this.getViewLifecycleOwner(), new LinkUidObserver(this));
        SingleLiveEvent kickEvent = this.getLinkViewModel().getKickEvent();
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
        kickEvent.observe(viewLifecycleOwner, new LinkStateIntObserver(this));
    }
    /**
     * Returns 1 when the user is the host or the current link uid equals LiveRoomJNI.getMyUid(),
     * else 2 when any nonzero call start time is recorded, else 0. Because && binds tighter than
     * || and the ternary comes last, a host always gets 1 even with no guest linked. Example: not
     * host, uid not mine, start time nonzero gives 2.
     */
    private final int computeLinkState() {
        androidx.lifecycle.MutableLiveData uidLive = this.getLinkViewModel().getCurrentUid();
        Integer currentUid = CommonExtKt.getValueOrDefault(uidLive, Integer.valueOf(0));
        return this.getUserViewModel().isHost() || currentUid != null && currentUid.intValue() == LiveRoomJNI.getMyUid() ? 1 : (this.getLinkViewModel().getCallStartTime() != 0L ? 2 : 0);
    }
    /**
     * Renders the derived state first, then paints the root with a solid colour and 14dp for the
     * first two corner radii and zero for the last two.
     */
    private final void setupViews() {
        this.updateLinkUi(this.computeLinkState());
        BackgroundBuilder backgroundBuilder = BackgroundBuilder.Companion.create(this.binding.getRoot());
        backgroundBuilder.setSolidBackground(Color.parseColor("#F219161F"), 0.0f);
        backgroundBuilder.setCornerRadii2(DensityUtils.toPxFloat(14.0f), DensityUtils.toPxFloat(14.0f), 0.0f, 0.0f);
    }
    /**
     * The apply window is 600000 ms counted from the recorded call start time. Example: started
     * 45500 ms ago gives toWait 554500, and integer division shows 554 in the text before the
     * first tick. The same value is passed for both timer durations, with a 1000 ms interval.
     */
    private final void startCountdown() {
        long toWait = 600000 - (System.currentTimeMillis() - this.getLinkViewModel().getCallStartTime());
        TextView countdownText = this.binding.tvCountdown;
        countdownText.setText(String.valueOf(toWait / 1000));
        this.countDownTimer = new LinkCountdownTimer(this, toWait, toWait, 1000L);
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.start();
        }
    }
    /**
     * Static bridges for other classes: applyLinkState re-renders with a given code, and
     * getCurrentLinkState re-derives the code.
     */
    public static void applyLinkState(LiveLinkStateDialog linkStateDialog, int state) {
        linkStateDialog.updateLinkUi(state);
    }

    public static CallListViewModel getLinkViewModel(LiveLinkStateDialog linkStateDialog) {
        return linkStateDialog.getLinkViewModel();
    }

    public static LiveRoomViewModel4 getUserViewModel(LiveLinkStateDialog linkStateDialog) {
        return linkStateDialog.getUserViewModel();
    }

    public static int getCurrentLinkState(LiveLinkStateDialog linkStateDialog) {
        return linkStateDialog.computeLinkState();
    }
    /**
     * Each branch sets the visibility of the same group of views: the status texts, the countdown,
     * both avatars, the connecting animation and the tvLink button label and selected flag. Codes
     * other than 0, 1 and 2 change nothing.
     */
    private final void updateLinkUi(int state) {
        // 0 未连麦，1 连麦中，2 申请中
        LRoomUserInfo hostUser = LiveRoomJNI.getHostInfo();
        // In state 1 the right avatar comes from this link user; myselfUser is read only in state
        // 2.
        LRoomUserInfo linkUser = this.getLinkViewModel().getCurrentUser();
        LRoomUserInfo myselfUser = LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid());
        DialogLiveLinkStateBinding binding;
        switch(state) {
            case 0: {
                // Stops a countdown left from the applying state, so its ticks do not keep
                // updating a hidden text after the state changes.
                CountDownTimer timer = this.countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                binding = this.binding;
                HSingTextXView hSingTextXView = binding.tvLinking;
                CommonExtKt.setGone(hSingTextXView);
                binding = this.binding;
                HSingTextXView hSingTextXView2 = binding.tvTip;
                CommonExtKt.setVisible(hSingTextXView2);
                binding = this.binding;
                HSingTextXView hSingTextXView3 = binding.waiting;
                CommonExtKt.setGone(hSingTextXView3);
                binding = this.binding;
                HSingTextXView hSingTextXView4 = binding.tvCountdown;
                CommonExtKt.setGone(hSingTextXView4);
                binding = this.binding;
                ImageView ivAnchor = binding.ivAnchor;
                CommonExtKt.setGone(ivAnchor);
                binding = this.binding;
                ImageView ivMe = binding.ivMe;
                CommonExtKt.setGone(ivMe);
                binding = this.binding;
                TextView tvLink = binding.tvLink;
                // Not linked: only the tip is shown, the button is selected and labelled for
                // applying, and the connecting animation is stopped.
                tvLink.setSelected(true);
                binding = this.binding;
                TextView tvLink2 = binding.tvLink;
                tvLink2.setText(CommonExtKt.getStringById(R.string.live_apply_link));
                binding = this.binding;
                WrapSVGAImageView ivConnecting = binding.ivConnecting;
                CommonExtKt.setGone(ivConnecting);
                binding = this.binding;
                binding.ivConnecting.stopAnimation();
                return;
            }
            case 1: {
                CountDownTimer timer = this.countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                binding = this.binding;
                // Linked: both avatars and the connecting animation are shown, the button reads
                // close link, and no countdown runs.
                HSingTextXView tvLinking = binding.tvLinking;
                CommonExtKt.setVisible(tvLinking);
                binding = this.binding;
                HSingTextXView tvTip = binding.tvTip;
                CommonExtKt.setGone(tvTip);
                binding = this.binding;
                HSingTextXView waiting = binding.waiting;
                CommonExtKt.setGone(waiting);
                binding = this.binding;
                HSingTextXView tvCountdown = binding.tvCountdown;
                CommonExtKt.setGone(tvCountdown);
                binding = this.binding;
                ImageView ivAnchor2 = binding.ivAnchor;
                CommonExtKt.setVisible(ivAnchor2);
                binding = this.binding;
                ImageView ivMe2 = binding.ivMe;
                CommonExtKt.setVisible(ivMe2);
                binding = this.binding;
                TextView tvLink2 = binding.tvLink;
                tvLink2.setSelected(true);
                binding = this.binding;
                TextView tvLink3 = binding.tvLink;
                tvLink3.setText(CommonExtKt.getStringById(R.string.live_close_link));
                binding = this.binding;
                WrapSVGAImageView ivConnecting2 = binding.ivConnecting;
                CommonExtKt.setVisible(ivConnecting2);
                binding = this.binding;
                binding.ivConnecting.startAnimation();
                ImageLoader instance = ImageLoader.getInstance();
                binding = this.binding;
                ImageView ivAnchor3 = binding.ivAnchor;
                ImageRequest.ImageRequestBuilder anchorBuilder = new ImageRequest.ImageRequestBuilder();
                anchorBuilder.setCornerRadius(R.drawable.login_ic_hp_nor);
                anchorBuilder.enableOverrideSize();
                // A missing host or avatar gives the loader an empty URL instead of null.
                anchorBuilder.setUrl(hostUser != null && hostUser.avatar != null ? hostUser.avatar : "");
                instance.display(ivAnchor3, anchorBuilder.build());
                ImageLoader instance2 = ImageLoader.getInstance();
                binding = this.binding;
                ImageView ivMe3 = binding.ivMe;
                ImageRequest.ImageRequestBuilder meBuilder = new ImageRequest.ImageRequestBuilder();
                meBuilder.setCornerRadius(R.drawable.login_ic_hp_nor);
                meBuilder.enableOverrideSize();
                // In the linked state ivMe shows the current link user, not the viewer; for a host
                // this is the guest.
                meBuilder.setUrl(linkUser != null && linkUser.avatar != null ? linkUser.avatar : "");
                instance2.display(ivMe3, meBuilder.build());
                return;
            }
            case 2: {
                // Starting the countdown here also writes the initial seconds into tvCountdown
                // before the view is made visible.
                this.startCountdown();
                binding = this.binding;
                HSingTextXView tvLinking2 = binding.tvLinking;
                CommonExtKt.setGone(tvLinking2);
                binding = this.binding;
                HSingTextXView tvTip2 = binding.tvTip;
                CommonExtKt.setGone(tvTip2);
                binding = this.binding;
                HSingTextXView waiting2 = binding.waiting;
                CommonExtKt.setVisible(waiting2);
                binding = this.binding;
                HSingTextXView tvCountdown5 = binding.tvCountdown;
                CommonExtKt.setVisible(tvCountdown5);
                binding = this.binding;
                ImageView ivAnchor4 = binding.ivAnchor;
                CommonExtKt.setVisible(ivAnchor4);
                binding = this.binding;
                TextView tvLink3 = binding.tvLink;
                tvLink3.setText(CommonExtKt.getStringById(R.string.live_cancel_apply));
                binding = this.binding;
                ImageView ivMe4 = binding.ivMe;
                CommonExtKt.setVisible(ivMe4);
                binding = this.binding;
                TextView tvLink4 = binding.tvLink;
                // Applying is the only state that leaves the button unselected.
                tvLink4.setSelected(false);
                binding = this.binding;
                WrapSVGAImageView ivConnecting3 = binding.ivConnecting;
                CommonExtKt.setVisible(ivConnecting3);
                binding = this.binding;
                binding.ivConnecting.startAnimation();
                ImageLoader instance3 = ImageLoader.getInstance();
                binding = this.binding;
                ImageView ivAnchor5 = binding.ivAnchor;
                ImageRequest.ImageRequestBuilder anchorBuilder2 = new ImageRequest.ImageRequestBuilder();
                anchorBuilder2.setCornerRadius(R.drawable.login_ic_hp_nor);
                anchorBuilder2.enableOverrideSize();
                anchorBuilder2.setUrl(hostUser != null && hostUser.avatar != null ? hostUser.avatar : "");
                instance3.display(ivAnchor5, anchorBuilder2.build());
                ImageLoader instance4 = ImageLoader.getInstance();
                binding = this.binding;
                ImageView ivMe2 = binding.ivMe;
                ImageRequest.ImageRequestBuilder meBuilder2 = new ImageRequest.ImageRequestBuilder();
                meBuilder2.setCornerRadius(R.drawable.login_ic_hp_nor);
                meBuilder2.enableOverrideSize();
                // While applying there is no link user yet, so ivMe shows the viewer's own avatar.
                meBuilder2.setUrl(myselfUser != null && myselfUser.avatar != null ? myselfUser.avatar : "");
                instance4.display(ivMe2, meBuilder2.build());
                break;
            }


        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding exists from onCreateView. The listener is set before rendering and
        // observing, so tvLink responds as soon as the state is shown.
        this.binding.setClickListener(this);
        this.setupViews();
        this.observeViewModels();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only tvLink acts. The state is re-derived at click time rather than read from the
        // visible UI, so it matches what the view models hold.
        if (v == this.binding.tvLink) {
            int linkState = this.computeLinkState();
            switch (linkState) {
                case 0: {
                    // The start time is recorded before rendering state 2, so startCountdown
                    // measures from now and shows 600.
                    this.getLinkViewModel().setCallStartTime(System.currentTimeMillis());
                    LiveRoomJNI.applyCall();
                    this.updateLinkUi(2);
                    break;
                }
                case 1: {
                    // Hosts get a confirmation naming the linked user, and guests get a fixed
                    // message. The chosen action object is passed along with the event, so the
                    // hang-up is not done here.
                    if (this.getUserViewModel().isHost()) {
                        LRoomUserInfo linkUser = this.getLinkViewModel().getCurrentUser();
                        String nick = linkUser != null && linkUser.nick != null ? linkUser.nick : "";
                        LiveEventViewModel eventViewModel = this.getEventViewModel();
                        int specialOfferKey = LiveDialogHelper.DialogConstants.confirmDialogType();
                        Locale locale = Locale.US;
                        String stringCompanion1 = CommonExtKt.getStringById(R.string.anchor_hangup_link_confirm);
                        Object[] format = new Object[]{nick};
                        // Formats with Locale.US, and a null user or nick gives an empty name.
                        String msg = String.format(locale, stringCompanion1, Arrays.copyOf(format, format.length));
                        eventViewModel.postEvent(specialOfferKey, msg, CommonExtKt.getStringById(R.string.confirm), true, null, new LinkHangupAction(this));
                    } else {
                        LiveEventViewModel eventViewModel2 = this.getEventViewModel();
                        int specialOfferKey2 = LiveDialogHelper.DialogConstants.confirmDialogType();
                        String content = CommonExtKt.getStringById(R.string.caller_hangup_link_confirm);
                        eventViewModel2.postEvent(specialOfferKey2, content, CommonExtKt.getStringById(R.string.confirm), true, null, new LinkHangupStopAction(this));
                    }
                    break;
                }
                case 2: {
                    // Resetting the start time to 0 makes computeLinkState fall back to 0.
                    // Rendering 0 then cancels the running countdown.
                    this.getLinkViewModel().setCallStartTime(0L);
                    LiveRoomJNI.cancelApplyCall();
                    this.updateLinkUi(0);
                    break;
                }
            }
        }
        // Click tracking runs for every view passed in, not only tvLink.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constant 1 is DialogFragment.STYLE_NO_TITLE, paired with the room dialog theme.
        this.setStyle(1 /* STYLE_NO_TITLE */, R.style.KRoomModeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned root itself.
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.dialog_live_link_state, container, false);
        this.binding = (DialogLiveLinkStateBinding) inflated;
        View root = this.binding.getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling and clearing the timer stops later ticks from reaching a binding whose view
        // is gone. The binding field itself is kept.
        super.onDestroyView();
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.countDownTimer = null;
        this.clearCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its attributes can be changed here.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Flag 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, used with dimAmount 0.2. A
                // width of -1 is MATCH_PARENT, and the height is fixed at 155dp pinned to the
                // bottom.
                layoutParams.flags |= 2;
                layoutParams.width = -1;
                layoutParams.height = DensityUtils.toPx(155.0f);
                layoutParams.dimAmount = 0.2f;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Static bridge exposing the private binding to other classes; it holds whatever onCreateView
     * last inflated.
     */
    public static final DialogLiveLinkStateBinding getBinding(LiveLinkStateDialog liveLinkStateDialog) {
       return liveLinkStateDialog.binding;
    }
    /**
     * Casts the lazily created view model on each call. The Lazy instance caches it after the
     * first call.
     */
    private final LiveEventViewModel getEventViewModel() {
        return (LiveEventViewModel) this.callViewModel.getValue();
    }
    private final CallListViewModel getLinkViewModel() {
        return (CallListViewModel) this.linkViewModel.getValue();
    }
    private final LiveRoomViewModel4 getUserViewModel() {
        return (LiveRoomViewModel4) this.userViewModel.getValue();
    }
    static {
        // Creates the single companion instance when the class loads.
        companion = new LiveLinkStateDialog.Companion();
    }
    /**
     * Empties cachedViews if it was created; called from onDestroyView.
     */
    public void clearCache() {
        if(this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The super call comes first, then the SensorsData tracker is told the new hidden flag.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Tracks the resume with SensorsData after the normal fragment resume.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets SensorsData register the created view after the super call.
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to SensorsData after updating the fragment.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
