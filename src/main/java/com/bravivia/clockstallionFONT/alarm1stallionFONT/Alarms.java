/*
 * Turns a calendar's time of day into text, using the device's 12- or 24-hour setting, which is
 * read again on every call.
 */
package com.bravivia.clockstallionFONT.alarm1stallionFONT;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class Alarms {

	/**
	 * The time of day of c, in 24-hour form or in 12-hour form with AM/PM, as the device is set.
	 */
	public static String formatTime(Context context, Calendar c) {
		// For half past seven in the evening this gives "19:30" or "7:30 PM".
		String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
		return DateFormat.format(format, c).toString();
	}
}
