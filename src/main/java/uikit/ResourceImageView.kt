package uikit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view with the calls the screens make on Fresco's SimpleDraweeView, which the build
 * leaves out (see README): it shows a drawable resource or a local image, in a circle whose
 * border colour the hierarchy's rounding params give.
 */
class ResourceImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** The circle's border, as Fresco's RoundingParams set it. */
    class RoundingParams {
        var border = 0
            private set

        fun setBorderColor(color: Int) = apply { border = color }
    }

    /** The view's drawee hierarchy: its rounding params are drawn on the next frame. */
    inner class Hierarchy {
        var roundingParams: RoundingParams? = RoundingParams()
            set(value) {
                field = value
                invalidate()
            }
    }

    val hierarchy = Hierarchy()

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setActualImageResource(resourceId: Int) = setImageResource(resourceId)

    fun setImageURI(uriString: String?, callerContext: Any?) = setImageURI(uriString?.let(Uri::parse))

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val color = hierarchy.roundingParams?.border ?: 0
        if (color == 0) return
        borderPaint.color = color
        borderPaint.strokeWidth = resources.displayMetrics.density * 2
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - borderPaint.strokeWidth / 2, borderPaint)
    }
}
