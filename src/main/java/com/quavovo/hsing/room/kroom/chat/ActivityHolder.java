/*
 * Holds the current activity for the room modules and hands it out only while it is still alive.
 * getActivity and its two aliases return null once the stored activity is finishing or destroyed,
 * even though the reference is kept. setActivity and attachActivity store a new activity and tell
 * every registered listener. clear and clearActivity drop the reference without notifying anyone.
 */
package com.quavovo.hsing.room.kroom.chat;

import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

public class ActivityHolder {
    private FragmentActivity activity;
    private Set<ActivityListener> listeners = new HashSet<>();

    public FragmentActivity getActivity() {
        if (isActivityGone()) {
            return null;
        }
        return activity;
    }

    public boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public FragmentActivity getTopActivity() {
        return getActivity();
    }

    public FragmentActivity getCurrentActivity() {
        return getActivity();
    }

    public void clear() {
        clearActivity();
    }

    public void clearActivity() {
        this.activity = null;
    }

    private void notifyActivityChanged(FragmentActivity newActivity) {
        for (ActivityListener listener : listeners) {
            listener.onActivityChanged(newActivity);
        }
    }

    public void attachActivity(FragmentActivity activity) {
        setActivity(activity);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
        // Listeners are told even when the new value is null.
        notifyActivityChanged(this.activity);
    }

    public interface ActivityListener {
        void onActivityChanged(FragmentActivity activity);
    }
}
