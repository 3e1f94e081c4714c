/*
 * Content provider that tests register under the MediaStore authority, so the app's image queries,
 * inserts and file opens reach it. Row ids are 1-based positions in the static paths list: add
 * appends a path and uses the new size as the id, and query and openFile subtract one to find the
 * path again.
 */
package zenronix.screens;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the app and the platform use it: a row per image with its
 * file path, images inserted by the app, and the file scan that the camera intent asks for.
 */
public class MediaStandIn extends ContentProvider {
	/**
	 * Static, so tests can add images through add without holding the provider instance. Entry i
	 * holds the file path for id i + 1.
	 */
	static final List<String> paths = new ArrayList<String>();

	/** Adds an image file to the gallery and returns its content Uri. */
	static Uri add(String path) {
		paths.add(path);
		// For example, the third path added gets id 3 appended to the external images Uri.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}

	@Override
	public boolean onCreate() {
		// Registering the provider again empties the gallery, so ids restart at 1 for each test.
		paths.clear();
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name is ignored. The argument, or an empty path when it is null, becomes a
		// new row, and its Uri is returned under "out".
		out.putParcelable("out", add(arg == null ? "" : arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Only the DATA column is returned, whatever the projection asks for. An id that add never
		// handed out throws IndexOutOfBoundsException.
		cursor.addRow(new Object[] { paths.get((int) ContentUris.parseId(uri) - 1) });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			// The values are ignored: a new empty temp file becomes the row, so the caller gets a
			// real file to write into.
			return add(File.createTempFile("gallery", ".jpg").getPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode string, such as "r" or "w", is turned into flags by parseMode and applies to
		// the row's file path.
		return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Reports one row changed without storing anything. delete below reports no rows removed.
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
