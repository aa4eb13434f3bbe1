/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** yyyy-MM-dd of the given time. */
    public static String dayStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** True when first is at or after second, both read with pattern; false when either is unreadable. */
    public static boolean compareDateTime(String first, String second, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            return !format.parse(first).before(format.parse(second));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** Millis of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; 0 when unreadable. */
    public static long dateToStamp(String dateTime) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(dateTime).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
