package base

import android.view.View
import androidx.fragment.app.Fragment

/** A screen's fragment. */
open class BaseFragment : Fragment() {

    /** The view the screen shows around its content: the content as it is. */
    protected fun wrapContentView(view: View): View = view
}
