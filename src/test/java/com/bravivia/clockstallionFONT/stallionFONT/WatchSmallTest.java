/*
 * Drives the small widget through HomeScreenHost at a fixed time, 13:05, and reads its clock from
 * the shown picture. Placing the widget must start both services, one keep-alive alarm and, with
 * autowallpaperMode on, a wallpaper. Setting changes must show after one tick, time ticks must
 * redraw, and the 12-hour clock must keep midnight as 00 and noon as 12. The keep-alive must start
 * the update service only once updateIntent is null, and destroyed services must release their
 * receivers and alarm. Removing the last widget must stop both services, cancel the alarm and call
 * System.exit(0).
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenHost.WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchSmallTest {

	HomeScreenHost host;
	SharedPreferences settings;
	AlarmManager alarms;

	/**
	 * Seconds are set to 0, but milliseconds keep their current value, which the minute-level
	 * checks ignore.
	 */
	static long at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
		return c.getTimeInMillis();
	}

	@Before
	public void setUp() {
		// Set before the host is built, so the first placement draws 13:05.
		SystemClock.setCurrentTimeMillis(at(15, 13, 5));
		host = new HomeScreenHost();
		settings = host.app.getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0);
		alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
	}

	int visibility(int id, int viewId) {
		return host.shown(id).findViewById(viewId).getVisibility();
	}

	/**
	 * Fires every scheduled alarm and runs the main looper, but doesn't drain service starts, so a
	 * test can inspect them.
	 */
	void fireKeepAlive() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			shadowOf(alarms).fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placedWidgetShowsTheTimeFollowsItsSettingsAndOpensTheOptions() {
		// Set before placing, so the first render already sets the wallpaper.
		settings.edit().putBoolean("autowallpaperMode", true).commit();
		int id = host.place(watch_small.class);
		assertTrue(host.services.containsKey(watch_small.stallionFONTUpdateService_small.class));
		assertTrue(host.services.containsKey(watch_small.SetAlarmNoKill.class));
		// Only the keep-alive alarm is scheduled.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertNotNull(shadowOf(WallpaperManager.getInstance(host.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The 12-hour picture reads hour, then AM or PM, then minute, so 13:05 gives "01PM05".
		assertEquals("01PM05", WidgetPicture.clock(host.shown(id)));

		settings.edit().putBoolean("Hour24", true).putBoolean("showBackground", true).commit();
		host.tick(1);
		assertEquals("13:05", WidgetPicture.clock(host.shown(id)));
		assertEquals(View.VISIBLE, visibility(id, R.id.widget_bg));

		// A time tick redraws the clock; the background stays as the setting put it.
		SystemClock.setCurrentTimeMillis(at(15, 13, 6));
		// The broadcast goes to receivers registered in code; runServices then runs the service
		// start they asked for.
		host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.runServices();
		assertEquals("13:06", WidgetPicture.clock(host.shown(id)));
		assertEquals(View.VISIBLE, visibility(id, R.id.widget_bg));

		settings.edit().putBoolean("showBackground", false).commit();
		host.tick(1);
		assertTrue(visibility(id, R.id.widget_bg) != View.VISIBLE);

		// A click on the widget's background must open the options screen.
		host.shown(id).findViewById(R.id.background).performClick();
		Intent opened = shadowOf(host.app).getNextStartedActivity();
		assertEquals(watchoptions.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void twelveHourClockKeepsMidnightAsZeroAndNoonAsTwelve() {
		int id = host.place(watch_small.class);
		// Midnight, noon and the last minute of the day: 0:05 must read "00AM05" rather than 12,
		// and 12:00 must read "12PM00".
		long[] times = {at(16, 0, 5), at(16, 12, 0), at(16, 23, 59)};
		String[] shown = {"00AM05", "12PM00", "11PM59"};
		for (int i = 0; i < times.length; i++) {
			SystemClock.setCurrentTimeMillis(times[i]);
			host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			host.runServices();
			assertEquals(shown[i], WidgetPicture.clock(host.shown(id)));
		}
	}

	@Test
	public void keepAliveStartsTheServiceOnlyWhenNoneWasStarted() {
		host.place(watch_small.class);
		// Placement set updateIntent, so the keep-alive starts nothing.
		fireKeepAlive();
		assertNull(shadowOf(host.app).getNextStartedService());

		// Clearing it mimics lost widget state, so the next keep-alive must start exactly one
		// update service.
		watch_small.updateIntent = null;
		fireKeepAlive();
		Intent started = shadowOf(host.app).getNextStartedService();
		assertEquals(watch_small.stallionFONTUpdateService_small.class.getName(), started.getComponent().getClassName());
		assertNull(shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void dateReceiverStartsTheServiceForActionsSortingAtOrAfterItsOwn() {
		watch_small.stallionFONTDateReceiver receiver = new watch_small.stallionFONTDateReceiver();
		// Called directly, with no widget placed: ACTION_BATTERY_LOW must start no service, and
		// ACTION_DATE_CHANGED must start one.
		receiver.onReceive(host.app, new Intent(Intent.ACTION_BATTERY_LOW));
		assertNull(shadowOf(host.app).getNextStartedService());
		receiver.onReceive(host.app, new Intent(Intent.ACTION_DATE_CHANGED));
		assertNotNull(shadowOf(host.app).getNextStartedService());
	}

	@Test
	public void destroyedServicesLetGoOfTheirReceiversAndAlarm() {
		host.place(watch_small.class);
		// Three ticks let the services register their receivers.
		host.tick(3);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		assertEquals(1, shadowOf(host.app).getReceiversForIntent(battery).size());

		for (Service service : host.services.values()) {
			// Called directly, so the services stay in the host's map.
			service.onDestroy();
		}
		assertTrue(shadowOf(host.app).getReceiversForIntent(battery).isEmpty());
		// No receiver is left for the small widget's keep-alive action, and no alarm stays
		// scheduled.
		assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent("com.blah.blah.somemessage")).isEmpty());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void removingTheLastWidgetStopsServiceAndAlarmThenEndsTheProcess() {
		int first = host.place(watch_small.class);
		// Two widgets are placed, so the first removal is not the last.
		int second = host.place(watch_small.class);
		SecurityManager old = System.getSecurityManager();
		// Allows everything except exit, which becomes a SecurityException carrying the status, so
		// the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The other widget stays, and so do the service, the alarm and the process.
			host.remove(watch_small.class, first);
			assertNull(shadowOf(host.app).getNextStoppedService());
			// The exception leaves remove at the exit, after the stops and the cancel that the
			// next asserts check.
			SecurityException exit = assertThrows(SecurityException.class, () -> host.remove(watch_small.class, second));
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally, so later code can exit normally again.
			System.setSecurityManager(old);
		}
		assertTrue(watch_small.handlerStop);
		// Stops are recorded in order: the update service first, then the keep-alive.
		assertEquals(watch_small.stallionFONTUpdateService_small.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(watch_small.SetAlarmNoKill.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
