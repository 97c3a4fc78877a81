package com.mp3.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: waiting on the main looper, and ffmpeg to make media files. */
public class TestHost {

    /** Runs the main looper until done holds, for work that background threads hand back to it. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 20 ms caps the wait at about 30 s. A timeout does not fail here, so
        // callers' asserts catch it.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads move on between idles.
            Thread.sleep(20);
        }
        // One last idle runs whatever the final round posted, even when done held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the machine's ffmpeg, e.g. to make a short tone: ffmpeg("-f", "lavfi", "-i", "sine", out). */
    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites existing output files; only errors are logged.
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        // A nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
