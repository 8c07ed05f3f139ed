package repositories

/** The app's clock: [isDebug] and [nowMillis] are asked each time they are needed. */
class ClockSource(private val isDebug: () -> Boolean, private val nowMillis: () -> Long)
