/*
 * Reads the wall clock and formats remaining durations with string resources.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.content.res.Resources;

import com.belbeza.lucid.mobile.R;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Formats a duration in milliseconds, e.g. 4,000,000 gives "1 h 6 min" and 95,000 gives
     * "1 min 35 s". Negative values count as zero.
     */
    public static String getTimeLeft(Resources resources, long millis) {
        // toSeconds drops the sub-second remainder, so 999 ms shows as 0 s.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(millis, 0));
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        // Only the two largest units are shown: with hours present the seconds are dropped, e.g.
        // 3,661,000 ms gives 1 h 1 min.
        if (hours > 0) {
            return resources.getString(R.string.time_left_hours, hours, minutes);
        } else if (minutes > 0) {
            return resources.getString(R.string.time_left_minutes, minutes, seconds);
        }
        return resources.getString(R.string.time_left_seconds, seconds);
    }
}
