/*
 * Drives VideoList against a temporary folder set as the "folder" setting, which holds two small
 * files and a subfolder. It checks the rows, the play and delete buttons of a tapped row, the home
 * button, and the adapter's busy flag while scrolling. Util's rename and delete dialogs and its
 * duration string are checked on a plain activity. Each button press is followed by
 * TestHost.idleUntil, which runs work posted back to the main looper.
 */
package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mp3.audioconverter.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** The saved files screen, its lazy list, and Util's file dialogs and times. */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("folder", temp.getRoot().getPath()).commit();
        // The 2048 and 10 bytes give the rows' "2.0 KB" and "10 B". The subfolder stays out of the
        // list, since deleting one file leaves a single row.
        Files.write(temp.newFile("a.mp3").toPath(), new byte[2048]);
        Files.write(temp.newFile("b.wav").toPath(), new byte[10]);
        temp.newFolder("sub");
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView_gallery_list);
    }

    /**
     * A null convertView makes the adapter build a fresh row, so the test needs no laid-out list.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.row_name)).getText() + " " + ((TextView) row.findViewById(R.id.row_info)).getText();
    }

    /**
     * A row tap opens an AlertDialog. The given button of the newest dialog is pressed, and then
     * posted work is run.
     */
    private static void tapAndPress(ListView list, int position, int button) throws InterruptedException {
        shadowOf(list).performItemClick(position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestHost.idleUntil(() -> true);
    }

    @Test
    public void listsFilesWithSizesThenPlaysAndDeletes() throws Exception {
        VideoList activity = Robolectric.buildActivity(VideoList.class).setup().get();
        ListView list = list(activity);
        // The rows are compared as a set because the test does not fix the listing order.
        assertEquals(Set.of("a.mp3 2.0 KB", "b.wav 10 B"), Set.of(row(list, 0), row(list, 1)));
        String playing = row(list, 0).split(" ")[0];

        // The neutral button plays the file: it starts ACTION_VIEW on a file URI of the tapped
        // row's path.
        tapAndPress(list, 0, AlertDialog.BUTTON_NEUTRAL);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file", play.getData().getScheme());
        assertEquals(new File(temp.getRoot(), playing).getPath(), play.getData().getPath());

        // The negative button deletes without a further prompt.
        tapAndPress(list, 0, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(new File(temp.getRoot(), playing).exists());
        assertEquals(1, list(activity).getAdapter().getCount());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollingHoldsThumbnailsBackUntilRest() {
        ListView list = list(Robolectric.buildActivity(VideoList.class).setup().get());
        // The list's scroll listener and the adapter's busy field are read by reflection. A fling
        // sets busy, and idle clears it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue((Boolean) ReflectionHelpers.getField(list.getAdapter(), "busy"));
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse((Boolean) ReflectionHelpers.getField(list.getAdapter(), "busy"));
    }

    private static void rename(Activity activity, File file, String name) throws InterruptedException {
        Util.renameDialog(file.getPath(), activity);
        // The rename dialog's view is the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> true);
    }

    @Test
    public void renameKeepsTheExtensionRefusesATakenNameAndDeleteDeletes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The new name "c" keeps the old extension, giving c.mp3.
        rename(activity, new File(temp.getRoot(), "a.mp3"), "c");
        assertTrue(new File(temp.getRoot(), "c.mp3").exists());

        Files.write(temp.newFile("taken.mp3").toPath(), new byte[1]);
        // A name already taken leaves the file where it is and shows the toast.
        rename(activity, new File(temp.getRoot(), "c.mp3"), "taken");
        assertTrue(new File(temp.getRoot(), "c.mp3").exists());
        assertEquals("File name exist or Invalid Name..", ShadowToast.getTextOfLatestToast());

        // The confirm button of this dialog is labelled Delete, and it removes the file.
        Util.deleteDialog(activity, new File(temp.getRoot(), "c.mp3").getPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> true);
        assertFalse(new File(temp.getRoot(), "c.mp3").exists());

        // 3725 s is 1 h 2 min 5 s and 60 s is one minute, so the two are joined with a slash.
        assertEquals("01:02:05/00:01:00", Util.getDurationString(3725, 60));
    }
}
