package com.selvalia.taskmobile.module.task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** The device's media as MediaStore's provider gives it: the pictures (by album, newest first) and videos a test put there. */
public class DeviceMedia extends ContentProvider {

	private final List<ContentValues> images = new ArrayList<ContentValues>();
	private final List<ContentValues> videos = new ArrayList<ContentValues>();

	/** Registers the provider under MediaStore's authority for this test. */
	static DeviceMedia install() {
		// Registered under MediaStore's authority so the app's MediaStore queries reach this
		// provider.
		return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	/** Writes a picture into the album's folder on the SD card and lists it as the newest picture; returns its path. */
	String picture(String album, String name) {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
		Questionnaire.writePicture(file);
		ContentValues v = new ContentValues();
		// Pictures of the same album share a bucket id because it is the album name's hashCode.
		v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		// Added at the front so the list stays newest first.
		images.add(0, v);
		return file.getPath();
	}

	/** Lists a recorded video file; returns its content URI, as the camera app hands it back. */
	Uri video(File file) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.DATA, file.getPath());
		videos.add(v);
		// Ids are 1-based positions: the first video is …/1, and query subtracts 1 to find it.
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// Only the exact images URI and single-video URIs give rows; selection and sort order are
		// ignored, and any other URI gets an empty cursor.
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
			rows = images;
		else if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"))
			rows.add(videos.get((int) ContentUris.parseId(uri) - 1));
		MatrixCursor c = new MatrixCursor(projection);
		for (ContentValues v : rows) {
			// A projection is required; each row carries only the requested columns, and a column
			// never put comes back null.
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = v.get(projection[i]);
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
