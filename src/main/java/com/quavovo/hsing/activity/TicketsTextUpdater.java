/*
 * Runnable that writes the stored ticket count into the ring-set ticket label, using the
 * get_tickets_d format string under Locale.US so the digits are Western numerals.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;

class TicketsTextUpdater implements Runnable {
	final KRoomRingSetActivity activity;
	final int tickets;

	TicketsTextUpdater(KRoomRingSetActivity activity, int tickets) {
		this.activity = activity;
		this.tickets = tickets;
	}

	@Override
	public void run() {
		activity.ringSetTicketText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.get_tickets_d), tickets));
	}
}
