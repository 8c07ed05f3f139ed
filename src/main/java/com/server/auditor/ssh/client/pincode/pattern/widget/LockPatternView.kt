/*
 * Turns one finger stroke over a 3x3 dot grid into an ordered list of cells. onTouchEvent starts a
 * stroke on ACTION_DOWN by clearing the old one, sends each touch point through hit, which finds
 * the cell with cellAt and appends it through add, and reports the result to the listener on
 * ACTION_UP or ACTION_CANCEL. onDraw reads the same cells list, the drawing flag and the last
 * finger position, and joins the chosen dots in the colour that displayMode picks.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import com.google.android.material.color.MaterialColors
import com.server.auditor.ssh.client.R
import kotlin.math.hypot
import kotlin.math.min

/**
 * A 3x3 grid of dots that the user joins with one stroke of a finger to draw an unlock pattern.
 */
class LockPatternView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    data class Cell(val row: Int, val column: Int)

    enum class DisplayMode { Correct, Wrong }

    interface OnPatternListener {
        fun onPatternStart()
        fun onPatternCleared()
        fun onPatternCellAdded(pattern: MutableList<Cell>)
        fun onPatternDetected(pattern: MutableList<Cell>)
    }

    var isTactileFeedbackEnabled = false

    /**
     * The setter invalidates, so changing the mode redraws the grid in the error or primary
     * colour.
     */
    var displayMode = DisplayMode.Correct
        set(value) {
            field = value
            invalidate()
        }

    private val cells = ArrayList<Cell>()
    val pattern: List<Cell> get() = ArrayList(cells)

    private var listener: OnPatternListener? = null
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves outside a stroke are ignored,
     * and the line to the finger is drawn only while this is true.
     */
    private var drawing = false
    private var fingerX = 0f
    private var fingerY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

    fun setOnPatternListener(listener: OnPatternListener?) {
        this.listener = listener
    }

    fun setPattern(mode: DisplayMode, pattern: List<Cell>) {
        cells.clear()
        cells.addAll(pattern)
        displayMode = mode
    }

    fun clearPattern() {
        cells.clear()
        drawing = false
        displayMode = DisplayMode.Correct
    }

    /**
     * Each cell is a third of the padded area: width 300 with no padding gives 100, so centerX(1)
     * is 150.
     */
    private val cellWidth get() = (width - paddingLeft - paddingRight) / 3f
    private val cellHeight get() = (height - paddingTop - paddingBottom) / 3f
    private fun centerX(column: Int) = paddingLeft + cellWidth * (column + 0.5f)
    private fun centerY(row: Int) = paddingTop + cellHeight * (row + 0.5f)

    /** Only the inner part of a cell is hit, so a diagonal stroke passes between its neighbours. */
    private fun cellAt(x: Float, y: Float): Cell? {
        val column = ((x - paddingLeft) / cellWidth).toInt()
        val row = ((y - paddingTop) / cellHeight).toInt()
        // toInt truncates toward zero, so a point just left of or above the padding also yields 0
        // and needs this explicit check.
        if (x < paddingLeft || y < paddingTop || row > 2 || column > 2) return null
        val radius = min(cellWidth, cellHeight) * 0.35f
        // The hit circle's radius is 35% of the shorter cell side: with 100-wide cells, a point at
        // x 210 on a row's centre line is 40 from centre 250 and misses.
        return Cell(row, column).takeIf { hypot(x - centerX(column), y - centerY(row)) <= radius }
    }

    private fun hit(x: Float, y: Float) {
        val cell = cellAt(x, y) ?: return
        if (cell in cells) return
        val last = cells.lastOrNull()
        // A stroke straight over a cell (from the first dot of a row to its third) takes it in.
        if (last != null && (cell.row - last.row) % 2 == 0 && (cell.column - last.column) % 2 == 0) {
            // Both differences even means each is 0 or ±2 in this grid: (0,0) then (0,2) adds
            // (0,1), and (0,0) then (2,2) adds (1,1); the middle goes in before the new cell.
            val middle = Cell((cell.row + last.row) / 2, (cell.column + last.column) / 2)
            if (middle !in cells) add(middle)
        }
        add(cell)
    }

    private fun add(cell: Cell) {
        cells += cell
        if (isTactileFeedbackEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        listener?.onPatternCellAdded(ArrayList(cells))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        fingerX = event.x
        fingerY = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new stroke drops the previous pattern and any Wrong display.
                clearPattern()
                drawing = true
                listener?.onPatternStart()
                hit(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (drawing) {
                // Batched historical points are hit first, so a fast swipe doesn't skip cells
                // between two events.
                for (i in 0 until event.historySize) hit(event.getHistoricalX(i), event.getHistoricalY(i))
                hit(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> if (drawing) {
                drawing = false
                // A stroke that touched no cell reports cleared rather than detected.
                if (cells.isEmpty()) listener?.onPatternCleared() else listener?.onPatternDetected(ArrayList(cells))
            }
            MotionEvent.ACTION_CANCEL -> if (drawing) {
                clearPattern()
                listener?.onPatternCleared()
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Used as line width and dot radius: a 100-wide cell gives about 8.3, and chosen dots are
        // drawn 1.5 times larger.
        val dot = min(cellWidth, cellHeight) / 12
        val color = if (displayMode == DisplayMode.Wrong) {
            MaterialColors.getColor(this, R.attr.colorError, Color.RED)
        } else {
            MaterialColors.getColor(this, R.attr.colorPrimary, Color.BLUE)
        }
        paint.color = color
        paint.strokeWidth = dot
        cells.zipWithNext { a, b ->
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint)
        }
        cells.lastOrNull()?.takeIf { drawing }?.let {
            canvas.drawLine(centerX(it.column), centerY(it.row), fingerX, fingerY, paint)
        }
        for (row in 0..2) for (column in 0..2) {
            val selected = Cell(row, column) in cells
            paint.color = if (selected) color else Color.GRAY
            canvas.drawCircle(centerX(column), centerY(row), if (selected) dot * 1.5f else dot, paint)
        }
    }
}
