package theme

import android.app.Activity
import android.graphics.Color

object StatusBarUtils {
    /**
     * Gives [activity] the theme [style] and a transparent status bar. Call it before the
     * activity's content is set.
     */
    @JvmStatic
    fun apply(activity: Activity, style: Int) {
        activity.setTheme(style)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
