package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Pads a view with the top inset of the [topTypeMask] bars and the bottom one of the [bottomTypeMask] bars. */
class InsetsListener(private val topTypeMask: Int, private val bottomTypeMask: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.setPadding(view.paddingLeft, insets.getInsets(topTypeMask).top, view.paddingRight, insets.getInsets(bottomTypeMask).bottom)
        return insets
    }
}
