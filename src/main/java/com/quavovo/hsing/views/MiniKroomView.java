/*
 * Keeps one window view and moves it between two hosts. showFloating adds it to the WindowManager
 * as an overlay, showInApp adds it to the activity's content view, and hide removes it from
 * whichever host the floating flag names. Both show paths first call hide and ensureView, then set
 * shown and load the room cover through bindRoom; a failed overlay add falls back to showInApp.
 * attach must come before any show call, since both return early without an activity. The shown
 * flag is separate from the view's attachment, so isMiniShown can still report true after attach
 * or destroy took the view off.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * The minimised K room: a round cover of the current room with a close mark, shown either as a
 * system overlay (showFloating, when drawing over other apps is allowed) or inside the main
 * screen's content (showInApp). It can be dragged; a tap goes back into the room (event 6601),
 * the close mark leaves the room. The first in-app showing explains it once (tipDialog, with
 * "don't show again"). One instance for the app (getInstance), bound to the main screen by
 * attach.
 */
public class MiniKroomView {
    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot each create one.
     */
    private static MiniKroomView instance;

    /**
     * Built once and reused by showTipOnce; destroy dismisses it and drops it.
     */
    TipDialog tipDialog;
    /**
     * Set by attach; its content view hosts the in-app form, and its application context hosts the
     * overlay form.
     */
    private Activity activity;
    /**
     * The round window, rebuilt by ensureView whenever it is asked for a context other than the
     * one the view was made with.
     */
    private FrameLayout view;
    private RoundImageView1 coverView;
    /**
     * True only while the view sits in the WindowManager; hide reads it to choose how to remove
     * the view, and DragListener reads it to choose between moving window coordinates and
     * translating the view.
     */
    private boolean floating;
    /**
     * Set by each successful show and cleared by reset, enterRoom and leaveRoom, but not by hide.
     */
    private boolean shown;

    public static synchronized MiniKroomView getInstance() {
        if (instance == null) {
            instance = new MiniKroomView();
        }
        return instance;
    }

    private MiniKroomView() {
    }

    /** The screen the in-app window goes into. */
    public void attach(Activity activity) {
        // A different screen: the view comes off the old one and is dropped, so no later call
        // touches a view tied to the old activity.
        if (this.activity != activity) {
            hide();
            view = null;
        }
        this.activity = activity;
    }

    public boolean isMiniShown() {
        return shown;
    }

    /** Shows the window again after the screen was recreated, if the room is still on. */
    public void restore() {
        // Room already left: shown is cleared as well as the view.
        if (!KRoomHandler.getInstance().isInRoom()) {
            reset();
            return;
        }
        // The overlay permission can be checked at run time only from API 23 (M); below that this
        // stays false and only the in-app form is tried, and only while the user has not dismissed
        // it.
        boolean overlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null
                && Settings.canDrawOverlays(activity);
        if (overlay) {
            showFloating();
        } else if (!UserPrefs.getInstance().isFloatWindowDismissed()) {
            showInApp();
        }
    }

    /** Forgets any window from before. */
    public void reset() {
        hide();
        shown = false;
    }

    public void destroy() {
        hide();
        // The dialog belongs to the activity being let go, so it is closed here rather than left
        // showing.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        activity = null;
        view = null;
    }

    /** As a system overlay, over every app. */
    public void showFloating() {
        if (activity == null || !KRoomHandler.getInstance().isInRoom()) {
            return;
        }
        // Removing first means the same view is never added to a second parent.
        hide();
        // The application context keeps the overlay view from holding the activity; because it
        // differs from the activity, ensureView builds a fresh view when switching from the in-app
        // form.
        ensureView(activity.getApplicationContext());
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int size = DensityUtils.dip2px(64f);
        // TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before it; FLAG_NOT_FOCUSABLE lets key
        // input and focus go to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Coordinates count from the top left, so x is the screen width minus the window and a
        // 10dp gap: with 64dp = 192px and 10dp = 30px, a 1080px-wide screen gives 1080 - 192 - 30
        // = 858.
        params.x = DensityUtils.getScreenWidth() - size - DensityUtils.dip2px(10f);
        params.y = DensityUtils.dip2px(160f);
        // addView throws a RuntimeException when the system refuses the overlay; the window then
        // falls back to the in-app form.
        try {
            wm.addView(view, params);
            floating = true;
            shown = true;
            bindRoom();
        } catch (RuntimeException e) {
            floating = false;
            showInApp();
        }
    }

    /** Inside the main screen only. */
    public void showInApp() {
        if (activity == null || !KRoomHandler.getInstance().isInRoom()) {
            return;
        }
        hide();
        ensureView(activity);
        // android.R.id.content is a FrameLayout, so FrameLayout params below apply.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int size = DensityUtils.dip2px(64f);
        // Same spot as the overlay, measured from the end edge instead of from the left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.topMargin = DensityUtils.dip2px(160f);
        params.setMarginEnd(DensityUtils.dip2px(10f));
        content.addView(view, params);
        floating = false;
        shown = true;
        bindRoom();
        // Only the in-app form brings the explanation; the overlay never shows it.
        showTipOnce();
    }

