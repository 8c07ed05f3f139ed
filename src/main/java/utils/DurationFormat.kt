package utils

import java.util.Locale

/**
 * Seconds as minutes and seconds, `mm:ss` (125 gives "02:05"), as the throttling and resend-code
 * timers show them.
 */
fun Int.formatAsMmSs(): String = String.format(Locale.US, "%02d:%02d", this / 60, this % 60)
