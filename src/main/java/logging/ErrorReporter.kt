package logging

import android.util.Log

/** Reports errors that the app handles but should not happen: they go to the log. */
object ErrorReporter {

    fun report(throwable: Throwable) {
        Log.e("ErrorReporter", throwable.message, throwable)
    }
}
