package logging

import android.util.Log

/**
 * The app's log: messages and recorded exceptions go to Logcat.
 */
object Logger {

    fun error(message: String) {
        Log.e("Logger", message)
    }

    fun recordException(throwable: Throwable) {
        Log.w("Logger", throwable)
    }

    fun log(message: String) {
        Log.i("Logger", message)
    }
}
