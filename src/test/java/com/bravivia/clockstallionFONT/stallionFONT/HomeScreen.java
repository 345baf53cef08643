/*
 * Renders both widgets as a home screen would show them soon after start. It places the small and
 * the big widget, lets three seconds pass, fires each scheduled keep-alive alarm once and lets one
 * more second pass. It then saves each widget's view as an 800 by 560 PNG; it asserts nothing, and
 * the pictures are its output.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the home screen would: places both widgets, lets them tick, fires the
 * keep-alive once and writes each widget as it is shown to a PNG. Run with
 * mvn -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenHost.WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

	@Test
	public void start() throws Exception {
		// The device's clock shows the real time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		HomeScreenHost host = new HomeScreenHost();
		// Placed first, so it gets id 1 and the big widget gets id 2.
		int small = host.place(watch_small.class);
		int big = host.place(watch.class);
		host.tick(3);
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			shadowOf(alarms).fireAlarm(alarm);
		}
		// Runs whatever the alarm broadcasts started before the views are captured.
		host.tick(1);
		write(host.shown(small), "watch_small.png");
		write(host.shown(big), "watch.png");
	}

	static void write(View view, String name) throws Exception {
		// Exact specs force 800 by 560, whatever size the layout asks for.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 560);
		Bitmap picture = Bitmap.createBitmap(800, 560, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File file = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file);
	}
}
