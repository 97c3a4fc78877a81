/*
 * Below 1024 bytes prints whole bytes, e.g. 10 gives "10 B"; otherwise divides by 1024 until under
 * 1024 or at TB, e.g. 2048 gives "2.0 KB".
 */
package net.video.trimmer.util;

import java.util.Locale;

/**
 * Turns a byte count into a readable size, e.g. 1572864 gives "1.5 MB".
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
