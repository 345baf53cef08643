/*
 * Starts the large widget's update service and schedules its update task on the first broadcast
 * only. The static watch.updateIntent, null until then, acts as the started flag.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateServiceStarter extends BroadcastReceiver{
	final watch.SetAlarmNoKill setAlarmNoKill;
	
	UpdateServiceStarter(watch.SetAlarmNoKill alarmNoKill){
		super();
		this.setAlarmNoKill = alarmNoKill;
	}
	
@Override
public final void onReceive(Context context, Intent intent) {
	if(watch.updateIntent ==null){
		watch.updateIntent = new Intent(context, watch.stallionFONTUpdateService.class);
		context.startService(watch.updateIntent);
		// The first run of the update task is queued one second after the service is started.
		watch.mHandler.postDelayed(watch.UpdateTimeTask, 1000);
	}
}

}
