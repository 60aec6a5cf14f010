package com.badlogic.gdx.backends.android;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;

/**
 * Stand-in for libGDX's Android fragment host (gdx-backend-android 1.11.0, served, but it can't come up in the
 * Robolectric host: its GL surface needs the device's EGL, and its pause and destroy wait for a GL render thread
 * that never runs). A fragment that gives the listener a plain, transparent view in its room; nothing is drawn and
 * the listener's frames don't run. Only the members the app calls.
 */
public class AndroidFragmentApplication extends Fragment {
    /** Implemented by the activity that hosts the fragment: the engine asks it to close. */
    public interface Callbacks {
        void exit();
    }

    protected ApplicationListener listener;

    /** The view the listener draws into. */
    public View initializeForView(ApplicationListener listener) {
        this.listener = listener;
        return new View(requireActivity());
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void runOnUiThread(Runnable runnable) {
        requireActivity().runOnUiThread(runnable);
    }
}
