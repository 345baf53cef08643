/*
 * Drives the watch widget through a fake home screen and checks what it draws and what it leaves
 * running. setUp fixes the clock, posts a half-full battery, places one widget and ticks once, so
 * every test starts from a drawn picture read back through WidgetPicture. The first test removes
 * widgets one at a time to check that the update loop, service, alarms and receivers stop only
 * when the last widget goes. The second test edits the shared preferences and ticks again to see
 * the redraw follow them.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenHost.WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTest {

	HomeScreenHost host;
	SharedPreferences settings;
	int id;

	@Before
	public void setUp() {
		// The time must be set before placing, since the expected clock and date strings in the
		// tests come from this instant.
		SystemClock.setCurrentTimeMillis(WatchSmallTest.at(15, 9, 41));
		host = new HomeScreenHost();
		settings = host.app.getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0);
		// Sticky, so the widget reads level 50 whenever it registers; that level is why the bar
		// checked below covers only half its width.
		host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		id = host.place(watch.class);
		host.tick(1);
	}

	int pixel(int x, int y) {
		return WidgetPicture.image(host.shown(id), R.id.clockID).getPixel(x, y);
	}

	@Test
	public void placedWidgetShowsClockDateBatteryAndSecondsUntilRemoved() {
		assertEquals("09AM41", WidgetPicture.clock(host.shown(id)));
		assertEquals("12152026", WidgetPicture.date(host.shown(id)));
		// Half the bar is drawn over the battery's background.
		int barX = watch_small.stallionFONTUpdateService_small.batteryBALKENposX;
		int y = watch_small.dritteZeileMitteY;
		// Five pixels in from the bar's left end the bar colour shows, while five pixels short of
		// its full width the background colour shows through.
		assertEquals(WidgetPicture.colour(R.drawable.age), pixel(barX + 5, y));
		assertEquals(WidgetPicture.colour(R.drawable.ag), pixel(barX + watch_small.batteryBarWidth - 5, y));
		assertEquals(View.VISIBLE, host.shown(id).findViewById(R.id.imageView1).getVisibility());

		// A second widget keeps the clock going when the first is removed.
		int second = host.place(watch.class);
		host.remove(watch.class, id);
		// The update task must still be scheduled while any widget remains placed.
		assertTrue(watch.mHandler.hasCallbacks(watch.UpdateTimeTask));
		host.remove(watch.class, second);
		assertFalse(watch.mHandler.hasCallbacks(watch.UpdateTimeTask));
		assertEquals(watch.stallionFONTUpdateService.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// Receivers are only checked after every service the host started has been destroyed.
		for (Service service : host.services.values()) {
			service.onDestroy();
		}
		for (String action : new String[] {Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_TIME_TICK, watch.KEEP_ALIVE}) {
			assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	@Test
	public void settingsChangeDateOrderBatteryBackgroundAndSeconds() throws Exception {
		Bitmap seconds = WidgetPicture.image(host.shown(id), R.id.imageView1);
		// Waiting a real second makes the next tick draw a different seconds picture.
		Thread.sleep(1000);
		host.tick(1);
		assertFalse(seconds.sameAs(WidgetPicture.image(host.shown(id), R.id.imageView1)));

		settings.edit().putBoolean("showDayMonthYear", true).putBoolean("showBattery", false)
				.putBoolean("showSeconds", false).putBoolean("showBackground", true).commit();
		host.tick(1);
		assertEquals("15122026", WidgetPicture.date(host.shown(id)));
		assertEquals(0, pixel(watch_small.stallionFONTUpdateService_small.batteryBGposX + 5, watch_small.dritteZeileMitteY));
		assertTrue(host.shown(id).findViewById(R.id.imageView1).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, host.shown(id).findViewById(R.id.widget_bg).getVisibility());
	}
}
