package transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Moves each page [offsetPx] toward the current one for every page it lies away, so the
 * neighbours peek in at the edges.
 */
class PageOffsetTransformer(private val offsetPx: Float) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -offsetPx * position
    }
}
