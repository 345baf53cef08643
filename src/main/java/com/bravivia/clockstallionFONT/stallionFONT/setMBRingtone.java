/*
 * Activity that does its work on start and then finishes. It gets the alarms directory from
 * GetMediaPath and creates it if needed. It copies the servered1 raw resource there as an .ogg
 * file only if the file is not there yet. It records the file in the MediaStore as an alarm sound,
 * with title and artist from string resources, and sets it as the default alarm ringtone.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class setMBRingtone extends Activity {

	/**
	 * The activity itself, used as the context for the content resolver and RingtoneManager.
	 */
	final setMBRingtone activityContext = this;


	/**
	 * The same extension is used when writing the file and when checking whether it already
	 * exists.
	 */
	public static String soundextension = ".ogg";

	/**
	 * onStart replaces this value with the path from GetMediaPath before any file work.
	 */
	static String alarmsPath = "/sdcard/media/audio/alarms/";

	/**
	 * The file name is the resource's entry name plus soundextension under alarmsPath. The path is
	 * returned even if the write fails; a file or I/O error is only printed.
	 */
	private String writeRingtoneFile(byte[] data, Integer resId) {
		String fileName = null;
		try {
			String ringResName = getResources().getResourceEntryName(resId);
			fileName = alarmsPath + ringResName + soundextension;
			// FileOutputStream replaces any existing file at this path.
			FileOutputStream fout = new FileOutputStream(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			try {
				bos.write(data);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * The buffer size comes from available(), and the resource is read with a single read call. On
	 * IOException the trace is printed and whatever array was allocated, or null, is returned.
	 */
	private byte[] readRawResource(Integer resId) {
		InputStream rawResource = getResources().openRawResource(resId);
		byte[] data = null;
		try {
			int rawSize = rawResource.available();
			data = new byte[rawSize];
			rawResource.read(data);
			rawResource.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	public void check_own_ringtones() {

		String ringName;
		String author;
		String filename;

		ringName = getResources().getString(R.string.ringTitle);
		author = getResources().getString(R.string.ringArtist);

		String ringResName = getResources().getResourceEntryName(R.raw.servered1);

		filename = ringResName + setMBRingtone.soundextension;



		// Because of this check the resource is copied to storage only when the file is absent.
		boolean soundFileExists = new File(setMBRingtone.alarmsPath, filename).exists();

		if (!soundFileExists) {
			writeRingtoneFile(readRawResource(R.raw.servered1), R.raw.servered1);
		}

		File file = new File(setMBRingtone.alarmsPath + filename);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringName);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.AudioColumns.ARTIST, author);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		values.put(MediaStore.Audio.AudioColumns.ALBUM, "Alarmtone");
		values.put(MediaStore.Audio.AudioColumns.ARTIST, author);


		// The content URI is chosen from the file path, so media on internal and external storage
		// goes to different tables.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// delete older entries with the same title so only one remains
		activityContext.getContentResolver().delete(uri,
				MediaStore.MediaColumns.TITLE+"=?", new String[] {ringName });

		// The same title was deleted first, so repeated starts leave a single entry.
		uri=activityContext.getContentResolver().insert(uri, values);

		// set as the default alarm sound
		RingtoneManager.setActualDefaultRingtoneUri(activityContext, RingtoneManager.TYPE_ALARM, uri);
	}

	@Override
	protected void onStart() {

		// The order matters: resolve the path, create the directory, then write and register.
		setMBRingtone.alarmsPath = new GetMediaPath().getPathAlarms(getApplicationContext()).toString();

		File insertfile = new File(setMBRingtone.alarmsPath);
		if (!insertfile.exists()) {
			insertfile.mkdirs();
		}


		check_own_ringtones();
		super.onStart();
		// The activity closes right after registering, so the user is not left on an empty screen.
		finish();
	}
}
