/*
 * Builds the alarm screen in code: a vertical list that gets one text row only when the system
 * reports a next alarm clock, showing its trigger time as Alarms.formatTime renders it.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.clockstallionFONT.alarm1stallionFONT.Alarms;

import java.util.Calendar;

/**
 * The alarm screen: one row for the alarm set on the device, with a menu on a long press.
 */
public class AlarmActivity extends Activity {

	final AlarmActivity activity = this;
	boolean closeAble = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);

		AlarmManager.AlarmClockInfo alarm = ((AlarmManager) getSystemService(ALARM_SERVICE)).getNextAlarmClock();
		// getNextAlarmClock is null when no alarm clock is set, and the list then stays empty.
		if (alarm != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(alarm.getTriggerTime());
			TextView row = new TextView(this);
			row.setText(Alarms.formatTime(this, calendar));
			// The child count is read before addView, so the first row is given index 0.
			row.setOnCreateContextMenuListener(new AlarmContextMenuListener(this, calendar, rows.getChildCount()));
			rows.addView(row);
		}
		setContentView(rows);
	}
}
