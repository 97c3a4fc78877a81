package net.video.trimmer.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default shared preferences; "folder" is the output folder.
 */
public class PMSharedPrefUtil {

    /** The output folder when no "folder" setting is made. */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioConverter";

    public static String getSetting(Context context, String key, String defaultValue) {
        // Gives defaultValue when the key is absent. A non-string value stored under the key
        // throws ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
