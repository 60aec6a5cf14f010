/*
 * Timer task that sends queued room chat messages once they have waited at least three seconds,
 * then takes them off the controller's session list.
 */
package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.model.KRoomSessionItem;

import java.util.ArrayList;
import java.util.TimerTask;

class RoomSessionSendTask extends TimerTask {

	final KRoomChatController chatController;
	
	RoomSessionSendTask(KRoomChatController chatController) {
		this.chatController = chatController;
	}
	
	@Override
	public void run() {
		// Loops over a clone so that removing sent sessions from the shared list cannot disturb
		// the iteration.
		@SuppressWarnings("unchecked")
		ArrayList<KRoomSessionItem> sessions = (ArrayList<KRoomSessionItem>) 
				chatController.sessions.clone();
		for (KRoomSessionItem session : sessions) {
			long currentTime = System.currentTimeMillis();
			long time = session.getTime();
			// Example: a session stamped at 1000 ms is sent at 4000 ms, since 3000 is at least
			// 3000; at 3999 ms it waits for a later run.
			if (currentTime - time >= 3000L) {
				RoomFacade.sendText(session.getRepeatUid(), 
						session.getContent(), session.getSessionId());
				chatController.sessions.remove(session);
			}
		}
	}
	
}
