/*
 * Parses the text confirmed in the ring-set dialog as an integer and hands it to the native room
 * layer as the arena condition.
 */
package com.quavovo.hsing.activity;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.dialog.RingSetDialog;

class ArenaConditionListener implements RingSetDialog.OnConfirmListener {
	final KRoomRingSetActivity activity;
	ArenaConditionListener(KRoomRingSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String conditionStr) {
		try {
			// Empty or non-numeric text throws here, and the catch swallows it, so no condition is
			// sent.
			int arenaCondition = Integer.valueOf(conditionStr);
			KRoomJNI.setArenaCondition(arenaCondition);
		} catch (Exception ignored) {
		}
	}
}
