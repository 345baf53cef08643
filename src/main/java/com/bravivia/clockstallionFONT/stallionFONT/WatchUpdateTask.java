/*
 * Runs on the large widget's handler about once per second. It works out from PowerManager whether
 * the screen is on, then reads the preferences file named by watch_small.stallionFONTPREFS_NAME,
 * which is the same name the small widget uses. Changed flags for seconds or background rebuild
 * the main layout with imageView1 or widget_bg shown or hidden. Changed 24-hour, date or battery
 * flags, a new orientation, or any of the first ten runs start the service again through
 * watch.updateIntent. The static OLD fields in watch remember the last values. Unless handlerStop
 * is set, UpdateTimeTask is posted again at the start of the next second.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Periodic task that updates the clock widget.
 *
 */
final class WatchUpdateTask implements Runnable{
	@Override
	public final void run(){
		Context c = watch.stallionFONTextern_context;
		PowerManager pm;
		try{
			// If the context is not ready yet, getting PowerManager fails and the run is retried
			// at the next second without doing any other work.
			pm = (PowerManager) watch.stallionFONTextern_context.getSystemService(Context.POWER_SERVICE);
		}catch(Exception e){
			// wait until the start of the next second
			String millis = "" + System.currentTimeMillis();
			Integer delay = 1000-Integer.parseInt(millis.substring(millis.length()-3, millis.length()));

			if (!watch.handlerStop) watch.mHandler.postDelayed(watch.UpdateTimeTask, delay);
			return;
		}
		// The screen state only controls the seconds update below.
		boolean isScreenOn = pm.isScreenOn();
		SharedPreferences settings = null; 
		try{
			// If the preferences cannot be read, this also falls back to a retry at the next
			// second.
			settings = watch.stallionFONTextern_context.getSharedPreferences(watch_small.stallionFONTPREFS_NAME, Context.MODE_WORLD_READABLE);
		}catch(Exception e){
			String millis = "" + System.currentTimeMillis();
			Integer delay = 1000-Integer.parseInt(millis.substring(millis.length()-3, millis.length()));

			if (!watch.handlerStop) watch.mHandler.postDelayed(watch.UpdateTimeTask, delay);
			return;
		}
		try{
			// The seconds setting defaults to true, so when it is missing the seconds are shown.
			boolean sec = settings.getBoolean("showSeconds", true);
			// watch.setSeconds runs on every tick while seconds are enabled, but only when the
			// screen is on.
			if(sec && isScreenOn) {
				watch.setSeconds();
			}
			// The seconds view visibility is only pushed to the widget when the setting differs
			// from the last value seen.
			if(sec!=watch.showSecondsOLD){
				watch.showSecondsOLD=sec;
				RemoteViews views = new RemoteViews(c.getPackageName(),R.layout.main);

				if(sec){
					views.setViewVisibility(R.id.imageView1, View.VISIBLE);
				}else{
					views.setViewVisibility(R.id.imageView1, -1);
				}

				ComponentName name  =  new ComponentName(c, watch.class);
				AppWidgetManager  appwidgetmanager  =  AppWidgetManager.getInstance(c);
				appwidgetmanager.updateAppWidget(name,  views);
			}
			boolean bg = settings.getBoolean("showBackground", false);
			if(bg!=watch.showBackgroundOLD){
				watch.showBackgroundOLD=bg;
				RemoteViews views = new RemoteViews(c.getPackageName(),R.layout.main);
				if(bg){
					views.setViewVisibility(R.id.widget_bg, View.VISIBLE);
					}else{
					views.setViewVisibility(R.id.widget_bg, -1);
					}

				ComponentName name  =  new ComponentName(c, watch.class);
				AppWidgetManager  appwidgetmanager  =  AppWidgetManager.getInstance(c);
				appwidgetmanager.updateAppWidget(name,  views);
			}
			boolean h24 = settings.getBoolean("Hour24", false);
			boolean ddmmyy = settings.getBoolean("showDayMonthYear", false);
			// The battery setting defaults to true when it is absent.
			boolean bat = settings.getBoolean("showBattery", true);
			// Any one of the three flags changing is enough to start the service again, and all
			// three remembered values are updated together.
			if(h24!=watch.showHour24OLD || ddmmyy!=watch.showDayMonthYearOLD || watch.showBatteryOLD!=bat){
				watch.showHour24OLD=h24;
				watch.showDayMonthYearOLD=ddmmyy;
				watch.showBatteryOLD=bat;
				c.startService(watch.updateIntent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		String millis = "" + System.currentTimeMillis();
		// The delay aligns to the next whole second. For example, at a time ending in 920 ms the
		// delay is 1000 - 920 = 80 ms.
		Integer delay = 1000-Integer.parseInt(millis.substring(millis.length()-3, millis.length()));

		// The next run is posted before the orientation check and the restart count, and both of
		// those steps catch their own exceptions.
		if (!watch.handlerStop) watch.mHandler.postDelayed(watch.UpdateTimeTask, delay);
		try{
			int orientation = c.getResources().getConfiguration().orientation;
			// A new orientation starts the service once and is then remembered.
			if(watch.oldOrientation!=orientation){
				watch.oldOrientation=orientation;
				c.startService(watch.updateIntent);
			}
		}catch(Exception e){
		e.printStackTrace();
		}

		// Each run restarts the service while restarts is below 10, so these extra restarts are
		// bounded.
		if(watch.restarts<10){
			// restarts only counts up here, so the start call below runs on the first ten runs and
			// then stops.
			watch.restarts++;
			try{
				c.startService(watch.updateIntent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
