/*
 * Draws a horizontal divider under every visible RecyclerView child, inset from both sides by
 * dividerInset pixels. It uses the theme divider drawable that DividerItemDecoration loads.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class InsetDividerDecoration(
    context: Context,
    private val dividerHeight: Int?,
    private val dividerInset: Int // In Pixels
) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

    private val divider = drawable

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // For example, a 1080px-wide list with no padding and a 48px inset draws from x=48 to
        // x=1032.
        val dividerLeft = parent.paddingLeft + dividerInset
        val dividerRight = parent.width - parent.paddingRight - dividerInset

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            divider?.let {
                val dividerTop = child.bottom + params.bottomMargin

                // A null dividerHeight falls back to the drawable's intrinsic height.
                // dividerBottom holds that height, which is added to dividerTop to give the lower
                // edge.
                val dividerBottom = dividerHeight ?: it.intrinsicHeight
                it.setBounds(dividerLeft, dividerTop, dividerRight, dividerTop + dividerBottom)
                it.draw(canvas)
            }
        }
    }

    /**
     * Tints the drawable captured at construction, so the new colour shows on the next onDraw.
     */
    fun setDividerTint(@ColorInt color: Int) {
        divider?.setTint(color)
        divider?.invalidateSelf()
    }
}
