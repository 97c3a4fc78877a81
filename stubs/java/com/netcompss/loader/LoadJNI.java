/*
 * Stand-in for ffmpeg4android's LoadJNI (the library and its native ffmpeg are not served here):
 * hands the command to the machine's ffmpeg, writes its output to workFolder + "vk.log" and ends
 * the log with a line that carries ffmpeg's exit code.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadJNI {

    /** Starts the log's end line, followed by ffmpeg's exit code. */
    public static final String EXIT_LINE = "ffmpeg exit code: ";

    private volatile Process process;

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args == null || args.length == 0 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command: " + Arrays.toString(args));
        }
        File log = new File(workFolder + "vk.log");
        List<String> command = new ArrayList<String>(Arrays.asList(args));
        command.add(1, "-nostdin");
        int exitCode;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            exitCode = -1;
        }
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.write("\n" + EXIT_LINE + exitCode + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stops the running ffmpeg, if any. */
    public void fExit(Context context) {
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
