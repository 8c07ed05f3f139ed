package themes

import android.content.Context
import app.utils.resolveThemeAttribute

/** Reads resources that a theme names through its attributes. */
object ThemeAttributes {

    /** The resource the context's theme gives [attrRes] (0 when the theme has none). */
    fun resolveResourceId(context: Context, attrRes: Int): Int = context.resolveThemeAttribute(attrRes).resourceId
}
