/*
 * Checks the alarm screen. With no alarm clock the list is empty; with one set for 7:30 tomorrow,
 * a long press opens a dialog titled with the time, lists edit, toggle and delete, and clears
 * closeAble. After the system is switched to 24-hour time, reopening shows "07:30".
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

	final Context app = RuntimeEnvironment.getApplication();

	LinearLayout open() {
		AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		// The activity's content view is the first child of android.R.id.content.
		return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void longPressOnTheAlarmShowsItsMenuHeadedByItsTime() {
		assertEquals(0, open().getChildCount());

		// Tomorrow keeps the alarm in the future; seconds and milliseconds stay as they are now,
		// which the minute format ignores.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 30);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarms.setAlarmClock(new AlarmManager.AlarmClockInfo(c.getTimeInMillis(), null),
				PendingIntent.getBroadcast(app, 0, new Intent("alarm"), 0));
		LinearLayout rows = open();
		AlarmActivity activity = (AlarmActivity) rows.getContext();
		rows.getChildAt(0).performLongClick();

		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The default 12-hour setting selects the "h:mm a" pattern.
		assertEquals("7:30 AM", shadowOf(menu).getTitle().toString());
		int[] titles = {R.string.alarm_menu_edit, R.string.alarm_menu_toggle, R.string.alarm_menu_delete};
		for (int i = 0; i < 3; i++) {
			MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(i);
			assertEquals(app.getString(titles[i]), item.getTitle().toString());
			// All items share id 0 and are told apart by their order, 1 to 3.
			assertEquals(0, item.getItemId());
			assertEquals(i + 1, item.getOrder());
		}
		assertFalse(activity.closeAble);

		// is24HourFormat reads this setting, so the next open formats with "HH:mm".
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		open().getChildAt(0).performLongClick();
		assertEquals("07:30", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}
}
