package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Calendar;
import java.util.List;

/**
 * Service that listens for its own repeating broadcast, which AlarmManager sends every 5 seconds.
 */
public class watch_small$SetAlarmNoKill extends Service 
    {
   

	// BroadcastReceiver for the repeating alarm broadcast.
   BroadcastReceiver alarmReceiver = new SmallUpdateServiceStarter(this);
   
 // Checks whether the update service is the top component of a running task
 public boolean isServiceRunning() 
 		{
     ActivityManager manager = (ActivityManager)
   		  getSystemService(Context.ACTIVITY_SERVICE);
     // Returns true if the top component of any running task, compared case-insensitively, is the
     // update service.
     List<ActivityManager.RunningTaskInfo> su = manager.getRunningTasks(Integer.MAX_VALUE);
     Boolean found = false;
     for (int i=0;i<su.size();i++)
   	  {
       if (su.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{com.bravivia.clockstallionFONT.stallionFONT/com.bravivia.clockstallionFONT.stallionFONT.watch_small$stallionFONTUpdateService_small}"))
   	  	{
           found = true;
   	  	}

       String Text = ""+ su.get(i).topActivity.toString();

   	  }
     return found;
 		}

 public boolean isWidgetRunning() 
		{
		    
   AppWidgetManager mgr = AppWidgetManager.getInstance(this);
   int[] appIds = mgr.getAppWidgetIds(new ComponentName(this, watch_small.class));
   Boolean idx = false;

   // True when at least one instance of this widget is placed.
   if (appIds.length > 0) 
		{
		String Text = ""+appIds.length;
           idx = true;
		} 
	else 
		{
		idx =false;
		}
   return idx;
		}

@Override
	public IBinder onBind(Intent intent) 
		{
   return null;

		}

@Override
	public void onCreate() 
		{

	// Start Update Service
	if (watch_small.updateIntent==null)
		{
		// Starts the update service and the timer task only if onUpdate has not done so in this
		// process.
		watch_small.updateIntent = new Intent(this, watch_small$stallionFONTUpdateService_small.class);	
    	this.startService(watch_small.updateIntent);  
        watch_small.mHandler.postDelayed(watch_small.UpdateTimeTask,1000);
		}    	
	
	
    // Registered before the alarm is set, because the first broadcast fires at the current time.
    // The action string must match the intent below.
    registerReceiver(alarmReceiver, new IntentFilter("com.blah.blah.somemessage"));
    Intent intent = new Intent("com.blah.blah.somemessage");
    // Same intent and request code 0, so repeated calls get the same PendingIntent and
    // setRepeating replaces the earlier alarm instead of adding another.
    PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
    Calendar cal = Calendar.getInstance();
    int sec = cal.get(Calendar.SECOND);

    // Sent out every 5 seconds.
    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5*1000, pending);
    super.onCreate();
	}

@Override
	public void onDestroy() 
		{
    super.onDestroy();
		}

    @Override
	public void onStart(Intent intent, int startId) 
		{
	    // Every start command reruns onCreate, which registers the receiver and schedules the
	    // alarm again.
	    this.onCreate();
		}


}
