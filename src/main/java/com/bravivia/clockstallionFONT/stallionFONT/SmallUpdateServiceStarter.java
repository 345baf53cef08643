/*
 * Starts the small widget's update service and its timed update task, but only on the first
 * broadcast. The static updateIntent also acts as the flag that shows they were started, so later
 * broadcasts do nothing while it is non-null.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmallUpdateServiceStarter extends BroadcastReceiver{
	final watch_small.SetAlarmNoKill smallSetAlarmNoKill;
	
	SmallUpdateServiceStarter(watch_small.SetAlarmNoKill alarmNoKill){
		super();
		this.smallSetAlarmNoKill = alarmNoKill;
	}
	
@Override
public final void onReceive(Context context, Intent intent) {
	if(watch_small.updateIntent ==null){
		watch_small.updateIntent = new Intent(context, watch_small.stallionFONTUpdateService_small.class);
		context.startService(watch_small.updateIntent);
		// The first update-task run comes one second after the service is started.
		watch_small.mHandler.postDelayed(watch_small.UpdateTimeTask, 1000);
	}
}

}
