/*
 * SetAlarm stores the service intent in a static field of watch_small before starting the service.
 * CancelAlarm rebuilds a matching PendingIntent so that the system can find and cancel the
 * repeating alarm.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the small widget's keep-alive service and cancels it with its repeating broadcast.
 */
final class NoTaskKill_small {

	void SetAlarm(Context context, watch_small widget) {
		watch_small.alarmIntent = new Intent(context, watch_small.SetAlarmNoKill.class);
		context.startService(watch_small.alarmIntent);
	}

	void CancelAlarm(Context context) {
		// The same action and request code as in SetAlarmNoKill, so this is the alarm it set.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent("com.blah.blah.somemessage"), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
		// The alarm goes first, so no broadcast is left to arrive once the service has stopped.
		context.stopService(new Intent(context, watch_small.SetAlarmNoKill.class));
	}
}
