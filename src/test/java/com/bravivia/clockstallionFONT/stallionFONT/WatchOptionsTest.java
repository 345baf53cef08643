/*
 * Checks the options screen with a small widget placed at 13:05. Every box must start at its
 * default, checking Hour24 must store true and make the widget show "13:05" after one tick, and a
 * reopened screen must show the box checked. Each of the close, dismiss, pictures and market
 * buttons must finish the screen; pictures must also start watchpics, and market must start a view
 * intent.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenHost.WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchOptionsTest {

	static watchoptions open() {
		return Robolectric.buildActivity(watchoptions.class).setup().get();
	}

	static boolean checked(watchoptions options, int id) {
		return ((CheckBox) options.findViewById(id)).isChecked();
	}

	@Test
	public void boxesShowAndSaveTheSettingsAndButtonsCloseTheScreen() {
		SystemClock.setCurrentTimeMillis(WatchSmallTest.at(15, 13, 5));
		HomeScreenHost host = new HomeScreenHost();
		int id = host.place(watch_small.class);

		watchoptions options = open();
		int[] boxes = {R.id.showSeconds, R.id.showBackground, R.id.Hour24, R.id.showDayMonthYear, R.id.showBattery, R.id.autowallpaperMode};
		// Matches boxes by position; only showSeconds and showBattery default to true.
		boolean[] defaults = {true, false, false, false, true, false};
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(defaults[i], checked(options, boxes[i]));
		}
		// The click toggles the box, and its listener commits before performClick returns.
		options.findViewById(R.id.Hour24).performClick();
		assertTrue(host.app.getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0).getBoolean("Hour24", false));
		// One tick lets the widget redraw with the new setting.
		host.tick(1);
		assertEquals("13:05", WidgetPicture.clock(host.shown(id)));
		// A new screen shows the stored true, not the default false.
		assertTrue(checked(open(), R.id.Hour24));

		options.findViewById(R.id.close).performClick();
		assertTrue(options.isFinishing());
		// Each button gets a fresh screen, since the previous one is finishing.
		options = open();
		options.findViewById(R.id.dismiss).performClick();
		assertTrue(options.isFinishing());

		options = open();
		options.findViewById(R.id.pictures).performClick();
		assertTrue(options.isFinishing());
		Intent pictures = shadowOf(options).getNextStartedActivity();
		assertEquals(watchpics.class.getName(), pictures.getComponent().getClassName());
		// Builds the screen from the started intent to show that its layout inflates.
		assertNotNull(Robolectric.buildActivity(watchpics.class, pictures).setup().get().getWindow().getDecorView());

		options = open();
		options.findViewById(R.id.market).performClick();
		assertTrue(options.isFinishing());
		Intent market = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=examplepublisher", market.getDataString());
	}
}
