/*
 * Stand-in for ffmpeg4android's ProgressCalculator (the library is not served here): the percent
 * done, from the "Duration:" and the latest "time=" in the log that LoadJNI writes.
 */
package com.netcompss.ffmpeg4android;

import com.netcompss.loader.LoadJNI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressCalculator {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    private final String logPath;
    private double durationSeconds = 0;

    public ProgressCalculator(String logPath) {
        this.logPath = logPath;
    }

    public int calcProgress() {
        String log = GeneralUtils.readLog(logPath);
        if (log.contains(LoadJNI.EXIT_LINE)) {
            return 100;
        }
        if (durationSeconds == 0) {
            Matcher duration = DURATION.matcher(log);
            if (duration.find()) {
                durationSeconds = seconds(duration);
            }
        }
        double time = 0;
        Matcher times = TIME.matcher(log);
        while (times.find()) {
            time = seconds(times);
        }
        return durationSeconds == 0 ? 0 : (int) (time * 100 / durationSeconds);
    }

    public void initCalcParamsForNextInter() {
        durationSeconds = 0;
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
