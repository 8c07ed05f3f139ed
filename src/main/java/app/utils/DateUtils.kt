package app.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * A formatter of [pattern] in UTC, the time zone of the server's timestamps.
     */
    fun getSimpleDateFormat(pattern: String): DateFormat =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
