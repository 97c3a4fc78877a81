/*
 * Plain record of one audio track, holding the content URI, title, artist, album and file path
 * given to the constructor.
 */
package com.mp3.videoconverter;

import android.net.Uri;

public class MusicObject {

    public Uri songUri = null;
    public String songName = "";
    public String folderPath = "";
    public long fileSize = 0;
    public String songUrl = "";
    public String songPath = "";
    public String artistName = "";
    public String albumName = "";

    public MusicObject(Uri id, String title, String artist, String album, String path) {
        songUri = id;
        songName = title;
        artistName = artist;
        albumName = album;
        songPath = path;
        // The size is read once, here, so it does not follow later changes to the file or to
        // songPath.
        fileSize = Util.getFileSize(songPath);
    }

    @Override
    public String toString() {
        return "MusicObject [songName=" + songName + ", artistName=" + artistName + ", albumName=" + albumName + "]";
    }
}
