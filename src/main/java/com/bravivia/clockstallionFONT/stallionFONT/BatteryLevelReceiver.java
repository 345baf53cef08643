/*
 * Each battery broadcast this receiver gets is copied into the update service's BATlevel field,
 * which the receiver and the service share.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {

	final watch.stallionFONTUpdateService service;

	BatteryLevelReceiver(watch.stallionFONTUpdateService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// If the intent has no "level" extra, 0 is stored.
		service.BATlevel = intent.getIntExtra("level", 0);
	}

}
