package com.quavovo.hsing.room;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * The libGDX fragment the room screens (KRoomFragment, LiveRoomFragment) extend, so they can draw
 * their spine and gift animations through initializeForView, with the page hooks the app's other
 * screens get from BasicUmengReportFragment. Both rooms are hosted straight by an activity, so the
 * fragment counts as visible from its first start: page-in is reported then, and again on each
 * start after the app came back from the background. The page duration runs from markPageIn to the
 * next stop.
 */
public abstract class RoomGdxFragment extends AndroidFragmentApplication {
    private boolean mFirstVisible;
    private boolean mOut;
    private long mPageInTime;

    protected String getStringRes(int resId) {
        return ResourceHelper.getInstance().getString(resId);
    }

    protected void markPageIn() {
        mPageInTime = System.currentTimeMillis();
    }

    protected void requestReportPageDuration() {
        // Zero means no markPageIn is pending, so each mark is reported once.
        if (mPageInTime == 0) return;
        reportPageDuration(System.currentTimeMillis() - mPageInTime);
        mPageInTime = 0;
    }

    protected void reportPageDuration(long timeMills) {
    }

    /** Page-in hook; a room that reports its pages overrides it. */
    protected void reportPageIn() {
    }

    /** Page-out hook, when the room stops with the app in the background. */
    protected void reportPageOut() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mFirstVisible) {
            mFirstVisible = true;
            reportPageIn();
        }
        onStartVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopVisible();
    }

    protected void onStartVisible() {
        if (mOut) {
            mOut = false;
            reportPageIn();
        }
    }

    protected void onStopVisible() {
        if (!HSingApplication.getInstance().isForeground()) {
            mOut = true;
            reportPageOut();
        }
        requestReportPageDuration();
    }
}
