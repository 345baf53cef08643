/*
 * Stores the battery level from each broadcast in the small widget service's BATlevel field. It
 * works the same way as the large widget's receiver.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmallBatteryLevelReceiver extends BroadcastReceiver {

	final watch_small.stallionFONTUpdateService_small smallService;

	SmallBatteryLevelReceiver(watch_small.stallionFONTUpdateService_small service) {
		super();
		this.smallService = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// If the "level" extra is missing, 0 is stored.
		smallService.BATlevel = intent.getIntExtra("level", 0);
	}

}
