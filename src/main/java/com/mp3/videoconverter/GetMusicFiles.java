/*
 * Holds a list of MusicObject items and, on request, groups it by album, by artist or by parent
 * folder. Each grouping is a map from key to tracks, and tracks keep their list order within a
 * group. listSearchBy picks a grouping with one of the SEARCH_ constants. Separately, createCursor
 * queries the media store's external and internal audio tables with one selection and merges the
 * results into a single managed cursor. Within this class the list changes only through the
 * reference returned by getAllMusicFiles and through deleteObject.
 */
package com.mp3.videoconverter;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMusicFiles {
    private boolean mShowAll;
    private onTaskNotify mTaskNotify = null;
    private ArrayList<MusicObject> allMusicFiles = new ArrayList<MusicObject>();
    Activity context = null;

    /**
     * Removes the first element equal to obj; MusicObject does not override equals, so the match
     * is by identity.
     */
    public void deleteObject(MusicObject obj) {
        allMusicFiles.remove(obj);
    }

    public GetMusicFiles(Activity context, onTaskNotify taskNotify) {
        this.context = context;
        this.mTaskNotify = taskNotify;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter every later grouping.
     */
    public ArrayList<MusicObject> getAllMusicFiles() {
        return allMusicFiles;
    }


    public interface onTaskNotify {
        void onPreNotify();

        void onRunningNotify();

        void onPostNotify();

        void onCancelNotify();
    }

    public static final int SEARCH_BY_PLAYLIST = 0;
    public static final int SEARCH_BY_ALBUM = 1;
    public static final int SEARCH_BY_ARTIST = 2;
    public static final int SEARCH_BY_FOLDER = 3;
    public static final int SEARCH_OWN_FOLDER = 4;

    /**
     * The return type depends on the argument: an ArrayList for SEARCH_BY_PLAYLIST, a HashMap for
     * the other four constants, and null for any other value, so callers cast according to the
     * constant they passed.
     */
    public Object listSearchBy(int by) {
        switch (by) {
            case SEARCH_BY_PLAYLIST:
                return getAllMusicFiles();
            case SEARCH_BY_ALBUM:
                return getAllListByAlbum();
            case SEARCH_BY_ARTIST:
                return getAllListByArtist();
            case SEARCH_BY_FOLDER:
                return getAllListByFolder();
            case SEARCH_OWN_FOLDER:
                return getAllListByArtist("cynocraft");
        }
        return null;
    }

    /**
     * Keeps only tracks whose artist equals the argument exactly, case-sensitive, and keys them by
     * parent folder name. For example, /storage/Music/Rock/a.mp3 splits into "", storage, Music,
     * Rock, a.mp3, so the key is Rock. A path needs at least one slash for the index to be in
     * range.
     */
    public HashMap<String, ArrayList<MusicObject>> getAllListByArtist(String artist) {
        HashMap<String, ArrayList<MusicObject>> data = new HashMap<String, ArrayList<MusicObject>>();
        for (MusicObject mobj : allMusicFiles) {
            if (mobj.artistName.equals(artist)) {
                String[] spliter = mobj.songPath.split("/");
                if (!data.containsKey(spliter[spliter.length - 2])) {
                    data.put(spliter[spliter.length - 2], new ArrayList<MusicObject>());
                }
                data.get(spliter[spliter.length - 2]).add(mobj);
            }
        }
        return data;
    }

    /**
     * Groups every track by its exact artistName; the HashMap gives no key order.
     */
    public HashMap<String, ArrayList<MusicObject>> getAllListByArtist() {
        HashMap<String, ArrayList<MusicObject>> data = new HashMap<String, ArrayList<MusicObject>>();
        for (MusicObject mobj : allMusicFiles) {
            if (!data.containsKey(mobj.artistName)) {
                data.put(mobj.artistName, new ArrayList<MusicObject>());
            }
            data.get(mobj.artistName).add(mobj);
        }
        return data;
    }

    /**
     * Uses the same single pass as the artist grouping, keyed by albumName.
     */
    public HashMap<String, ArrayList<MusicObject>> getAllListByAlbum() {
        HashMap<String, ArrayList<MusicObject>> data = new HashMap<String, ArrayList<MusicObject>>();
        for (MusicObject mobj : allMusicFiles) {
            if (!data.containsKey(mobj.albumName)) {
                data.put(mobj.albumName, new ArrayList<MusicObject>());
            }
            data.get(mobj.albumName).add(mobj);
        }
        return data;
    }

    /**
     * Keys each track by its second-to-last path segment, its parent folder, the same way as the
     * artist-filtered variant but without the artist check.
     */
    public HashMap<String, ArrayList<MusicObject>> getAllListByFolder() {
        HashMap<String, ArrayList<MusicObject>> data = new HashMap<String, ArrayList<MusicObject>>();
        for (MusicObject mobj : allMusicFiles) {
            String[] spliter = mobj.songPath.split("/");
            if (!data.containsKey(spliter[spliter.length - 2])) {
                data.put(spliter[spliter.length - 2], new ArrayList<MusicObject>());
            }
            data.get(spliter[spliter.length - 2]).add(mobj);
        }
        return data;
    }


    /**
     * The two projections differ only in the last entry, which wraps the table's content URI in
     * double quotes; SQLite treats that as a constant value in every row, marking which table a
     * row came from.
     */
    private static final String[] INTERNAL_COLUMNS = { // path for internal
            // music
            // files
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""};
    private static final String[] EXTERNAL_COLUMNS = { // path for external
            // music files
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""};


    /**
     * args stays empty, so filterArgs has length zero and a caller's filter must carry its values
     * inline with no ? placeholders. A caller's filter replaces the duration rule rather than
     * adding to it.
     */
    public Cursor createCursor(Activity context, String filter) {
        mShowAll = false;
        ArrayList<String> args = new ArrayList<String>();
        // without a filter, only tracks longer than ten seconds are listed
        if (filter == null || filter.length() == 0) {
            filter = MediaStore.Audio.Media.DURATION + ">10000";
        }
        String[] filterArgs = args.toArray(new String[args.size()]);
        getExternalAudioCursor(context, filter, filterArgs);
        getInternalAudioCursor(context, filter, filterArgs);
        // External rows come first in the merged cursor. Each part is sorted by duration, longest
        // first, but the merged cursor is not sorted as a whole.
        Cursor c = new MergeCursor(new Cursor[]{getExternalAudioCursor(context, filter, filterArgs),
                getInternalAudioCursor(context, filter, filterArgs),});
        // Ties the merged cursor to the activity's lifecycle.
        context.startManagingCursor(c);
        return c;
    }

    private Cursor getInternalAudioCursor(Activity context, String selection, String[] selectionArgs) {
        return context
                .managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS, selection, selectionArgs,
                        MediaStore.Audio.Media.DURATION + " DESC");
    }

    private Cursor getExternalAudioCursor(Activity context, String selection, String[] selectionArgs) {
        return context.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, selection,
                selectionArgs, MediaStore.Audio.Media.DURATION + " DESC ");
    }

    private Uri loadThumb(String songPath, Activity context) {
        return null;
    }
}
