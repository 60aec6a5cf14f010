/*
 * Shows the recently visited rooms list inside a single KRoomListFragment, with a toolbar back
 * title and a clear all menu item. The menu item hands the delete request to the fragment, which
 * performs its own confirmation.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.KRoomListFragment;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;

public class KRoomVisitActivity extends BasicActivity {

	private KRoomListFragment listFragment;

	public void loadListFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		listFragment = new KRoomListFragment();
		Bundle bundle = new Bundle();
		// Tells the shared list fragment which screen opened it; 0 is the value used for this
		// visit list.
		bundle.putInt("key_from_where", 0);
		listFragment.setArguments(bundle);
		transaction.add(R.id.frame_layout, listFragment, "KRoomVisitFragment");

		transaction.commitAllowingStateLoss();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_visit_recent, retryListener);
		loadListFragment();
		initData();
	}

	/**
	 * Empty; the list fragment loads its own data.
	 */
	public void initData() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_clear, menu);
		MenuItem clearAllItem = menu.findItem(R.id.menu_clear);
		// The title is set in code from ResourceHelper, replacing the one in the menu resource.
		clearAllItem.setTitle(ResourceHelper.getInstance().getString(R.string.clear_all));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_clear) {
			// The check covers the menu being used before loadListFragment has assigned the field.
			if (listFragment != null) {
				listFragment.confirmDeleteAll();
			}
		}

		// Clear all is still passed on to the superclass and tracked after the fragment call.
		boolean handled = super.onOptionsItemSelected(item);
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		return handled;
	}
}
