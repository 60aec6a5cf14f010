/*
 * Full-screen host for the room fragment, which is kept by KRoomHandler so it can outlive this
 * activity. Each launch or new intent reuses that fragment if one exists and copies the intent
 * extras into its arguments. Back, activity results and permission results are forwarded to the
 * handler or fragment. The activity closes when the bus delivers event 6603, and posts event 6604
 * on every resume.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.StatusBarUtils;

public class KRoomWrapperActivity extends BasicActivity implements EventBus.Subscriber, AndroidFragmentApplication.Callbacks {

	/**
	 * Taken from KRoomHandler rather than owned here, so the same instance can be shown again by a
	 * later activity.
	 */
	KRoomFragment roomFragment;
	/**
	 * Set once onDestroy has run, so code holding this activity can tell it is gone.
	 */
	boolean destroyed;

	private void loadRoomFragment() {
		roomFragment = KRoomHandler.getInstance().getRoomFragment();
		boolean needReplace = false;
		// A fragment is added when the handler holds none, or holds one not attached to this
		// activity; otherwise the existing one is only shown.
		if (roomFragment == null) {
			boolean isRadio = getIntent().getExtras().getBoolean("extra_is_radio");
			roomFragment = KRoomHandler.getInstance().createFragment(isRadio);
			needReplace = true;
		} else {
			if (!roomFragment.isAdded()) {
				needReplace = true;
			}
		}
		Bundle bundle = roomFragment.getArguments();
		if (bundle == null) {
			roomFragment.setArguments(getIntent().getExtras());
		} else {
			// Updates the existing arguments bundle in place instead of calling setArguments
			// again, so the fragment sees the newest intent's extras.
			bundle.clear();
			bundle.putAll(getIntent().getExtras());
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (needReplace) {
			transaction.add(R.id.frame_layout, roomFragment, "KRoomFragment");
		} else {
			transaction.show(roomFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void finish() {
		super.finish();
		// The delayed task runs on the main handler 200 ms after finish, once the close has begun.
		ThreadManager.getInstance().getMainHandler().postDelayed(new KRoomWrapperInitRunnable(KRoomWrapperActivity.this), 200L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		KRoomHandler.getInstance().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// KRoomHandler gets the first chance to consume back; only if it returns false does the
		// activity close normally.
		if (!KRoomHandler.getInstance().handleBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the room is open.
		getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		StatusBarUtils.setStatusBar(this, false);
		setContentView(R.layout.activity_base);

		findViewById(R.id.tool_bar).setVisibility(View.GONE);
		EventBus.getDefault().subscribe(this, new int[]{6603});

		// Broadcasts a pause so other music playback stops before the room starts.
		sendBroadcast(new Intent(MediaService.MusicReceiver.ACTION_PAUSE));

		loadRoomFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because loadRoomFragment reads its extras from getIntent.
		setIntent(intent);
		loadRoomFragment();
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// When closing, any guide step below 14 is set to 13. For example, step 5 becomes 13,
			// while step 14 or higher is left unchanged.
			if (NewUserGuideManager.getInstance().getStep() < 14) {
				NewUserGuideManager.getInstance().setStep(13);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The result is forwarded only to the room fragment; super is not called.
		if (roomFragment != null) {
			roomFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().post(new EventBus.BusEvent(6604));
	}

	/** The room's libGDX view asks its host to close (Gdx.app.exit). */
	@Override
	public void exit() {
		finish();
	}

	@Override
	public void bindFooter(EventBus.BusEvent event) {
		if (event.code == 6603) {
			finish();
		}
	}
}
