/*
 * Joins the external storage root with a fixed alarms subpath on each call; nothing is created or
 * checked on disk.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.Context;
import android.os.Environment;

final class GetMediaPath {

	/**
	 * The alarms folder on external storage, like the default /sdcard/media/audio/alarms/, ending
	 * in a slash so that a file name can follow.
	 */
	String getPathAlarms(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/media/audio/alarms/";
	}
}
