/*
 * Keeps media rows in insertion order in a map keyed by a counter. insert returns the given URI
 * with the new id appended, getType reads the stored MIME type back by that id, and delete removes
 * rows by title. query returns no cursor and update changes nothing.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the device's media store in tests. Robolectric's own fake refuses a delete by
 * title that matches no row, where Android deletes nothing; this one keeps its rows in a map.
 */
public class MediaStoreHost extends ContentProvider {

	final Map<Long, ContentValues> rows = new LinkedHashMap<>();
	/**
	 * Ids start at 1 and are never reused after a delete.
	 */
	long lastId = 0;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.put(++lastId, values);
		return ContentUris.withAppendedId(uri, lastId);
	}

	/** Deletes the rows whose title is the one argument of "title=?". */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		for (Iterator<ContentValues> row = rows.values().iterator(); row.hasNext(); ) {
			// The URI and the selection text are ignored; only selectionArgs[0] counts, and a row
			// without a title never matches.
			if (selectionArgs[0].equals(row.next().getAsString(MediaStore.MediaColumns.TITLE))) {
				row.remove();
				deleted++;
			}
		}
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		// An id with no row gives a null type.
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
