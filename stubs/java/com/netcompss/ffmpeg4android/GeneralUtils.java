/*
 * Stand-in for ffmpeg4android's GeneralUtils (the library is not served here): file helpers, the
 * status read from the log that LoadJNI writes, and a licence check that always refuses.
 */
package com.netcompss.ffmpeg4android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {

    /** No licence ships with the app, so there is nothing to copy. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String workFolder) {
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    /** The licence check: no licence is to be had, so it always answers with a failure code. */
    public static int isLicenseValid(Context context, String workFolder) {
        return -1;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Copies the file into the folder, leaving it alone when the folder is its own. */
    public static void copyFileToFolder(String filePath, String folder) {
        File source = new File(filePath);
        File target = new File(folder, source.getName());
        try {
            if (!target.getCanonicalPath().equals(source.getCanonicalPath())) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            Log.e("ffmpeg4android", "copy failed", e);
        }
    }

    /** The status from the exit code on the log's end line; a log without one has not finished OK. */
    public static String getReturnCodeFromLog(String logPath) {
        String log = readLog(logPath);
        int end = log.lastIndexOf(LoadJNI.EXIT_LINE);
        if (end >= 0 && log.substring(end + LoadJNI.EXIT_LINE.length()).trim().equals("0")) {
            return "Transcoding Status: Finished OK";
        }
        return "Transcoding Status: Failed";
    }

    static String readLog(String logPath) {
        try {
            return new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
