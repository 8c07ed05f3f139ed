package app.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the database and the cloud API keep them ("yyyy-MM-dd HH:mm:ss" in UTC, or with a 'T'
 * between date and time), and the day labels shown for them.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** The time of the text; the epoch when it is missing or unreadable. */
    public static Date parse(String text) {
        if (text != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text.replace('T', ' '));
            } catch (ParseException ignored) {
                // unreadable: the epoch below
            }
        }
        return new Date(0);
    }

    /** The day of the time, for example "Dec 16, 2026", in this device's time zone. */
    public static CharSequence format(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
