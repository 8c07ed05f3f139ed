package li

import java.time.temporal.ChronoUnit
import java.util.Calendar

object CalendarUtils {

    /** How many [field] units (Calendar.DATE: calendar days) [end] lies after [start]; negative when before. */
    fun daysBetween(end: Calendar, start: Calendar, field: Int): Long {
        require(field == Calendar.DATE) { "Unsupported field $field" }
        fun dateOf(calendar: Calendar) = calendar.toInstant().atZone(calendar.timeZone.toZoneId()).toLocalDate()
        return ChronoUnit.DAYS.between(dateOf(start), dateOf(end))
    }
}
