package com.bravivia.clockstallionFONT.stallionFONT;

import android.view.ContextMenu;
import android.view.View;

import com.bravivia.clockstallionFONT.alarm1stallionFONT.Alarms;

import java.util.Calendar;

/**
 * Builds the context menu for one alarm. The header shows that alarm's time, and every entry
 * carries the same alarmId.
 */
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

		// The third argument orders the entries 1 to 3. The fourth is a string resource id used as
		// the title.
		menu.add(0, alarmId, 1, 2131165243);
		menu.add(0, alarmId, 2, 2131165244);
		menu.add(0, alarmId, 3, 2131165245);

		host.activity.closeAble = false;
	}

}
