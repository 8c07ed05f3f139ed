package uikit

import android.content.Context
import android.util.TypedValue

object ThemeColors {

    /** The colour the context's theme gives the attribute [attr]. */
    @JvmStatic
    fun getColorFromAttr(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
