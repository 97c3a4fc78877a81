/*
 * Runs VideoActivity over MediaStoreProvider rows from both volumes and reads the list back
 * through the adapter's cursor rows. setUp waits for the loading progress dialog to close. Each
 * step that reloads the list, such as a filter change or a sort choice, waits the same way.
 * Sorting is reached through the action bar's menu and the dialog it opens.
 */
package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.mp3.audioconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The audio list: both volumes, filter, sort and opening the converter. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // short.mp3 at 1000 ms is left out, while gamma.ogg at 3000 ms and beta.mp3 at 5000 ms
        // stay. The date_added values 300, 100 and 200 drive the date sorts.
        MediaStoreProvider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/beta.mp3", 5000, 300, "b", "x");
        MediaStoreProvider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/alpha.mp3", 20000, 100, "a", "x");
        MediaStoreProvider.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/short.mp3", 1000, 200, "a", "x");
        MediaStoreProvider.add(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/media/gamma.ogg", 3000, 200, "g", "y");
        activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        waitForList();
    }

    private void waitForList() throws InterruptedException {
        TestHost.idleUntil(() -> !activity.mProgressDialog.isShowing());
    }

    private List<String> names() {
        ListView list = (ListView) activity.findViewById(R.id.PhoneVideoListview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is its cursor moved to that row.
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            names.add(row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
        }
        return names;
    }

    @Test
    public void listsEachLongTrackOnceFromBothVolumesAndOpensTheConverter() {
        // gamma.ogg, the internal row, comes first, followed by the external rows newest first by
        // date_added.
        assertEquals(List.of("gamma.ogg", "beta.mp3", "alpha.mp3"), names());
        assertEquals("Audio List", activity.getSupportActionBar().getTitle());

        ListView list = (ListView) activity.findViewById(R.id.PhoneVideoListview);
        // Position 2 is alpha.mp3, whose path goes to the converter as the "vfname" extra.
        shadowOf(list).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoConverterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/music/alpha.mp3", started.getStringExtra("vfname"));
    }

    @Test
    public void filterNarrowsAndEmptiesTheList() throws Exception {
        ((android.widget.TextView) activity.findViewById(R.id.search_filter)).setText("alp");
        waitForList();
        assertEquals(List.of("alpha.mp3"), names());

        ((android.widget.TextView) activity.findViewById(R.id.search_filter)).setText("zzz");
        waitForList();
        assertEquals(List.of(), names());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_video).getVisibility());
    }

    /** The Sort item, as the action bar shows it. */
    private static android.view.MenuItem sortItem(View view) {
        // Walks the decor view depth-first to the action bar's ActionMenuView and returns null if
        // there is none.
        if (view instanceof android.widget.ActionMenuView) {
            return ((android.widget.ActionMenuView) view).getMenu().findItem(R.id.action_sort);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.MenuItem item = sortItem(((android.view.ViewGroup) view).getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    private void sortBy(int which) throws InterruptedException {
        // onMenuItemSelected with the options panel feature acts as a tap on Sort, which opens a
        // dialog of choices.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sortItem(activity.getWindow().getDecorView()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        waitForList();
    }

    @Test
    public void sortMenuOrdersByDateAndName() throws Exception {
        // gamma.ogg stays first in every order, so only the external rows show the sort. Item 6
        // puts alpha (date 100) before beta (300), item 7 gives the reverse, and item 0 orders by
        // name.
        sortBy(6);
        assertEquals(List.of("gamma.ogg", "alpha.mp3", "beta.mp3"), names());
        sortBy(7);
        assertEquals(List.of("gamma.ogg", "beta.mp3", "alpha.mp3"), names());
        sortBy(0);
        assertEquals(List.of("gamma.ogg", "alpha.mp3", "beta.mp3"), names());
    }

    @Test
    public void homeClosesTheScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
