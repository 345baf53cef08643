/*
 * Drives the big clock widget. The first onUpdate of a process starts the update service, a timer
 * task delayed by one second and the keep-alive service, and updateIntent guards this so later
 * updates only refresh the context. The update service runs again on time ticks, date or time
 * changes and screen-on, and pushes one picture to every watch widget. Its ClockAsBitmap draws the
 * date digits and the battery bar over the inherited clock. onDeleted undoes all of this only when
 * no watch widget remains.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;

/**
 * The big clock widget: the small widget's clock plus the date row, the battery and the seconds.
 * Like the small one, its state lives in static fields that last as long as the process.
 */
public class watch extends AppWidgetProvider
    {
	public static Context stallionFONTextern_context = null;
	public static Handler mHandler = new Handler();
	public static Runnable UpdateTimeTask = new WatchUpdateTask();
	public static boolean handlerStop = false;
	/**
	 * Non-null once onUpdate has started everything, and set back to null in onDeleted so that a
	 * new placement starts again.
	 */
	public static Intent updateIntent = null;
	public static int oldOrientation = -1;
	public static int restarts = 0;

	public static boolean showSecondsOLD=false;
	public static boolean showBackgroundOLD=false;
	public static boolean showHour24OLD=false;
	public static boolean showDayMonthYearOLD=false;
	public static boolean showBatteryOLD=false;

	// The keep-alive's own action, so that its alarm is not the small widget's.
	static final String KEEP_ALIVE = "com.blah.blah.somemessage.watch";
	/**
	 * Digit drawables indexed by value, so a character c is drawn with dateDigits[c - '0'].
	 */
	static final int[] dateDigits = {R.drawable.s0, R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
			R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9};

	/**
	 * Draws the current seconds on the seconds view of this widget.
	 */
	public static void setSeconds()
		{
		watch_small.setSeconds();
		}

	/**
	 * Built the same way for setRepeating and for both cancels. The equal action and request code
	 * 0 make the system treat them as one PendingIntent, which is what lets cancel remove the
	 * alarm.
	 */
	static PendingIntent keepAlive(Context context)
		{
		return PendingIntent.getBroadcast(context, 0, new Intent(KEEP_ALIVE), 0);
		}

	/**
	 * Starts the update timer, the update service and the keep-alive, once per process.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
		{
		stallionFONTextern_context = context;
		// Only the first update after a fresh process, or after the last removal, starts anything;
		// placing a second widget leaves the running timer and services alone.
		if (updateIntent == null)
			{
			handlerStop = false;
			updateIntent = new Intent(context, stallionFONTUpdateService.class);
			context.startService(updateIntent);
			mHandler.postDelayed(UpdateTimeTask, 1000);
			// The keep-alive service's onCreate registers its receiver and sets the five-second
			// alarm.
			context.startService(new Intent(context, SetAlarmNoKill.class));
			}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		}

	/**
	 * Stops the update timer, the update service and the keep-alive once the last widget is removed.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
		{
		// While any watch widget is still placed, nothing is stopped, so removing one of two big
		// widgets keeps the timer, the service and the alarm running.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, watch.class)).length > 0)
			{
			super.onDeleted(context, appWidgetIds);
			return;
			}
		// The flag is set and the pending timer run is removed before the services stop.
		handlerStop = true;
		mHandler.removeCallbacks(UpdateTimeTask);
		context.stopService(new Intent(context, stallionFONTUpdateService.class));
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(keepAlive(context));
		context.stopService(new Intent(context, SetAlarmNoKill.class));
		updateIntent = null;
		super.onDeleted(context, appWidgetIds);
		}

	/**
	 * Builds the big clock image and pushes it to the widget. The clock itself is the small
	 * widget's; this service adds the date row and the battery.
	 */
	public static class stallionFONTUpdateService extends watch_small.stallionFONTUpdateService_small
		{
		{
		// An instance initializer runs after the superclass constructor and before onCreate, so
		// the inherited code already sees the big layout and a battery receiver tied to this
		// service.
		layoutId = R.layout.main;
		batteryReceiver = new BatteryLevelReceiver(this);
		}
		/**
		 * Each broadcast only starts this service again; because the service is already running,
		 * that call reaches onStart, which does the redraw.
		 */
		private BroadcastReceiver timeReceiver = new BroadcastReceiver()
			{
			@Override
			public void onReceive(Context context, Intent intent)
				{
				context.startService(new Intent(context, stallionFONTUpdateService.class));
				}
			};

		@Override
		public void onCreate()
			{
			super.onCreate();
			// TIME_TICK comes once a minute and reaches only receivers registered in code, which
			// is why it is registered here.
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(timeReceiver, filter);
			}

		@Override
		public void onDestroy()
			{
			unregisterReceiver(timeReceiver);
			super.onDestroy();
			}

		@Override
		public void onStart(Intent intent, int startId)
			{
			watch.stallionFONTextern_context = this;
			// One RemoteViews goes to every watch widget at once, through the provider's
			// ComponentName rather than through single ids.
			AppWidgetManager.getInstance(this).updateAppWidget(new ComponentName(this, watch.class), buildUpdate(this));
			}

		@Override
		public Bitmap ClockAsBitmap(String hour,String minute,String day,String month,String year, Boolean showAmPm,int BATlevel)
			{
			Bitmap myBitmap = super.ClockAsBitmap(hour, minute, day, month, year, showAmPm, BATlevel);
			Canvas myCanvas = new Canvas(myBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// Needs eight digit characters: two for the day, two for the month and four for the
			// year. For day "09" and month "11" the first four draws are 0, 9, 1 and 1 at posX[0]
			// to posX[3], and the year's digits follow. A shorter string or a non-digit character
			// makes charAt or the array index throw.
			String date = day + month + year;
			int[] posX = {day1PosX, day2PosX, month1PosX, month2PosX, year1PosX, year2PosX, year3PosX, year4PosX};
			for (int i = 0; i < posX.length; i++)
				{
				Bitmap digit = BitmapFactory.decodeResource(getResources(), dateDigits[date.charAt(i) - '0']);
				myCanvas.drawBitmap(Bitmap.createScaledBitmap(digit, dateZahlWidth, dateZahlHeight, false), posX[i], datePosY, paint);
				}

			// Read on every render, with true as the default, the same default the options screen
			// shows, so a toggle takes effect at the next redraw.
			if (getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0).getBoolean("showBattery", true))
				{
				Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.ag);
				myCanvas.drawBitmap(Bitmap.createScaledBitmap(bg, watch_small.batteryBgWidth, watch_small.batteryBgHeight, false), batteryBGposX, batteryBGposY, paint);
				// The bar is cut to the battery level, in percent of its width.
				int barWidth = watch_small.batteryBarWidth * BATlevel / 100;
				// For a bar width of 200 and a level of 37, barWidth is 200 * 37 / 100 = 74.
				// Integer division truncates, and level 0 gives 0, which is skipped because
				// createBitmap rejects a zero width.
				if (barWidth > 0)
					{
					// The bar is scaled to full width first and then cropped to its left barWidth
					// pixels, so a low level shows part of the bar instead of a squeezed one.
					Bitmap bar = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age), watch_small.batteryBarWidth, watch_small.batteryBarHeight, false);
					// Centres the bar vertically in the background: a background 40 high and a bar
					// 20 high place it 10 below batteryBGposY.
					int barPosY = batteryBGposY + (watch_small.batteryBgHeight - watch_small.batteryBarHeight) / 2;
					myCanvas.drawBitmap(Bitmap.createBitmap(bar, 0, 0, barWidth, watch_small.batteryBarHeight), batteryBALKENposX, barPosY, paint);
					}
				}
			return myBitmap;
			}
		}

	/**
	 * Keeps the widget alive: a repeating broadcast every 5 seconds starts the update service and
	 * the timer if nothing started them yet.
	 */
	public static class SetAlarmNoKill extends Service
		{
		BroadcastReceiver alarmReceiver = new UpdateServiceStarter(this);

		@Override
		public IBinder onBind(Intent intent)
			{
			return null;
			}

		@Override
		public void onCreate()
			{
			super.onCreate();
			// The receiver is registered before the alarm is set, because the first broadcast is
			// due at once.
			registerReceiver(alarmReceiver, new IntentFilter(KEEP_ALIVE));
			((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5*1000, keepAlive(this));
			}

		@Override
		public void onDestroy()
			{
			unregisterReceiver(alarmReceiver);
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(keepAlive(this));
			super.onDestroy();
			}
		}
    }
