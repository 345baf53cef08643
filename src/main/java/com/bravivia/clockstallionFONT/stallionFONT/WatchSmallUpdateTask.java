/*
 * Runs on the small widget's handler about once per second and checks the shared preferences for
 * changes. A new background flag pushes a main_small layout to the widget with widget_bg shown or
 * hidden. A new 24-hour or day/month/year flag, a new screen orientation, or any of the first ten
 * runs starts the service again through watch_small.updateIntent. The static OLD fields in
 * watch_small keep the last values seen, so work happens only on change. Each run posts
 * UpdateTimeTask again for the next whole second unless handlerStop is set.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Periodic task that updates the small clock widget.
 *
 */
final class WatchSmallUpdateTask implements Runnable{
	@Override
	public final void run(){
		Context c = watch_small.stallionFONTextern_context;
		SharedPreferences settings = null; 
		try{
			// If the context is still null or the preferences cannot be opened, this run is
			// skipped and retried at the next second.
			settings = watch_small.stallionFONTextern_context.getSharedPreferences(watch_small.stallionFONTPREFS_NAME, Context.MODE_WORLD_READABLE);
		}catch(Exception e){
			// wait until the start of the next second
			String millis = "" + System.currentTimeMillis();
			// The delay to the next whole second comes from the last three digits of the
			// millisecond clock. For example, at a time ending in 347 ms, 1000 - 347 = 653 ms.
			Integer delay = 1000-Integer.parseInt(millis.substring(millis.length()-3, millis.length()));

			if (!watch_small.handlerStop) watch_small.mHandler.postDelayed(watch_small.UpdateTimeTask, delay);
			return;
		}
		try{
			boolean bg = settings.getBoolean("showBackground", false);
			// The layout is only rebuilt when the flag differs from the last value seen.
			if(bg!=watch_small.showBackgroundOLD){
				watch_small.showBackgroundOLD=bg;
				RemoteViews views = new RemoteViews(c.getPackageName(),R.layout.main_small);
				if(bg){
					views.setViewVisibility(R.id.widget_bg, View.VISIBLE);
					}else{
					views.setViewVisibility(R.id.widget_bg, -1);
					}

				ComponentName name  =  new ComponentName(c, watch_small.class);
				AppWidgetManager  appwidgetmanager  =  AppWidgetManager.getInstance(c);
				appwidgetmanager.updateAppWidget(name,  views);
			}
			boolean h24 = settings.getBoolean("Hour24", false);
			boolean ddmmyy = settings.getBoolean("showDayMonthYear", false);
			if(h24!=watch_small.showHour24OLD || ddmmyy!=watch_small.showDayMonthYearOLD){
				watch_small.showHour24OLD=h24;
				watch_small.showDayMonthYearOLD=ddmmyy;
				c.startService(watch_small.updateIntent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The next run is queued before the orientation check and the restart counter.
		String millis = "" + System.currentTimeMillis();
		Integer delay = 1000-Integer.parseInt(millis.substring(millis.length()-3, millis.length()));

		if (!watch_small.handlerStop) watch_small.mHandler.postDelayed(watch_small.UpdateTimeTask, delay);
		try{
			int orientation = c.getResources().getConfiguration().orientation;
			// oldOrientation remembers the last orientation seen, so one rotation starts the
			// service once.
			if(watch_small.oldOrientation!=orientation){
				watch_small.oldOrientation=orientation;
				c.startService(watch_small.updateIntent);
			}
		}catch(Exception e){
		e.printStackTrace();
		}

		// The service is restarted on each run until restarts reaches 10.
		if(watch_small.restarts<10){
			// The counter is never reset here, so only the first ten runs reach this call.
			watch_small.restarts++;
			try{
				c.startService(watch_small.updateIntent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
