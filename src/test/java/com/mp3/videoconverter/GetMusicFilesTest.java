/*
 * Fills a GetMusicFiles track list directly and checks how listSearchBy groups it, then checks
 * createCursor against MediaStoreProvider rows. Grouped searches return maps keyed by group name,
 * and the playlist search returns a flat list.
 */
package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** GetMusicFiles: grouping the tracks it holds, and its media store cursor. */
@RunWith(RobolectricTestRunner.class)
public class GetMusicFilesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GetMusicFiles music = new GetMusicFiles(activity, null);

    private static Set<?> groups(Object byName) {
        return ((Map<?, ?>) byName).keySet();
    }

    @Test
    public void groupsByAlbumArtistFolderAndOwnFolder() {
        // MusicObject's third and fourth arguments become the artist and album keys; the folder
        // key is the parent folder's name in the path.
        music.getAllMusicFiles().add(new MusicObject(Uri.EMPTY, "one", "cynocraft", "first", "/sd/Made/one.mp3"));
        music.getAllMusicFiles().add(new MusicObject(Uri.EMPTY, "two", "band", "first", "/sd/Music/two.mp3"));
        music.getAllMusicFiles().add(new MusicObject(Uri.EMPTY, "three", "band", "second", "/sd/Music/three.mp3"));

        assertEquals(3, ((List<?>) music.listSearchBy(GetMusicFiles.SEARCH_BY_PLAYLIST)).size());
        assertEquals(Set.of("first", "second"), groups(music.listSearchBy(GetMusicFiles.SEARCH_BY_ALBUM)));
        assertEquals(2, ((Map<?, List<?>>) music.listSearchBy(GetMusicFiles.SEARCH_BY_ALBUM)).get("first").size());
        assertEquals(Set.of("cynocraft", "band"), groups(music.listSearchBy(GetMusicFiles.SEARCH_BY_ARTIST)));
        assertEquals(Set.of("Made", "Music"), groups(music.listSearchBy(GetMusicFiles.SEARCH_BY_FOLDER)));
        // SEARCH_OWN_FOLDER yields just the Made group here, although Music also holds tracks.
        assertEquals(Set.of("Made"), groups(music.listSearchBy(GetMusicFiles.SEARCH_OWN_FOLDER)));

        // Removing the Made track leaves Music alone in the folder grouping, so listSearchBy
        // reflects removals.
        music.deleteObject(music.getAllMusicFiles().get(0));
        assertEquals(Set.of("Music"), groups(music.listSearchBy(GetMusicFiles.SEARCH_BY_FOLDER)));
    }

    @Test
    public void cursorMergesBothVolumesWithoutShortTracks() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // 10001 ms is kept and 10000 ms dropped, which puts the cutoff strictly above 10000. The
        // 30000 ms internal row shows that the internal volume is read too, after the external
        // rows.
        MediaStoreProvider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sd/long.mp3", 10001, 0, "", "");
        MediaStoreProvider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sd/short.mp3", 10000, 0, "", "");
        MediaStoreProvider.add(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/ring.ogg", 30000, 0, "", "");

        Cursor cursor = music.createCursor(activity, null);
        List<String> paths = new ArrayList<String>();
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        }
        assertEquals(List.of("/sd/long.mp3", "/system/ring.ogg"), paths);
    }
}