    private void hide() {
        // Covers a view never built and one already removed, so hide can be called any number of
        // times.
        if (view == null || view.getParent() == null) {
            return;
        }
        if (floating) {
            // The window may already be gone from the WindowManager, in which case removeView
            // throws and nothing is left to do.
            try {
                WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(view);
            } catch (RuntimeException ignored) {
                // already gone
            }
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Cleared so that a later in-app view is not removed through the WindowManager.
        floating = false;
    }

    private void showTipOnce() {
        // A set preference skips the tip, and a finishing activity must not show a dialog.
        if (UserPrefs.getInstance().isShowMiniTipNew() || activity == null || activity.isFinishing()) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new TipDialog(activity, true);
            tipDialog.setSingleButton();
            tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new MiniKroomConfirmListener(this));
        }
        tipDialog.show();
    }

    private void ensureView(Context context) {
        // Only the same context lets the view be reused.
        if (view != null && view.getContext() == context) {
            return;
        }
        int size = DensityUtils.dip2px(64f);
        view = new FrameLayout(context);
        view.setId(R.id.mini_kroom);
        coverView = new RoundImageView1(context, null);
        coverView.setType(0);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.parseColor("#33000000"));
        ring.setStroke(DensityUtils.dip2px(2f), Color.WHITE);
        view.setBackground(ring);
        int inset = DensityUtils.dip2px(3f);
        // The cover is inset 3dp on each side so the 2dp ring drawn by the background stays
        // visible: 64 - 6 = 58dp square.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(size - inset * 2, size - inset * 2, Gravity.CENTER);
        view.addView(coverView, coverParams);
        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        close.setGravity(Gravity.CENTER);
        GradientDrawable closeBg = new GradientDrawable();
        closeBg.setShape(GradientDrawable.OVAL);
        closeBg.setColor(Color.parseColor("#99000000"));
        close.setBackground(closeBg);
        int closeSize = DensityUtils.dip2px(18f);
        view.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        // The close mark is a clickable child, so touches on it go to this listener rather than to
        // DragListener and never count as a tap that enters the room.
        close.setOnClickListener(v -> leaveRoom());
        view.setOnTouchListener(new DragListener());
    }

    private void bindRoom() {
        KRoom room = KRoomHandler.getInstance().getCurrentRoom();
        // No current room or no view yet: the cover is left as it is.
        if (room != null && coverView != null) {
            // The cover field is preferred; a null or empty one falls back to the room's picture
            // url.
            String cover = !TextUtils.isEmpty(room.cover) ? room.cover : room.getPic_url();
            ImageLoader.getInstance().displayUrl(coverView, cover);
        }
    }

    private void enterRoom() {
        KRoom room = KRoomHandler.getInstance().getCurrentRoom();
        // The window goes even when no room is current; only the event is skipped then.
        hide();
        shown = false;
        if (room == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", room.getRid());
        bundle.putString("extra_kroom_name", room.getRname());
        bundle.putBoolean("extra_kroom_notify", true);
        // The room id, name and notify flag travel in extraA for whoever handles this event.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);
    }

    private void leaveRoom() {
        hide();
        shown = false;
        KRoomHandler.getInstance().leaveRoom(true);
        // The application-wide flag is cleared here as well as the instance's own shown flag.
        HSingApplication.miniRoomShown = false;
    }

    /** Drags the window; a touch that hardly moved is a tap. */
    private final class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the down event; each move adds the finger's offset from them
         * to the start position.
         */
        private float downX;
        private float downY;
        /**
         * Window position at the down event: WindowManager x and y for the overlay, translation
         * for the in-app view.
         */
        private float startX;
        private float startY;
        /**
         * Becomes true once the finger passes the threshold and stays true until the next down, so
         * a drag that comes back to its start is still not a tap.
         */
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    moved = false;
                    // The overlay is moved through its WindowManager params, the in-app view by
                    // translation, so the in-app layout margins stay as set.
                    if (floating) {
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                        startX = lp.x;
                        startY = lp.y;
                    } else {
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // The threshold is the sum of both offsets: at 6dp = 18px, dx 10 and dy 9 give
                    // 19 and make the touch a drag.
                    if (Math.abs(dx) + Math.abs(dy) > DensityUtils.dip2px(6f)) {
                        moved = true;
                    }
                    if (floating) {
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                        // Casts truncate toward zero, so the window moves in whole pixels.
                        lp.x = (int) (startX + dx);
                        lp.y = (int) (startY + dy);
                        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.updateViewLayout(v, lp);
                    } else {
                        v.setTranslationX(startX + dx);
                        v.setTranslationY(startY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap is a gesture that never passed the threshold.
                    if (!moved) {
                        enterRoom();
                    }
                    return true;
                // Cancel and other actions are not consumed; a cancelled gesture neither enters
                // the room nor moves the window further.
                default:
                    return false;
            }
        }
    }
}
