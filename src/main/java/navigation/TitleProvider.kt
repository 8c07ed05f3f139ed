package navigation

import androidx.annotation.StringRes

/** A top-level screen that names itself; the main screen shows [getTitleRes] as its title. */
interface TitleProvider {
    @StringRes
    fun getTitleRes(): Int
}
