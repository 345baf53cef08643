/*
 * Runs the setMBRingtone activity against a fake media store and checks that it copies the raw
 * alarm sound into the alarms folder, inserts one media row titled with ringTitle, makes that row
 * the default alarm and finishes itself; a second run must leave both the file and the row count
 * alone.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class setMBRingtoneTest {

	@Test
	public void installsTheAlarmSoundOnceAndMakesItTheDefault() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registered under the MediaStore authority, so the activity's inserts land in media.rows
		// and lastId holds the new row's id.
		MediaStoreHost media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		setMBRingtone screen = Robolectric.buildActivity(setMBRingtone.class).setup().get();
		assertTrue(screen.isFinishing());

		File sound = new File(new GetMediaPath().getPathAlarms(app) + "servered1.ogg");
		try (InputStream raw = app.getResources().openRawResource(R.raw.servered1)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(sound.toPath()));
		}
		assertEquals(1, media.rows.size());
		assertEquals(app.getString(R.string.ringTitle), media.rows.get(media.lastId).getAsString(MediaStore.MediaColumns.TITLE));
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		System.out.println("URIS " + alarm);
		assertEquals(media.lastId, ContentUris.parseId(alarm));

		// Overwriting the file with three bytes shows whether the second run copies again: the
		// bytes must survive and no row may be added.
		Files.write(sound.toPath(), new byte[] {1, 2, 3});
		Robolectric.buildActivity(setMBRingtone.class).setup();
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(sound.toPath()));
		assertEquals(1, media.rows.size());
	}
}
