/*
 * Activity that hosts LiveRoomFragment and answers libGDX's exit call. On creation it pauses the
 * music service, leaves any room tracked by RoomDataManager, sets the keep-screen-on flag and adds
 * a fresh fragment whose arguments are the intent extras. Back presses go to the fragment, while
 * activity and permission results go to PhotoPickerHelper.
 */
package com.quavovo.hsing.room.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StatusBarUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LiveRoomWrapperActivity extends BasicActivity implements AndroidFragmentApplication.Callbacks {
    /**
     * Set in onCreate; null before that.
     */
    private LiveRoomFragment currentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LiveRoomFragment liveRoomFragment = this.currentFragment;
        if (liveRoomFragment != null)
            liveRoomFragment.handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(getWindow(), false);
        // Sends the media service's pause action as an app-wide broadcast.
        Intent intent = new Intent(MediaService.MusicReceiver.ACTION_PAUSE);
        HSingApplication.getContext().sendBroadcast(intent);
        RoomDataManager.getInstance().leaveRoom(true);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        // FLAG_KEEP_SCREEN_ON
        layoutParams.flags |= 0x80;
        setContentView(R.layout.activity_live);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "fm.beginTransaction()");
        // On a fresh instance currentFragment is still null here, so this branch runs only if
        // onCreate runs again on the same object; it then leaves the live room and removes the old
        // fragment.
        LiveRoomFragment liveRoomFragment = this.currentFragment;
        if (liveRoomFragment != null) {
            LiveRoomJoiner.Companion.getLazyInstance().leaveRoom();
            if (liveRoomFragment.isAdded())
                transaction.remove(liveRoomFragment);
        }
        this.currentFragment = new LiveRoomFragment();
        liveRoomFragment = this.currentFragment;
        Intrinsics.checkNotNull(liveRoomFragment);
        Intent intent1 = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent1, "intent");
        // The fragment reads extra_start_live, extra_anchor_info, extra_anchor_uid and extra_from
        // from these extras.
        liveRoomFragment.setArguments(intent1.getExtras());
        liveRoomFragment = this.currentFragment;
        Intrinsics.checkNotNull(liveRoomFragment);
        transaction.add(R.id.frame_layout, liveRoomFragment, "LiveRoomFragment");
        // Allowing state loss lets the add go through even when the activity state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Only replaces the stored intent; the fragment already shown keeps its old arguments.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is forwarded to the photo picker.
        if (requestCode == 101)
            PhotoPickerHelper.onPermissionResult(grantResults, this);
    }

    /** The libGDX view asks its host to close (Gdx.app.exit). */
    @Override
    public void exit() {
        finish();
    }
}
