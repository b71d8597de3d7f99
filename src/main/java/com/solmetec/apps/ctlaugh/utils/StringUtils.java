package com.solmetec.apps.ctlaugh.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A track's length in seconds as text, e.g. 185 gives "03:05".
     */
    public static String formatDuration(long seconds) {
        return formatTime((int) seconds);
    }

    /**
     * Seconds as minutes and seconds, e.g. 185 gives "03:05" and 3725 gives "62:05".
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Replaces every match of regex; a null source gives "".
     */
    public static String replaceRegex(String src, String regex, String replacement) {
        if (src == null) {
            return "";
        }
        return src.replaceAll(regex, replacement);
    }
}
