/*
 * Shows the room-information screen: it puts a KRoomInfoFragmentNew into R.id.frame_layout and
 * adds a collect toggle to the toolbar, driven by a RoomAdminPresenter. onCreate registers the
 * activity as the presenter's view. For users who are not the room owner, onCreate also wires the
 * toggle and calls banRoom. The collected field is the shared state: the onBanChanged and
 * onTextLockChanged callbacks write it, and onClick sends it to setMicLocked. Activity results are
 * passed on to the fragment, permission request 101 goes to PhotoPickerHelper, and onDestroy
 * unregisters the presenter's events.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.KRoomInfoFragmentNew;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;

public class KRoomInfoActivityNew extends BasicActivity
        implements View.OnClickListener, RoomAdminPresenter.RoomAdminView {

    /**
     * Returned by ToolbarHelper.showResourceTitle; it stays hidden until onBanChanged makes it
     * visible.
     */
    private TextView collectButton;
    /**
     * The last state reported by onBanChanged or onTextLockChanged; onClick passes it unchanged to
     * setMicLocked, so it has to match the current state before a click.
     */
    private boolean collected = false;
    private KRoomInfoFragmentNew fragment;

    private RoomAdminPresenter collectPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kroom_info);
        StatusBarUtils.setTranslucent(this, false);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        hideToolbarLine();
        // The view is attached before banRoom is called below, so any callback that call triggers
        // has a view to reach.
        collectPresenter = new RoomAdminPresenter();
        collectPresenter.setView(this);
        collectButton = ToolbarHelper.showResourceTitle(getToolbar(), this, R.string.kroom_information,
                getResources().getDrawable(R.drawable.btn_back_white_normal), retryListener);
        // The button starts hidden and only onBanChanged shows it; for a room owner no click
        // listener is attached at all.
        collectButton.setVisibility(View.GONE);
        if (!collectPresenter.isRoomOwner()) {
            collectButton.setOnClickListener(this);
            collectPresenter.banRoom();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // On recreation the manager may already hold the tagged fragment; it is reused, removed
        // and added again in one transaction, so only one instance sits in the frame.
        Fragment mFragment = fm.findFragmentByTag("KRoomInfoFragmentNew");
        if (mFragment == null) {
            fragment = new KRoomInfoFragmentNew();
        } else {
            fragment = (KRoomInfoFragmentNew) mFragment;
            transaction.remove(mFragment);
        }
        transaction.add(R.id.frame_layout, fragment, "KRoomInfoFragmentNew");
        // Lets the transaction run even after state has been saved, at the cost of it not being
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public void onTextLockChanged(boolean locked) {
        this.collected = locked;
        // The selected state drives the button's look; the text and toast below follow the same
        // flag.
        collectButton.setSelected(locked);
        if (locked) {
            AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.collect_success));
            collectButton.setText(HSingApplication.getResString(R.string.collected));
        } else {
            AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.cancel_collect_success));
            collectButton.setText(HSingApplication.getResString(R.string.collects));
        }
    }

    @Override
    public void onBanChanged(boolean banned) {
        this.collected = banned;
        // The null check covers a callback that arrives before onCreate has assigned
        // collectButton.
        if (collectButton != null) {
            collectButton.setVisibility(View.VISIBLE);
            collectButton.setSelected(collected);
            collectButton.setText(HSingApplication.getResString(collected ? R.string.collected : R.string.collects));
        }
    }

    @Override
    public void onFileChanged(File file) {

    }

    @Override
    public void onRoomInfoLoaded(ArrayList<UserInfo> list, ArrayList<UserInfo> list1, ArrayList<UserInfo> userMic, boolean isTextLock, String type, String description, String headPhoto, int favorite) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; this relies on onCreate having set fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_kroom_info_collect) {
            // Sends the current value, not its negation; the field and the button change only when
            // onTextLockChanged reports back.
            collectPresenter.setMicLocked(collected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collectPresenter.unregisterEvents();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled, and its grant results go to PhotoPickerHelper; other
        // codes are ignored and super is not called.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }
}
