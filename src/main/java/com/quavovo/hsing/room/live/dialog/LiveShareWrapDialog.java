/*
 * Full-screen, bottom-anchored dialog fragment that hosts a share popup. onCreateView inflates the
 * binding, and onActivityCreated either dismisses the fragment when there is no share handler or
 * posts a runnable to the container. showSharePopup creates the popup once and shows it at the
 * bottom of the container. The fragment is the popup's dismiss listener, so closing the popup
 * closes the fragment. onDestroy unhooks that listener before closing the popup.
 */
package com.quavovo.hsing.room.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LayoutDialogShareWrapBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;
import com.quavovo.hsing.utils.LiveRoomShare;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.HashMap;

public final class LiveShareWrapDialog extends DialogFragment implements PopupWindow.OnDismissListener {

    private LayoutDialogShareWrapBinding binding;

    /**
     * Null until the first showSharePopup call, which creates it; later calls reuse it.
     */
    private SharePopupWindow sharePopup;
    private HashMap viewCache;
    /**
     * Null when the fragment is built with the no-argument constructor; onActivityCreated treats
     * that as nothing to show.
     */
    private final LiveRoomShare shareHandler;

    public LiveShareWrapDialog() {
        this(null);
    }

    public LiveShareWrapDialog(LiveRoomShare liveRoomShareHandler) {
        super();
        this.shareHandler = liveRoomShareHandler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.shareHandler == null) {
            // Recreated by the system without a share handler, so there is nothing to show.
            this.dismiss();
            return;
        }
        // The runnable goes onto the container's message queue and runs later on the UI thread,
        // after this lifecycle step returns.
        binding.container.post(new ShareWrapRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, combined with the app's own dialog theme.
        this.setStyle(1, R.style.LiveShareWrapDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the binding is kept because onActivityCreated and
        // showSharePopup both need its container.
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_share_wrap, container, false);
        this.binding = (LayoutDialogShareWrapBinding) inflated;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dismiss listener is removed first, so closing the popup here does not call onDismiss
        // on a fragment that is already being destroyed.
        BasePopupWindow popup = this.sharePopup;
        if (popup != null) {
            popup.setOnDismissListener(null);
            popup.dismiss();
        }

    }

    @Override
    public void onDismiss() {
        // Closing the share popup closes this wrapper as well.
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // -1 is MATCH_PARENT in both directions and 80 is Gravity.BOTTOM; the layout is
                // applied in onStart, when the dialog's window exists.
                lp.width = -1;
                lp.height = -1;
                lp.gravity = 80;
                window.setAttributes(lp);
            }
        }

    }

    private final void showSharePopup() {
        // The popup is built only once; later calls show the existing instance again.
        if (this.sharePopup == null) {
            FragmentActivity activity = this.requireActivity();
            LiveRoomShare handler = this.shareHandler;
            String title = ResourceHelper.getInstance().getString(R.string.invite_friends_play);
            this.sharePopup = new SharePopupWindow(activity, handler, title, false);
            BasePopupWindow popup = this.sharePopup;
            if (popup != null) {
                // The popup does not dim the background.
                popup.setDimBackground(false);
            }

            popup = this.sharePopup;
            if (popup != null) {
                // This fragment is registered as the listener so the popup's dismissal also
                // dismisses the wrapper.
                popup.setOnDismissListener(this);
            }
        }

        BasePopupWindow popup = this.sharePopup;
        if (popup != null) {
            // The popup is shown at the bottom (80, Gravity.BOTTOM) of the window that holds the
            // container, with no offset.
            popup.showAtLocation(this.binding.container, 80, 0, 0);
        }

    }

    /**
     * Static entry point to the private showSharePopup for callers outside this class.
     */
    public static final void openSharePopup(LiveShareWrapDialog dialog) {
        dialog.showSharePopup();
    }

    /**
     * Empties the view cache if one exists; onDestroyView calls it when the view goes away.
     */
    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Each of these lifecycle overrides calls the superclass first and then reports the event to
     * the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
