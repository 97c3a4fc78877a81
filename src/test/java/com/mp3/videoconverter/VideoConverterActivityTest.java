/*
 * Robolectric tests that drive VideoConverterActivity through its views and dialogs. setUp makes a
 * real one-second mp3 with the host's ffmpeg and points the "folder" preference at an empty output
 * folder. Each test goes through open(), which registers the file with ShadowMediaPlayer and waits
 * until playback runs, then clicks views and waits through TestHost.idleUntil for the next dialog.
 * The tests read shared state: the CustomMideaPlayer singleton's player and whichever AlertDialog
 * was shown last.
 */
package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListAdapter;

import com.mp3.audioconverter.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The converter: play, formats, conversion through ffmpeg and its result dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VideoConverterActivityTest {

    /**
     * TemporaryFolder gives each test a fresh root, so output files and the log never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File tone;
    private File out;

    @Before
    public void setUp() throws Exception {
        // The host ffmpeg renders lavfi's 440 Hz sine for one second, and the .mp3 extension picks
        // the encoder.
        tone = new File(temp.getRoot(), "tone.mp3");
        TestHost.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", tone.getPath());
        out = temp.newFolder("out");
        // commit() writes synchronously, so the output folder is in place before any activity is
        // built. The conversion test expects its file in this folder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("folder", out.getPath()).commit();
    }

    private VideoConverterActivity open(Intent intent, File file) throws Exception {
        // ShadowMediaPlayer plays only data sources that have registered media info: here 1000 ms
        // long with no preparation delay. It never reads the file, so even unreadable content
        // opens and plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start, resume and visible.
        VideoConverterActivity activity = Robolectric.buildActivity(VideoConverterActivity.class, intent).setup().get();
        // Playback starts after setup returns, so the test waits here before any assertion about
        // the play state.
        TestHost.idleUntil(() -> CustomMideaPlayer.getInstance().getMedia().isPlaying());
        return activity;
    }

    private VideoConverterActivity open(File file) throws Exception {
        // The "vfname" extra hands over a plain file path. The content-URI test uses the other
        // overload.
        return open(new Intent().putExtra("vfname", file.getPath()), file);
    }

    private static List<Object> formats() {
        // Reads the list of the last shown dialog, which is the format chooser when called just
        // after a convert_type click.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Object> formats = new ArrayList<Object>();
        for (int i = 0; i < items.getCount(); i++) {
            formats.add(items.getItem(i));
        }
        return formats;
    }

    @Test
    public void playsTogglesPausesOnCallAndOffersOtherFormats() throws Exception {
        VideoConverterActivity activity = open(tone);
        // The title is the file name without its extension, so "tone.mp3" gives "tone".
        assertEquals("tone", activity.getSupportActionBar().getTitle());
        // The first click pauses the player and the second one resumes it.
        activity.findViewById(R.id.imgeview_play).performClick();
        assertFalse(CustomMideaPlayer.getInstance().getMedia().isPlaying());
        activity.findViewById(R.id.imgeview_play).performClick();
        assertTrue(CustomMideaPlayer.getInstance().getMedia().isPlaying());

        ShadowTelephonyManager phone = Shadow.extract(activity.getSystemService(TelephonyManager.class));
        // Setting the call state notifies the registered phone-state listeners, which is how
        // ringing reaches the activity and pauses playback.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(CustomMideaPlayer.getInstance().getMedia().isPlaying());

        activity.findViewById(R.id.convert_type).performClick();
        // For an mp3 source these four formats are offered, in this order.
        assertEquals(List.of("wav", "ogg", "flac", "ac3"), formats());
    }

    @Test
    public void convertsIntoTheOutputFolderAndShowsTheSavedFile() throws Exception {
        VideoConverterActivity activity = open(tone);
        activity.findViewById(R.id.convert_type).performClick();
        // Item 0 is "wav", which then shows as the button's text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("wav", ((Button) activity.findViewById(R.id.convert_type)).getText().toString());

        activity.findViewById(R.id.convert).performClick();
        File wav = new File(out, "tone.wav");
        // The result dialog is titled with the base name, and it appears only after ffmpeg has
        // finished writing tone.wav.
        TestHost.idleUntil(() -> "tone".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(wav.length() > 0);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Uses the app's own size formatter, so the expected string matches exactly. The message
        // is passed along to show in the failure report.
        assertTrue(message, message.contains("File Size : " + Util.getFileSizeInFormat(wav.length())));
    }

    @Test
    public void unreadableFileEndsInErrorDialogThatClosesTheScreen() throws Exception {
        File bad = new File(temp.getRoot(), "bad.mp3");
        // The bytes are text and not audio, so ffmpeg fails on this file even though the shadow
        // player accepts it.
        Files.write(bad.toPath(), "not audio".getBytes());
        VideoConverterActivity activity = open(bad);
        activity.findViewById(R.id.convert).performClick();
        TestHost.idleUntil(() -> "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The Error dialog's neutral button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCommandThatFailsValidationEndsInErrorAndStopsPolling() throws Exception {
        // LoadJNI.run rejects any command whose first word is not "ffmpeg", so "cp" fails
        // validation before anything runs.
        new RenderingModelClass(open(tone)).executeCommands(new String[] {"cp", tone.getPath(), tone.getPath() + ".copy"});
        TestHost.idleUntil(() -> "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Passes once no live thread is an instance of a class nested in RenderingModelClass, that
        // is, once its polling thread has ended.
        BooleanSupplier ended = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == RenderingModelClass.class);
        TestHost.idleUntil(ended);
        assertTrue(ended.getAsBoolean());
    }

    @Test
    public void contentUriOpensTheSameFile() throws Exception {
        // Registers the test provider under the "media" authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent view = new Intent(Intent.ACTION_VIEW, MediaStoreProvider.add(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone.getPath(), 1000, 0, "", ""));
        // The URI resolves to the same path, so the media info registered for tone is what plays.
        assertEquals("tone", open(view, tone).getSupportActionBar().getTitle());
    }

    @Test
    public void upAnIntentWithNoFileAndAnUnknownUriCloseTheScreen() throws Exception {
        VideoConverterActivity activity = open(tone);
        // android.R.id.home is the action bar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // No data URI and no "vfname" extra, so setup has no file to open.
        Intent noFile = new Intent(Intent.ACTION_VIEW).setType("audio/*");
        assertTrue(Robolectric.buildActivity(VideoConverterActivity.class, noFile).setup().get().isFinishing());

        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Id 99 was never added to this test's provider, so the lookup finds no row.
        Intent unknown = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 99));
        assertTrue(Robolectric.buildActivity(VideoConverterActivity.class, unknown).setup().get().isFinishing());
    }
}
