package cn.com.prirora.mediaaction.utils;

import java.util.Locale;

/**
 * Play-time labels.
 */
public class GPUtility {

    /**
     * "HH:MM:SS", e.g. 3 723 000 ms gives "01:02:03".
     */
    public static String generatePlayTime(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * "MM:SS" for times under an hour, e.g. 83 000 ms gives "01:23".
     */
    public static String generateLessHourPlayTime(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
