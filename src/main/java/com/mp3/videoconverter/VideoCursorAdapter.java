/*
 * Fills each row layout from the current cursor row, reading display name, duration and size by
 * column name and formatting them through Util.
 */
package com.mp3.videoconverter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mp3.audioconverter.R;

/**
 * Shows each track of the media cursor with its name, duration and size.
 */
public class VideoCursorAdapter extends ResourceCursorAdapter {

    public VideoCursorAdapter(Context context, Activity activity, int layout, Cursor cursor) {
        // Flags 0 registers no content observer, so the adapter does not requery by itself when
        // the media store changes.
        super(context, layout, cursor, 0);
    }

    /**
     * getColumnIndexOrThrow throws if the cursor's projection lacks one of these columns. A 20000
     * ms duration reaches convertTime as 20, and 1999 ms reaches it as 1, because the division
     * truncates.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.video_name)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
        // The duration column is in milliseconds.
        ((TextView) view.findViewById(R.id.video_duration)).setText(
                Util.convertTime(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000));
        ((TextView) view.findViewById(R.id.video_size)).setText(
                Util.getFileSizeInFormat(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))));
    }
}
