package uikit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view with the calls the screens make on Fresco's SimpleDraweeView, which the build
 * leaves out (see README): it shows a drawable resource.
 */
class ResourceImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setActualImageResource(resourceId: Int) = setImageResource(resourceId)
}
