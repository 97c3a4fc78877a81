/*
 * Keeps inserted rows in one in-memory audio table, each tagged with the volume from the URI's
 * first path segment. query narrows to that volume, to an ID when the URI carries one, and to the
 * caller's selection, then lets SQLite apply the projection and sortOrder. add inserts through the
 * application's ContentResolver, so the provider must be registered before it is called.
 */
package com.mp3.videoconverter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's media store for tests: audio rows of the external and internal volumes in SQLite,
 * queried with the selection, arguments, projection and order the app gives. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore's, so the app's projections and selections run unchanged.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, title TEXT,"
                + " artist TEXT, album TEXT, is_ringtone INTEGER, is_alarm INTEGER, _size INTEGER,"
                + " _display_name TEXT, is_notification INTEGER, is_music INTEGER, album_id INTEGER,"
                + " duration INTEGER, date_added INTEGER)");
        return true;
    }

    /** content://media/VOLUME/audio/media[/ID] */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<String>();
        args.add(uri.getPathSegments().get(0));
        String where = "volume = ?";
        // The segments are volume, audio, media and, when present, the ID; e.g.
        // external/audio/media/7 has four.
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id = " + ContentUris.parseId(uri);
        }
        // The parentheses keep an OR in the app's selection from escaping the volume filter.
        if (selection != null && selection.length() > 0) {
            where += " AND (" + selection + ")";
        }
        if (selectionArgs != null) {
            // Order matters: the volume fills the first ?, and the app's values fill the
            // placeholders in its selection after it.
            args.addAll(Arrays.asList(selectionArgs));
        }
        return db.query("audio", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    /** Adds a track row; the size is the file's on disk. */
    static Uri add(Uri volume, String path, int duration, int dateAdded, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // Name and title are both the last path segment, e.g. /sd/long.mp3 gives long.mp3.
        values.put("_display_name", new File(path).getName());
        values.put("title", new File(path).getName());
        // File.length() gives 0 for a path that does not exist, as for most paths the tests pass.
        values.put("_size", new File(path).length());
        values.put("duration", duration);
        values.put("date_added", dateAdded);
        values.put("artist", artist);
        values.put("album", album);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
