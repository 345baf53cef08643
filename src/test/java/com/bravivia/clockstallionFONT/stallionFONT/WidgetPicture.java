/*
 * Turns a placed widget's clock image back into text so tests can compare it with strings. image
 * pulls the bitmap out of an ImageView, colour gives a placeholder resource's single colour, and
 * digit matches one sampled pixel against the ten digit colours; clock and date sample fixed
 * positions taken from watch_small.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

/**
 * Reads a placed widget's picture back: each placeholder image is one colour, so a pixel tells
 * which digit or mark was drawn there.
 */
final class WidgetPicture {

	static Bitmap image(View widget, int viewId) {
		ImageView view = (ImageView) widget.findViewById(viewId);
		// Null when the view has no drawable yet; otherwise the drawable is taken to be a
		// BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static int colour(int drawable) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
	}

	/** The digit drawn with its top left corner at x, y, or '?' where none is. */
	static char digit(Bitmap picture, int x, int y) {
		for (int d = 0; d < 10; d++) {
			// Samples five pixels inside the corner; the first digit whose colour matches wins, so
			// two digits sharing a colour would read as the lower one.
			if (picture.getPixel(x + 5, y + 5) == colour(watch_small.digitResource(d))) {
				return (char) ('0' + d);
			}
		}
		return '?';
	}

	/** The clock as drawn, e.g. "13:05", "01PM05" or "12AM05". */
	static String clock(View widget) {
		Bitmap picture = image(widget, R.id.clockID);
		int y = watch_small.margin;
		// The mark between hours and minutes gives the format: dp reads as ':', am and pm as their
		// letters, anything else as '?', so a 12-hour picture reads like "09AM41".
		int mark = picture.getPixel(watch_small.stallionFONTUpdateService_small.dpPosX + 5, y + 5);
		return "" + digit(picture, watch_small.stallionFONTUpdateService_small.hour1PosX, y)
				+ digit(picture, watch_small.stallionFONTUpdateService_small.hour2PosX, y)
				+ (mark == colour(R.drawable.dp) ? ":" : mark == colour(R.drawable.am) ? "AM" : mark == colour(R.drawable.pm) ? "PM" : "?")
				+ digit(picture, watch_small.stallionFONTUpdateService_small.minute1PosX, y)
				+ digit(picture, watch_small.stallionFONTUpdateService_small.minute2PosX, y);
	}

	/** The big widget's date row as drawn, e.g. "12152026". */
	static String date(View widget) {
		Bitmap picture = image(widget, R.id.clockID);
		String shown = "";
		// Digits are read in this array's order; whether day or month comes first depends on the
		// date setting, as WatchTest's two expected orders show.
		for (int x : new int[] {watch_small.stallionFONTUpdateService_small.day1PosX, watch_small.stallionFONTUpdateService_small.day2PosX,
				watch_small.stallionFONTUpdateService_small.month1PosX, watch_small.stallionFONTUpdateService_small.month2PosX,
				watch_small.stallionFONTUpdateService_small.year1PosX, watch_small.stallionFONTUpdateService_small.year2PosX,
				watch_small.stallionFONTUpdateService_small.year3PosX, watch_small.stallionFONTUpdateService_small.year4PosX}) {
			shown += digit(picture, x, watch_small.stallionFONTUpdateService_small.datePosY);
		}
		return shown;
	}
}
