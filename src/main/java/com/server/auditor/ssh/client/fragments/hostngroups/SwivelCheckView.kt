/*
 * A ViewFlipper that acts as a Checkable, showing its back child when checked and its front child
 * when not. Each animated state change starts an animation that receives a half-width lambda and a
 * callback which switches the displayed child. The checked flag is set before the animation
 * starts, so isChecked returns the new state at once.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ViewFlipper
import app.ui.binding.SwivelCheckBinding

class SwivelCheckView(
    context: Context,
    attrs: AttributeSet,
) : ViewFlipper(context, attrs), Checkable {

    companion object

    /**
     * The width is read on each call rather than stored, so a view 200 pixels wide yields 100 even
     * if it was laid out after construction.
     */
    private val halfWidthProvider = { width * 0.5f }
    private val sideListener = { swivelSide: SwivelSide -> setDisplaySide(swivelSide) }
    private var checked = false

    private val frontToBackAnimation: Animation =
        AnimationFactory.frontToBack(halfWidthProvider, sideListener)
    private val backToFrontAnimation: Animation =
        AnimationFactory.backToFront(halfWidthProvider, sideListener)

    private var _binding: SwivelCheckBinding? = null

    private val binding get() = _binding ?: throw IllegalStateException()

    init {
        _binding = SwivelCheckBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun setDisplaySide(side: SwivelSide) {
        // The child is only reassigned when it differs from the one already shown.
        if (displayedChild != side.viewFlipperChildIndex)
            displayedChild = side.viewFlipperChildIndex
    }

    // Without animation the matching side is shown at once.
    fun setChecked(checked: Boolean, animate: Boolean = true) {
        if (animate)
            setChecked(checked)
        else {
            setDisplaySide(if (checked) SwivelSide.BACK else SwivelSide.FRONT)
            this.checked = checked
        }
    }

    override fun setChecked(checked: Boolean) {
        // An unchanged state returns here, so no animation is started again.
        if (checked == this.checked) return

        if (checked) {
            this.checked = true
            startAnimation(frontToBackAnimation)
        } else {
            this.checked = false
            startAnimation(backToFrontAnimation)
        }
    }

    override fun isChecked() = checked

    /**
     * The value passed always differs from the current state, so the early return never applies.
     */
    override fun toggle() = setChecked(!checked)

    fun getImageView(): ImageView = binding.imageView
}
