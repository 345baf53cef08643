/*
 * Builds the context menu for one alarm row. The header shows the alarm's time formatted through
 * Alarms.formatTime, and the edit, toggle and delete entries all use the alarm id as their item
 * id, so the chosen item carries the id of that alarm.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.view.ContextMenu;
import android.view.View;

import com.bravivia.clockstallionFONT.alarm1stallionFONT.Alarms;

import java.util.Calendar;

final class AlarmContextMenuListener implements View.OnCreateContextMenuListener {

	final AlarmActivity host;
	final Calendar calendar;
	final int alarmId;

	AlarmContextMenuListener(AlarmActivity host, Calendar calendar, int alarmId) {
		this.host = host;
		this.calendar = calendar;
		this.alarmId = alarmId;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.setHeaderTitle(Alarms.formatTime(host.activity, calendar));

		// The third argument orders the entries 1 to 3. The fourth is the string resource used as
		// the title.
		menu.add(0, alarmId, 1, R.string.alarm_menu_edit);
		menu.add(0, alarmId, 2, R.string.alarm_menu_toggle);
		menu.add(0, alarmId, 3, R.string.alarm_menu_delete);

		// Each time this menu is built, the host activity's closeAble flag is set to false.
		host.activity.closeAble = false;
	}

}
