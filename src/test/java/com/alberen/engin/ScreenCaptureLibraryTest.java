/*
 * Runs ScreenCaptureLibrary end to end on the host. setUp makes a two-second clip with the
 * machine's ffmpeg and points the "folder" setting at a fresh output folder. run builds a library
 * with a recording listener and pumps the main looper until two events arrive. ffprobe then tells
 * which streams an output holds. The tests cover trim naming and its toast, the remove video,
 * remove audio and add audio types chained together, the error code for a missing input, and
 * deleteTempRecursive.
 */
package com.alberen.engin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import com.mp3.videoconverter.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** ScreenCaptureLibrary running the bundled ffmpeg (the stand-in script) on a short video. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureLibraryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private File video;
    private File out;

    @Before
    public void setUp() throws Exception {
        video = new File(temp.getRoot(), "clip.mp4");
        TestHost.ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi",
                "-i", "sine=duration=2", "-c:v", "mpeg4", "-c:a", "aac", video.getPath());
        out = temp.newFolder("out");
        // commit() writes at once, so the jobs resolve bare output names against out, as the trim
        // test checks.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("folder", out.getPath()).commit();
    }

    /** The events reported for one job, once it has ended; its total (10 s) is longer than the clip. */
    private List<String> run(String input, String timeSpec, String output, int type) throws Exception {
        final List<String> events = new ArrayList<String>();
        new ScreenCaptureLibrary(activity, input, timeSpec, output, type, 10000, new onImageRenderingNotify() {
            public void OnStart() {
                events.add("start");
            }

            public void OnComplete(String outPutPath) {
                events.add(outPutPath);
            }

            public void OnError(String string) {
                events.add("error " + string);
            }
        }, 22050);
        // Two events means start plus either completion or error. idleUntil gives up after about
        // 30 s of sleeping (1500 rounds of 20 ms), and the asserts then fail on the shorter list.
        TestHost.idleUntil(() -> events.size() > 1);
        return events;
    }

    /** The stream types in a media file, e.g. "audio" or "video\naudio". */
    private static String streams(String path) throws Exception {
        // -v error keeps warnings out of stdout, and csv=p=0 prints bare codec types, one per line
        // in stream order.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", path).start();
        return new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void trimCompletesIntoTheOutputFolderUnderANewNameWhenTaken() throws Exception {
        String trim = new File(out, "trim.mp4").getPath();
        assertEquals(List.of("start", trim), run(video.getPath(), "00:00:00/00:00:01", "trim.mp4", ScreenCaptureLibrary.TYPE_TRIM_VIDEO));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video saved into :"));

        // When the same name is taken, the result gets an underscore and digits before the
        // extension instead of replacing trim.mp4.
        List<String> again = run(video.getPath(), "00:00:00/00:00:01", "trim.mp4", ScreenCaptureLibrary.TYPE_TRIM_VIDEO);
        assertTrue(again.get(1), again.get(1).matches(".*/trim_\\d+\\.mp4"));
        assertTrue(new File(again.get(1)).exists());
    }

    @Test
    public void removeVideoKeepsAudioRemoveAudioKeepsVideoAndAddAudioJoinsThem() throws Exception {
        String sound = run(video.getPath(), "00:00:00/00:00:02", "sound.ogg", ScreenCaptureLibrary.TYPE_REMOVE_VIDEO).get(1);
        assertEquals("audio", streams(sound));
        // The progress dialog has moved past zero, so the job reported progress into it.
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > 0);
        // Remove audio takes an empty time spec. Its mute output then becomes the input of the add
        // audio job, whose time spec slot carries the audio path.
        String mute = run(video.getPath(), "", "mute.mp4", ScreenCaptureLibrary.TYPE_REMOVE_AUDIO).get(1);
        assertEquals("video", streams(mute));
        assertEquals("video\naudio", streams(run(mute, sound, "dub.mkv", ScreenCaptureLibrary.TYPE_ADD_AUDIO).get(1)));
    }

    @Test
    public void missingInputEndsInErrorAndTempTreesGo() throws Exception {
        // A missing input still reports start first, and the error text is the code 1001.
        assertEquals(List.of("start", "error 1001"), run(new File(temp.getRoot(), "none.mp4").getPath(), "00:00:00/00:00:01", "x.mp4", ScreenCaptureLibrary.TYPE_TRIM_VIDEO));

        File tree = temp.newFolder("tmp", "inner");
        assertTrue(new File(tree, "f").createNewFile());
        // The instance is built to reach deleteTempRecursive; the whole tmp tree, nested folder
        // and file included, must be gone afterwards.
        new ScreenCaptureLibrary(activity, video.getPath(), "", "y.mp4", -1, 2000, null, 22050)
                .deleteTempRecursive(new File(temp.getRoot(), "tmp").getPath());
        assertFalse(new File(temp.getRoot(), "tmp").exists());
    }
}
