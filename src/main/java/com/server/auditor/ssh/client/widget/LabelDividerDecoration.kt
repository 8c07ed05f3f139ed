/*
 * Draws a divider under every visible RecyclerView child, with its left edge lined up with the
 * child's R.id.label view and its right edge at the list's right padding.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R

class LabelDividerDecoration(context: Context) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

    private val divider = drawable

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val dividerRight = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The label is looked up in every row on every draw. A row without one starts its
            // divider at the parent's left padding.
            val label = child.findViewById<TextView>(R.id.label)
            val params = child.layoutParams as RecyclerView.LayoutParams

            divider?.let {
                val dividerTop = child.bottom + params.bottomMargin
                // For example, a left padding of 16 and a label at x=72 inside the row give a
                // divider starting at x=88. Any fraction in x is dropped.
                val dividerLeft = parent.paddingLeft + (label?.x ?: 0F).toInt()

                val dividerBottom = dividerTop + it.intrinsicHeight
                it.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                it.draw(canvas)
            }
        }
    }

    fun setDividerTint(@ColorInt color: Int) {
        divider?.setTint(color)
        divider?.invalidateSelf()
    }

    companion object {}
}
