/*
 * Checks where InsetDividerDecoration places its divider under a RecyclerView row. The test builds
 * a real list with side padding and one 50-pixel row. It measures and lays the list out at a fixed
 * 400 by 300 size, then draws it onto a bitmap so the decoration computes its bounds. Finally it
 * reads the bounds off the decoration's drawable.
 */
package com.server.auditor.ssh.client.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InsetDividerDecorationTest {

    @Test
    fun theDividerUnderARowIsInsetWithinThePadding() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        // Only the left and right padding matter here; both sides are 16, and this value feeds
        // into the expected bounds.
        list.setPadding(16, 0, 16, 0)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                }) {}
        }
        val decoration = InsetDividerDecoration(context, 2, 24)
        list.addItemDecoration(decoration)
        // Exact measure specs give a fixed width of 400, so the right edge in the assertion does
        // not depend on the test device's screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 300)

        // Item decorations draw only during a draw pass, so this call is what sets the divider's
        // bounds.
        list.draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))

        // Left is padding 16 plus inset 24, which gives 40. Right is 400 minus 16 minus 24, which
        // gives 360. Top is the row's bottom at 50, and bottom is 50 plus the thickness of 2,
        // which gives 52.
        assertEquals(Rect(40, 50, 360, 52), decoration.drawable!!.bounds)
    }
}
